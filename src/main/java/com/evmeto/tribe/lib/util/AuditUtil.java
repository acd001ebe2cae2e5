/*
 * Decides whether the running app version is newer than a version string kept in the DYKV store
 * under LAUNCH_MAP_ID, caching that string in a static field. setStorageVersion writes both the
 * cache and the store, getStorageVersion always reads the store, and needsUpdate fills the cache
 * from the store only while the cache is empty. A switch that works only in debug builds makes
 * needsUpdate report false.
 */
package com.evmeto.tribe.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYNumberUtils;
import com.orhanobut.logger.MasterLog;

public class AuditUtil {

    public static PatchRedirect patchRedirect;
    public static final String LAUNCH_MAP_ID_KEY = "LAUNCH_MAP_ID";
    public static final String LAUNCH_ONLINE_APP_VER_KEY = "LAUNCH_KEY_ONLINE_APP_VER";
    public static final String INVALID_VERSION = "-999";
    public static final String TAG = AuditUtil.class.getSimpleName();
    public static final String ALLOWED_VERSION_PATTERN = "1|3";

    /**
     * Null or empty until needsUpdate loads it or setStorageVersion assigns it; while it is empty,
     * each needsUpdate call reloads it from DYKV.
     */
    public static String cachedStorageVersion;

    public static String getStorageVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6328, new Class[0], String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        return DYKV.getInstance(LAUNCH_MAP_ID_KEY).getString(LAUNCH_ONLINE_APP_VER_KEY);
    }

    /**
     * Unless the debug switch is on, returns the negation of app <= stored after parsing both as
     * floats: app 7.2 against stored 7.1 gives true, and equal values give false.
     */
    public static boolean needsUpdate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6330, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        if (isVersionSwitchEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(cachedStorageVersion)) {
            cachedStorageVersion = getStorageVersion();
        }
        float curAppVerF = DYNumberUtils.parseFloat(DYAppUtils.getVersionName());
        float storageVersionF = DYNumberUtils.parseFloat(cachedStorageVersion);
        MasterLog.d(TAG, "curAppVerF : " + curAppVerF + " | storageVersionF : " + storageVersionF);
        return !(curAppVerF <= storageVersionF);
    }

    /**
     * Requires both DYEnvConfig.isDebug and the audit_version_switch flag in the DebugSp
     * preferences, which defaults to false when the key is absent.
     */
    public static boolean isVersionSwitchEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6331, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        return DYEnvConfig.isDebug && DYEnvConfig.application.getSharedPreferences("DebugSp",
                Context.MODE_PRIVATE)
                .getBoolean("audit_version_switch", false);
    }

    public static void setStorageVersion(String storageVersion) {
        if (PatchProxy.proxy(new Object[]{storageVersion}, null, patchRedirect, true, 6329, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        cachedStorageVersion = storageVersion;
        DYKV.getInstance(LAUNCH_MAP_ID_KEY).putString(LAUNCH_ONLINE_APP_VER_KEY, storageVersion);
    }
}
