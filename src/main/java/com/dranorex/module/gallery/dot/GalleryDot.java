/*
 * Static helpers that send wardrobe page tracking events through DYPointManager. Each method first
 * calls PatchProxy.proxy with its arguments, its own integer and its parameter types, and returns
 * at once when the result's isSupport is set. Otherwise it obtains a fresh DotExt, puts its
 * arguments under short ext keys and dots one fixed event name. The methods share no state besides
 * the static patchRedirect field, so they can be called in any order.
 */
package com.dranorex.module.gallery.dot;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

public class GalleryDot {

    /**
     * Passed to every PatchProxy.proxy call below; the shown code only reads it and never assigns
     * it.
     */
    public static PatchRedirect patchRedirect;

    // 点击装扮
    public static void sendClickDressupDot() {
        // With a null target and the static flag true, a PatchProxy result whose isSupport is set
        // makes the method return before any event is sent.
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 509, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // This event carries no ext values, only the freshly obtained DotExt.
        DotExt obtain = DotExt.obtain();
        DYPointManager.getInstance().dot("wardrobe_page.click.click_dressup.WERO-180", obtain);
    }

    // 点击添加裙子
    public static void sendAddSkirtDot() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 507, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Sends an empty DotExt, the same as the dress-up event but built inline.
        DYPointManager.getInstance().dot("wardrobe_page.click.click_add_skirt.WERO-180", DotExt.obtain());
    }

    // 添加裙子完成
    public static void sendAddSkirtDoneDot(String od) {
        if (PatchProxy.proxy(new Object[]{od}, null, patchRedirect, true, 508, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        // The caller's od string is stored as given under the key od; no null check is made here.
        obtain.putExt("od", od);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_add_skirt_done.WERO-180", obtain);
    }

    // 点击裙子
    public static void sendClickSkirtDot(String od, String og, String oid, String op) {
        if (PatchProxy.proxy(new Object[]{od, og, oid, op}, null, patchRedirect, true, 512, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        // All four arguments go under keys named like the parameters, so callers must pass them in
        // od, og, oid, op order.
        obtain.putExt("od", od);
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        obtain.putExt("op", op);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_skirt.WERO-579", obtain);
    }

    // 点击访客
    public static void sendClickVisitorDot(String param, String od, String og, String oid) {
        if (PatchProxy.proxy(new Object[]{param, od, og, oid}, null, patchRedirect, true, 513, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        // Here the first argument, param, is stored under ev rather than under a key of its own
        // name.
        obtain.putExt("ev", param);
        obtain.putExt("od", od);
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_visitor.WERO-1105", obtain);
    }

    // 衣柜页面曝光
    public static void sendExposeWardrobePageDot(String od, String og, String oid) {
        if (PatchProxy.proxy(new Object[]{od, og, oid}, null, patchRedirect, true, 514, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // An exposure event rather than a click; it takes the same three keys as the visit-back
        // and visitor tips events.
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("wardrobe_page.expose.expose_wardrobe_page.WERO-579", obtain);
    }

    // 点击提交
    public static void sendClickSubmitDot(String og, String oid) {
        if (PatchProxy.proxy(new Object[]{og, oid}, null, patchRedirect, true, 515, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        // Only og and oid are sent; this event has no od.
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_submit.WERO-821", obtain);
    }

    // 点击回访
    public static void sendClickVisitBackDot(String od, String og, String oid) {
        if (PatchProxy.proxy(new Object[]{od, og, oid}, null, patchRedirect, true, 516, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_visit_back.WERO-821", obtain);
    }

    //点击FIND MORE按钮
    public static void sendClickFindMoreDot(String ev, String oid) {
        if (PatchProxy.proxy(new Object[]{ev, oid}, null, patchRedirect, true, 517, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        // ev and oid are the only keys, the same pair the music event uses.
        obtain.putExt("ev", ev);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_find_more.WERO-744", obtain);
    }

    // 选择分享
    public static void sendChooseShareDot(String ev, String id, String og, String connectParam_oid) {
        if (PatchProxy.proxy(new Object[]{ev, id, og, connectParam_oid}, null, patchRedirect, true, 506, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("ev", ev);
        // k1 always holds the literal share_id and kv1 holds the id argument, so the pair names
        // the value that follows.
        obtain.putExt("k1", "share_id");
        obtain.putExt("kv1", id);
        obtain.putExt("og", og);
        // connectParam_oid goes under the plain oid key, as in the other methods.
        obtain.putExt("oid", connectParam_oid);
        DYPointManager.getInstance().dot("wardrobe_page.choose.choose_share.WERO-1463", obtain);
    }

    // 点击魅力值
    public static void sendClickCharmDot(String og, String oid) {
        if (PatchProxy.proxy(new Object[]{og, oid}, null, patchRedirect, true, 510, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_charm.WERO-579", obtain);
    }

    //点击关注
    public static void sendClickFollowDot(String param_ev, String og, String oid) {
        if (PatchProxy.proxy(new Object[]{param_ev, og, oid}, null, patchRedirect, true, 511, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        // param_ev goes under ev, the key the music and find-more events also use.
        obtain.putExt("ev", param_ev);
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_follow.WERO-579", obtain);
    }

    // 点击访客提示
    public static void sendClickVisitorTipsDot(String od, String og, String oid) {
        if (PatchProxy.proxy(new Object[]{od, og, oid}, null, patchRedirect, true, 521, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.clickk_visitor_tips.WERO-1105", obtain);
    }

    /**
     * Sends og and oid under the user card event name, following the same patch check and DotExt
     * pattern as the methods above.
     */
    public static void sendClickUserCardDot(String og,String oid){
        if(PatchProxy.proxy(new Object[]{og,oid},null,patchRedirect,true,520,new Class[]{String.class,String.class},Void.TYPE).isSupport){
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("og",og);
        obtain.putExt("oid",oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_user_card.WERO-1105",obtain);
    }

    //点击音乐开关
    public static void sendClickMusicDot(String ev,String oid){
        if (PatchProxy.proxy(new Object[]{ev,oid},null,patchRedirect,true,519,new Class[]{String.class,String.class},Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain=DotExt.obtain();
        // The ev argument is stored as given, with no check of its content.
        obtain.putExt("ev",ev);
        obtain.putExt("oid",oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_music.WERO-1105",obtain);
    }

    // 点击首饰盒
    public static void sendClickJewelryBoxDot(String oid){
        if(PatchProxy.proxy(new Object[]{oid},null,patchRedirect,true,518,new Class[]{String.class},Void.TYPE).isSupport){
            return;
        }
        DotExt obtain = DotExt.obtain();
        // Only the oid key is set for this event.
        obtain.putExt("oid",oid);
        DYPointManager.getInstance().dot("wardrobe_page.click.click_jewelrybox.WERO-1105",obtain);
    }
}
