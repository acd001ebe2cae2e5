/*
 * Decides whether to show a prompt about playing over mobile data, using two timestamps kept in a
 * DYKV store named after this class. recordPlayerView and recordWeekPrompt write those timestamps.
 * shouldShowNetworkPrompt reads both and returns true only when four conditions hold: the last
 * prompt was at least seven whole days ago, the last recorded view fell on a different calendar
 * day, the device is connected but not on Wi-Fi, and SettingCacheHelper allows the tip.
 */
package com.dranorex.player.network;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYNetUtils;
import com.dranorex.player.utils.SettingCacheHelper;

import java.util.Calendar;

public class NetworkVodCache {
    public static PatchRedirect patchRedirect;

    public static final String VIEW_TIME_KEY = "networkPlayerViewKey";
    public static final String WEEK_TIME_KEY = "networkPlayerWeekKey";

    public static boolean shouldShowNetworkPrompt() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 145, new Class[0], boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        DYKV dykv = DYKV.getInstance(NetworkVodCache.class.getName());
        long viewTime = dykv.getLong(VIEW_TIME_KEY);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(viewTime);
        int yearViewed = calendar.get(Calendar.YEAR);
        int monthViewed = calendar.get(Calendar.MONTH);
        int dayViewed = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        int yearNow = calendarNow.get(Calendar.YEAR);
        int monthNow = calendarNow.get(Calendar.MONTH);
        int dayNow = calendarNow.get(Calendar.DAY_OF_MONTH);

        long lastWeekTime = dykv.getLong(WEEK_TIME_KEY, 0L);
        // Integer division counts whole elapsed days, so > 6 needs 7 full days; a prompt 6 days 23
        // hours ago gives 6 and blocks, while one 7 days ago gives 7 and passes. The default of 0
        // makes the gap huge, so a first prompt is allowed.
        boolean showAtLeastAWeek = (((System.currentTimeMillis() - lastWeekTime) / (1000 * 60 * 60 * 24)) > 6);

        // Calendar fields use the device's default time zone, so a view at 23:59 and a check at
        // 00:01 count as different days.
        boolean isDiffDay = yearViewed != yearNow
                || monthViewed != monthNow
                || dayViewed != dayNow;
        return showAtLeastAWeek && isDiffDay && !DYNetUtils.isWifi() && DYNetUtils.isConnected() && SettingCacheHelper.isMobileNetTipEnabled();
    }

    public static void recordPlayerView() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 146, new Class[0], void.class).isSupport) {
            return;
        }
        DYKV dykv = DYKV.getInstance(NetworkVodCache.class.getName());
        // Overwrites the previous view time, so only the latest view affects the same-day check.
        dykv.putLong(VIEW_TIME_KEY, System.currentTimeMillis());
    }

    public static void recordWeekPrompt() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 147, new Class[0], void.class).isSupport) {
            return;
        }
        DYKV dykv = DYKV.getInstance(NetworkVodCache.class.getName());
        // Restarts the seven-day window counted in shouldShowNetworkPrompt.
        dykv.putLong(WEEK_TIME_KEY, System.currentTimeMillis());
    }
}
