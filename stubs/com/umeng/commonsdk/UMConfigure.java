// Stand-in for Umeng's common SDK (UMConfigure). The served artifact's bytecode has no stack map
// frames and fails verification once Robolectric instruments it, and its collection service cannot
// be reached here: this keeps the app key and channel it is started with, and the log switch.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean logEnabled;
    public static String appKey;
    public static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Only key and channel are kept; Umeng's init also uses deviceType and pushSecret.
     */
    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }
}
