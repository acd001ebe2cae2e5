/*
 * Converts a hexadecimal string into bytes, two characters per byte, and returns an empty array
 * for null or empty input.
 */
package com.evmeto.lib.identify.supplier.huawei;

import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.identify.LibIdentifyLogUtil;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class HexUtil {

    public static PatchRedirect patchRedirect;
    public static byte[] hexToBytes(String hexStr) {
        PatchProxyResult result= PatchProxy.proxy(new Object[]{hexStr},null,patchRedirect,true,23,new Class[]{String.class},byte[].class);

        if(result.isSupport){
            return (byte[])result.result;
        }
        if (TextUtils.isEmpty(hexStr)) {
            return new byte[0];
        }
        int digit = 2;
        hexStr = hexStr.toUpperCase(Locale.ENGLISH);
        // Integer division drops a trailing odd character, e.g. "7F3" gives a one-byte array
        // holding 0x7F.
        int byteLen = hexStr.length() / digit;
        byte[] bytes = new byte[byteLen];
        try {
            byte[] hexBytes = hexStr.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                // The high digit is shifted left four bits and XORed with the low digit; "FF"
                // gives 15<<4 ^ 15 = 255, which the cast stores as -1.
                bytes[i] = (byte) ((Byte.decode("0x" + new String(new byte[]{hexBytes[i * digit]}, StandardCharsets.UTF_8)) << 4)
                        ^ (Byte.decode("0x" + new String(new byte[]{hexBytes[i * digit + 1]}, StandardCharsets.UTF_8))));
            }
        } catch (NumberFormatException e) {
            LibIdentifyLogUtil.log("DYOaidHelper", "HexUtil hex string 2 byte: " + e.getClass().getSimpleName());
        } catch (Exception e) {
            LibIdentifyLogUtil.log("DYOaidHelper", "HexUtil hex string 2 byte: " + e.getMessage());
        }
        return bytes;
    }
}
