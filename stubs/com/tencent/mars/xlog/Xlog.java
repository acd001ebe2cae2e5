// Stand-in for Tencent Mars xlog's native appender (not served): writes the lines at or above the
// configured level, as plain text, to <logdir>/<nameprefix>.xlog, and to the console when that is
// open.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Xlog implements Log.LogImp {

    public static class XLogConfig {
        public int level;
        public int mode;
        public String logdir;
        public String nameprefix;
        public String pubkey;
        public int compressmode;
        public int compresslevel;
        public String cachedir;
        public int cachedays;
    }

    private static XLogConfig config;
    private static Writer writer;
    private static boolean consoleLogOpen;

    public static synchronized void appenderOpen(XLogConfig logConfig) {
        config = logConfig;
        try {
            File dir = new File(logConfig.logdir);
            dir.mkdirs();
            writer = new FileWriter(new File(dir, logConfig.nameprefix + ".xlog"), true);
        } catch (IOException e) {
            writer = null;
        }
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    @Override
    public synchronized void log(int level, String tag, String msg) {
        // Only level is read from the config; mode, pubkey, compression and cache settings are
        // ignored, whereas the native appender uses them for sync or async writing, encryption and
        // compression.
        if (config != null && level < config.level) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(Math.min(android.util.Log.VERBOSE + level, android.util.Log.ASSERT), tag, String.valueOf(msg));
        }
        if (writer != null) {
            try {
                writer.write(System.currentTimeMillis() + " " + level + " " + tag + " " + msg + "\n");
            } catch (IOException e) {
                android.util.Log.w("Xlog", "write failed", e);
            }
        }
    }

    @Override
    public synchronized void appenderClose() {
        appenderFlush(true);
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        writer = null;
    }

    @Override
    public synchronized void appenderFlush(boolean isSync) {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
