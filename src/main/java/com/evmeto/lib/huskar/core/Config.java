/*
 * Static settings that stay null until set; Huskar needs uri set before init and uses the LIVE
 * host only when DYHostAPI.backendUrl is null.
 */
package com.evmeto.lib.huskar.core;

import java.util.List;

/** Where the patch runtime asks for patches: the path segments and the hosts per environment. */
public class Config {
    public static List<String> uri;
    public static String BASE_UPLOAD_LOG;
    public static String BASE_UPLOAD_LOG_DEV;
    public static String BASE_UPLOAD_LOG_LIVE;
}
