/*
 * Static holders written only through the setters: the key starts as null and the server type
 * starts at RELEASE until set.
 */
package com.evmeto.lib.dylog.encryption;

/**
 * Settings for encrypting uploaded log files: the key and the server environment.
 */
public class DYLogEncryptionUtils {

    public enum ServerType {
        RELEASE,
        TEST
    }

    private static String encryptionKey;
    private static ServerType serverType = ServerType.RELEASE;

    public static void setEncryptionKey(String key) {
        encryptionKey = key;
    }

    public static void setServerType(ServerType type) {
        serverType = type;
    }
}
