/*
 * Reads player settings from the player_setting key-value store, with one key for the mobile-data
 * prompt.
 */
package com.dranorex.player.utils;

import com.evmeto.lib.utils.DYKV;

/**
 * 播放相关的用户设置
 */
public class SettingCacheHelper {
    private static final String KV_NAME = "player_setting";
    private static final String KEY_MOBILE_NET_TIP = "mobile_net_tip";

    /**
     * Whether to ask before playing over mobile data; on unless the user turned it off.
     */
    public static boolean isMobileNetTipEnabled() {
        return DYKV.getInstance(KV_NAME).getBoolean(KEY_MOBILE_NET_TIP, true);
    }
}
