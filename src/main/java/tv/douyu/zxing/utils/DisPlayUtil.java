/*
 * Reads the display density scale factor from a context's resources. This is the ratio of physical
 * pixels to density-independent pixels: for example, 2.0 where 1 dp spans 2 px.
 */
package tv.douyu.zxing.utils;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

public class DisPlayUtil {
    public static PatchRedirect patchRedirect;

    public static final float getDensity(Context ctx) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ctx}, null, patchRedirect, true, 2659, new Class[]{Context.class}, Float.TYPE);
        // The method is static, so the proxy gets no instance. Without a patch result, it reads
        // the density from the context's display metrics.
        return proxy.isSupport ? ((Float) proxy.result).floatValue() : ctx.getResources().getDisplayMetrics().density;
    }
}
