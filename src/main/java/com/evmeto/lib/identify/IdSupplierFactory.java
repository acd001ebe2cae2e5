/*
 * Chooses an IdSupplier implementation from the device manufacturer string. It returns a new
 * instance on each call, or null when the manufacturer is empty or is not one of the eight handled
 * brands. DYIdentifyHelper.requestOaid treats null as unsupported.
 */
package com.evmeto.lib.identify;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.identify.supplier.IdSupplier;
import com.evmeto.lib.identify.supplier.huawei.HuaweiIdSupplier;
import com.evmeto.lib.identify.supplier.lenovo.LenovoIdSupplier;
import com.evmeto.lib.identify.supplier.meizu.MeizuIdSupplier;
import com.evmeto.lib.identify.supplier.nubia.NubiaOpenIdSupplier;
import com.evmeto.lib.identify.supplier.oppo.OppoOpenIdSupplier;
import com.evmeto.lib.identify.supplier.samsung.SamsungIdSupplier;
import com.evmeto.lib.identify.supplier.vivo.VivoIdSupplier;
import com.evmeto.lib.identify.supplier.xiaomi.XiaomiIdSupplier;

public class IdSupplierFactory {

    public static PatchRedirect patchRedirect;
    public static IdSupplier createSupplier() {
        // A PatchProxy result marked isSupport replaces the manufacturer lookup entirely.
        PatchProxyResult result= PatchProxy.proxy(new Object[]{},null,patchRedirect,true,11,new Class[]{},IdSupplier.class);

        if(result.isSupport){
            return (IdSupplier)result.result;
        }

        String MANUFACTURER = Build.MANUFACTURER;
        LibIdentifyLogUtil.log("DYOaidHelper", MANUFACTURER);
        // An empty or null manufacturer returns before the switch, which would throw on a null
        // string.
        if (TextUtils.isEmpty(MANUFACTURER)) {
            return null;
        }
        // Upper-casing with Locale.ROOT makes the match case-insensitive without locale-specific
        // mappings, e.g. "Xiaomi" becomes "XIAOMI" and selects XiaomiIdSupplier.
        MANUFACTURER = MANUFACTURER.toUpperCase(Locale.ROOT);
        switch (MANUFACTURER) {
            case "HUAWEI":
                return new HuaweiIdSupplier();
            case "XIAOMI":
                return new XiaomiIdSupplier();
            case "VIVO":
                return new VivoIdSupplier();
            case "OPPO":
                return new OppoOpenIdSupplier();
            case "NUBIA":
                return new NubiaOpenIdSupplier();
            case "MEIZU":
                return new MeizuIdSupplier();
            case "SAMSUNG":
                return new SamsungIdSupplier();
            case "LENOVO":
                return new LenovoIdSupplier();
            // Any unlisted manufacturer is logged and yields null, so no fetch is attempted.
            default:
                LibIdentifyLogUtil.log("DYOaidHelper", "不支持OAID读取");
                return null;
        }
    }
}
