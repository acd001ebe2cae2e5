/*
 * Reads, replaces and clears the system clipboard through the clipboard system service obtained
 * from the given Context.
 */
package com.evmeto.tribe.lib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

/**
 * 剪切板读写工具
 */
public class ClipboardUtil {
    public static PatchRedirect patchRedirect;

    /**
     * Returns the text of the first item of the primary clip, or an empty string when there is no
     * manager, no clip, zero items, or the item's text is null or empty, so the body never returns
     * null.
     */
    public static String getClipboardText(Context context) {
        PatchRedirect patchRedirect = ClipboardUtil.patchRedirect;
        Object[] objArr = {context};
        Class cls = Context.class;
        PatchProxyResult result = PatchProxy.proxy(objArr, null, patchRedirect, true, 6351, new Class[]{cls}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
        if (!(clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() <= 0)) {
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
            String item = text == null ? "" : text.toString();
            if (!TextUtils.isEmpty(item)) {
                return item;
            }
        }
        return "";
    }

    /**
     * Uses the android.text ClipboardManager type and its setText, which replaces the current clip
     * with the given text.
     */
    public static void copyText(Context context, String text) {
        PatchRedirect patchRedirect = ClipboardUtil.patchRedirect;
        Object[] objArr = {context, text};
        Class cls = Context.class;
        if (!PatchProxy.proxy(objArr, null, patchRedirect, true, 6352, new Class[]{cls, String.class}, Void.TYPE).isSupport) {
            ((android.text.ClipboardManager) context.getSystemService("clipboard")).setText(text);
        }
    }

    /**
     * Sets the current primary clip back, then replaces it with an empty plain-text clip with an
     * empty label; any exception from either call is printed and swallowed, so callers get no
     * failure signal.
     */
    public static void clearClipboard(Context context) {
        PatchRedirect patchRedirect = ClipboardUtil.patchRedirect;
        if (!PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 6353, new Class[]{Context.class}, Void.TYPE).isSupport) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            if (clipboardManager != null) {
                try {
                    clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
