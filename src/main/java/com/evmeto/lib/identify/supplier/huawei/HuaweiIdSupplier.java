/*
 * Fetches the OAID synchronously through AdvertisingIdClient and reports it to the callback, so
 * the callback has already run by the time fetchId returns.
 */
package com.evmeto.lib.identify.supplier.huawei;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.identify.LibIdentifyLogUtil;
import com.evmeto.lib.identify.callback.IdSupplierCallback;
import com.evmeto.lib.identify.supplier.IdSupplier;

public class HuaweiIdSupplier implements IdSupplier {

    public static PatchRedirect patchRedirect52;
    @Override
    public boolean isSupported(Context context) {
        // Always true, so requestOaid calls fetchId on every device whose manufacturer maps here.
        return true;
    }

    @Override
    @WorkerThread
    public void fetchId(@NonNull Context context, @NonNull IdSupplierCallback callback) {
        if(PatchProxy.proxy(new Object[]{context, callback},this,patchRedirect52,false,24,new Class[]{Context.class,IdSupplierCallback.class},void.class).isSupport){
            return;
        }

        AdvertisingIdClient.Info info;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null) {
                LibIdentifyLogUtil.log("DYOaidHelper", "huawei getAdvertisingIdInfo info is null");
                callback.onFail("info is null");
                return;
            }
            // The id is passed on unchecked; DYIdentifyHelper.onSuccess discards an empty one.
            callback.onSuccess(info.getId());
            LibIdentifyLogUtil.log("DYOaidHelper", "huawei oaid succ:" + info.getId() + " isLimitAdTrackingEnabled:" + info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            LibIdentifyLogUtil.log("DYOaidHelper", "huawei getAdvertisingIdInfo error:" + e.getMessage());
            callback.onFail("huawei getAdvertisingIdInfo error :");
        }
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    @Override
    public void release(Context context) {
    }
}
