/*
 * Pulls the first http, https or www link out of free text.
 */
package com.evmeto.tribe.module.publish.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从文本（如剪贴板内容）中找出链接
 */
public class UrlPatternUtil {

    public static final Pattern URL_PATTERN = Pattern.compile(
            "(https?://|www\\.)[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");

    /**
     * The first link in the text, or "" when there is none.
     */
    public static String extractUrl(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    public static String findUrl(String text) {
        return extractUrl(text);
    }
}
