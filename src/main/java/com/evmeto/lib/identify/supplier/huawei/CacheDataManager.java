/*
 * Wraps the private "pss_market" SharedPreferences file to read and write one string under
 * "fruit_name", which defaults to an empty string when absent.
 */
package com.evmeto.lib.identify.supplier.huawei;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.identify.LibIdentifyLogUtil;

public class CacheDataManager {
    public static PatchRedirect patchRedirect;
    public SharedPreferences prefs;

    public CacheDataManager(Context context) {
        // From API 24 the file lives in device-protected storage, so it can be read before the
        // user unlocks the device; earlier versions use normal credential storage.
        if (Build.VERSION.SDK_INT >= 24) {
            context = context.createDeviceProtectedStorageContext();
        }
        prefs = context.getSharedPreferences("pss_market", Context.MODE_PRIVATE);
    }

    public String getFruitName() {
        PatchProxyResult result= PatchProxy.proxy(new Object[]{},this,patchRedirect,false,21,new Class[]{},String.class);

        if(result.isSupport){
            return (String)result.result;
        }
        return prefs != null ? prefs.getString("fruit_name", "") : "";
    }

    public void saveFruitName(String fn) {
        if(PatchProxy.proxy(new Object[]{fn},this,patchRedirect,false,22,new Class[]{String.class},void.class).isSupport){
            return;
        }

        try {
            // apply writes asynchronously, so getFruitName sees the value at once but it may reach
            // disk later; failures are only logged.
            prefs.edit().putString("fruit_name", fn).apply();
        } catch (Exception e) {
            LibIdentifyLogUtil.log("DYOaidHelper", "huawei saveFruitName:" + e.getMessage());
        }
    }
}
