package com.evmeto.lib.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * The device id of this install, and small id files kept in shared storage so that they
 * outlive a reinstall. File paths are relative to {@link DYFileUtils#getExternalDir()}.
 */
public class DYUUIDUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static volatile String uuid = "";

    public static void setUuid(String id) {
        uuid = id == null ? "" : id;
    }

    public static String getUUID() {
        return uuid;
    }

    public static String getDeviceId() {
        return uuid;
    }

    private static File file(String dirPath, String fileName) {
        return new File(new File(DYFileUtils.getExternalDir(), dirPath), fileName);
    }

    /** Content of the file, "" when it does not exist or cannot be read. */
    public static String readDidFromFile(String dirPath, String fileName) {
        File f = file(dirPath, fileName);
        if (!f.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (Exception e) {
            return "";
        }
    }

    public static void writeDidToFile(String dirPath, String fileName, String content) {
        File f = file(dirPath, fileName);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write((content == null ? "" : content).getBytes(UTF8));
        } catch (Exception e) {
            // shared storage not writable: the id lives on in preferences only
        }
    }

    /** A value kept as a file named key in the directory. */
    public static String getValue(String dirPath, String key) {
        return readDidFromFile(dirPath, key);
    }

    /** The value mixed with the key and Base64-encoded; reversed by decode with the same key. */
    public static String encode(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Base64.encodeToString(mix(key, value.getBytes(UTF8)), Base64.NO_WRAP);
    }

    public static String decode(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return new String(mix(key, Base64.decode(value, Base64.NO_WRAP)), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] mix(String key, byte[] data) {
        byte[] k = (key == null || key.isEmpty() ? "0" : key).getBytes(UTF8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
