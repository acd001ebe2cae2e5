/*
 * Static helpers for the image preview: text checks for whether a url names a gif, a stream copy
 * between two paths, and the folder that saved images go to.
 */
package com.evmeto.previewimage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Helpers of the image preview: gif checks on urls, file copy, and the folder saved images go to.
 */
public class PreviewImageUtil {

    /** Saved images go to the public pictures folder, where the gallery shows them. */
    public static String saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tribe").getAbsolutePath();

    /** True when the url names a gif, also with a query or suffix after ".gif". */
    public static boolean isGif(String url) {
        // Matches ".gif" anywhere, ignoring case, so "a.GIF?w=1" gives true, as does any url with
        // ".gif" inside a path segment.
        return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ROOT).contains(".gif");
    }

    /** True when something (a query, a size suffix) follows the last ".gif" of the url. */
    public static boolean hasExtraAfterGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int index = url.toLowerCase(Locale.ROOT).lastIndexOf(".gif");
        // For "a.gif" the index is 1 and 1 + 4 equals the length 5, so the result is false.
        // "a.gif?w=1" has length 9 and gives true.
        return index >= 0 && index + 4 < url.length();
    }

    /** Copies source to target; false if anything fails. */
    public static boolean copyFile(String source, String target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // An existing target is overwritten. A missing source or an unwritable target throws
            // here, and the method returns false.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            // Both streams are closed on every path, and errors from close are ignored.
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
