/*
 * Checks whether a string consists only of ASCII digits.
 */
package com.evmeto.tribe.lib.util;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static PatchRedirect patchRedirect;
    /*
     * 判断是否是数字，
     */

    public static boolean isDigits(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, patchRedirect, true, 6337, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        if (input == null) {
            return false;
        }
        // The pattern needs at least one character from 0 to 9, and matches() must cover the whole
        // input. So "" and "12a" give false, as do signs and decimals such as "-5" or "1.0".
        Pattern pattern = Pattern.compile("[0-9]{1,}"); //判断是否全部为数字
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }
}
