/*
 * Picks a folder by purpose and creates an empty, uniquely named JPEG file in it for the caller to
 * write. External app folders are preferred, with the internal ones as a fallback. Every failure
 * returns null rather than throwing.
 */
package com.evmeto.ybimagepicker.sticker;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files the sticker screen saves into.
 */
public class FileUtil {

    /**
     * Creates a new empty JPEG file named prefix_time.jpg. A file that is still to be cropped goes
     * to the cache folder, any other to the app's pictures folder. Returns null if it can't be made.
     */
    public static File createImageFile(Context context, boolean isCrop, String prefix) {
        File dir;
        if (isCrop) {
            dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        } else {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
        }
        // Creates the folder tree when it is missing; a folder that cannot be made ends the call
        // with null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            // An existing file with the same name is reused as it is.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
