/*
 * Static reporting helpers. Each returns early when PatchProxy.proxy reports isSupport. Otherwise
 * it fills a fresh DotExt with extension keys and sends it under a fixed event name through the
 * DYPointManager singleton. No state is kept between calls, so they may be called in any order.
 */
package cn.dalroro.university.lib.launch.dot;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

public class LaunchDot {
    public static PatchRedirect patchRedirect;

    /**
     * Sends the caller's type unchanged under the ev key.
     */
    public static void reportVersionUpdateChoose(String type) {
        if (PatchProxy.proxy(new Object[]{type}, null, patchRedirect, true, 3827, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("ev", type);
        DYPointManager.getInstance().report("app.choose.choose_version_update", obtain);
    }

    /**
     * Takes no input; ev is always the fixed value 1.
     */
    public static void reportInfoProtectionChoose() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 3828, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("ev", "1");
        DYPointManager.getInstance().report("app.choose.choose_infor_protection", obtain);
    }

    /**
     * Keys k1 to k5 name the fields, and kv1 to kv5 carry the arguments in the same order. So the
     * first argument is reported as kv1 beside k1 = share_id, and the fifth as kv5 beside k5 =
     * activity_id.
     */
    public static void reportShareIn(String k1, String k2, String k3, String k4, String k5) {
        if (PatchProxy.proxy(new Object[]{k1, k2, k3, k4, k5}, null, patchRedirect, true, 3829, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("el", "system");
        obtain.putExt("k1", "share_id");
        obtain.putExt("k2", "share_did");
        obtain.putExt("k3", "share_uid");
        obtain.putExt("k4", "object_id");
        obtain.putExt("k5", "activity_id");
        obtain.putExt("kv1", k1);
        obtain.putExt("kv2", k2);
        obtain.putExt("kv3", k3);
        obtain.putExt("kv4", k4);
        obtain.putExt("kv5", k5);
        DYPointManager.getInstance().report("app.in.share_in.WERO-579", obtain);
    }

    /**
     * The caller's entry is reported under oid.
     */
    public static void reportInviteCodeCheck(String entry) {
        if (PatchProxy.proxy(new Object[]{entry}, null, patchRedirect, true, 3830, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("oid", entry);
        DYPointManager.getInstance().report("app.check.check_invicode.WERO-180", obtain);
    }
}
