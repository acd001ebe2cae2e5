/*
 * Static holder: each init replaces the key and the secret and keeps only those two strings;
 * envMode stays 0 until it is set.
 */
package com.evmeto.lib.encryption;

import android.content.Context;

/**
 * Holds the request-encryption key pair and the server environment it is meant for.
 */
public class EncryptionUtil {
    /** Server environment mode, as in DYHostAPI. */
    public static int envMode;
    private static String key;
    private static String secret;

    public static void init(Context context, String encryptionKey, String encryptionSecret) {
        key = encryptionKey;
        secret = encryptionSecret;
    }
}
