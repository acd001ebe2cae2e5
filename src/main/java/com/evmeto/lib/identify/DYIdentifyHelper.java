/*
 * Obtains and caches the device's OAID and reads the Android ID through one shared instance.
 * requestOaid picks a manufacturer-specific IdSupplier and passes this object as its callback.
 * onSuccess stores any non-empty id in the oaid field and in the "kv_map_oaid" DYKV store, and
 * getOaid serves the field or falls back to that store. Each method first asks PatchProxy, and
 * when the result reports isSupport it returns that result instead of running its own body.
 */
package com.evmeto.lib.identify;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.identify.callback.IdSupplierCallback;
import com.evmeto.lib.identify.supplier.IdSupplier;
import com.evmeto.lib.utils.DYKV;

public class DYIdentifyHelper implements IdSupplierCallback {
    public static PatchRedirect patchRedirect;

    public static class LazyHolder {
        public static PatchRedirect patchRedirect;
        /**
         * Created when LazyHolder is first touched, so the instance is built lazily on the first
         * getInstance call, and class initialization makes that happen once.
         */
        public static final DYIdentifyHelper instance = new DYIdentifyHelper();
        public static DYIdentifyHelper getInstance(){
            return instance;
        }
    }

    public static DYIdentifyHelper getInstance() {
        PatchProxyResult result= PatchProxy.proxy(new Object[]{},null,patchRedirect,true,6,new Class[]{},DYIdentifyHelper.class);

        if(result.isSupport){
            return (DYIdentifyHelper)result.result;
        }
        return LazyHolder.getInstance();
    }

    public String oaid;

    private DYIdentifyHelper() {
    }

    /**
     * 异步获取id，需要在子线程中执行
     */
    public int requestOaid(Context context) {
        PatchProxyResult result= PatchProxy.proxy(new Object[]{context},this,patchRedirect,false,7,new Class[]{Context.class},int.class);

        if(result.isSupport){
            return (Integer)result.result;
        }
        // Returns -1 when context is null, the manufacturer has no supplier, or the supplier
        // reports unsupported; 1 only means fetchId was called, not that an id arrived.
        IdSupplier supplier = IdSupplierFactory.createSupplier();
        if (context != null && supplier != null) {
            if (supplier.isSupported(context)) {
                supplier.fetchId(context, this);
                return 1;
            }
        }
        return -1;
    }

    /**
     * 获取已经缓存的OAID
     */
    public String getOaid() {
        PatchProxyResult result= PatchProxy.proxy(new Object[]{},this,patchRedirect,false,8,new Class[]{},String.class);

        if(result.isSupport){
            return (String)result.result;
        }
        // While the field is empty, every call reads the persisted value again; with nothing
        // stored the result is the empty string.
        if (TextUtils.isEmpty(oaid)) {
            oaid = DYKV.getInstance("kv_map_oaid").getString("kv_key_oaid", "");
            LibIdentifyLogUtil.log("DYOaidHelper", "从缓存中读oaid : " + oaid);
        }
        return oaid;
    }

    @Override
    public void onSuccess(String oaid) {
        if(PatchProxy.proxy(new Object[]{oaid},this,patchRedirect,false,9,new Class[]{String.class},void.class).isSupport){
            return;
        }

        // Empty ids are dropped, so a blank result never overwrites a previously stored OAID.
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
            DYKV.getInstance("kv_map_oaid").putString("kv_key_oaid", oaid);
        }
    }

    @Override
    public void onFail(String msg) {
    }

    public String getAndroidId(Context context) {
        PatchProxyResult result= PatchProxy.proxy(new Object[]{context},this,patchRedirect,false,10,new Class[]{Context.class},String.class);

        if(result.isSupport){
            return (String)result.result;
        }
        if (context == null) {
            return "";
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            LibIdentifyLogUtil.log("DYOaidHelper", "getAndroidId error :" + e.getMessage());
        }
        return "";
    }
}
