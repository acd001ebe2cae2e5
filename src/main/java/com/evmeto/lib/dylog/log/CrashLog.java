/*
 * Writes each note twice under a class lock: first to logcat, then as one timestamped UTF-8 line
 * appended to the crash file.
 */
package com.evmeto.lib.dylog.log;

import android.util.Log;

import com.evmeto.lib.utils.DYFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends crash notes, with their time, to crash.log in the log directory.
 */
public class CrashLog {
    private static final String TAG = "CrashLog";
    private static final String FILE_NAME = "crash.log";

    /**
     * Static synchronized, so concurrent calls in this process write whole lines one after another
     * instead of mixing their bytes.
     */
    public static synchronized void write(String msg) {
        Log.e(TAG, String.valueOf(msg));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        File file = new File(DYFileUtils.getLogDir(), FILE_NAME);
        // Append mode keeps earlier notes, and the file is opened and closed on each call; any
        // failure is only logged, never thrown.
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write((time + " " + msg + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "write failed", e);
        }
    }
}
