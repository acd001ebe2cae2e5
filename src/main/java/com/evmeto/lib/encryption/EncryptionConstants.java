package com.evmeto.lib.encryption;

/**
 * Identity of this client towards the server's request checks.
 */
public class EncryptionConstants {
    /** The app id sent with requests. */
    public static String aid = "android";
    /** Encryption config given by the net SDK's init params. */
    public static String config;
}
