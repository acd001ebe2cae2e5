/*
 * Derives cache file names for SVGA URLs.
 */
package com.evmeto.lib.svga.parser;

import java.net.URL;
import java.security.MessageDigest;

public class ParserUtil {

    /**
     * File name (without extension) under which the SVGA file of a URL is cached: the MD5 of the URL.
     */
    public static String cacheKey(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // The 16-byte digest becomes 32 lowercase hex characters; b & 0xff keeps each byte
                // in 0..255, so it prints as exactly two digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the decimal hash code is used instead, and it can
            // start with a minus sign.
            return String.valueOf(url.hashCode());
        }
    }

    public static String cacheKey(URL url) {
        return cacheKey(url.toString());
    }
}
