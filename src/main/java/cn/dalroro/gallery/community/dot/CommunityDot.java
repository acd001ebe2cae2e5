/*
 * Sends analytics events from the community pages through the DYPointManager singleton. Each
 * method takes a fresh DotExt, copies its arguments into it under keys that repeat the parameter
 * names, and sends it with a fixed event key of the form page.click-or-expose.element followed by
 * a trailing segment. Each method first calls PatchProxy.proxy and skips the report entirely when
 * the result has isSupport set. No state is kept between calls apart from the static
 * patchRedirect, so the methods can be called in any order.
 */
package cn.dalroro.gallery.community.dot;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

public class CommunityDot {
    public static PatchRedirect patchRedirect;

    /**
     * Click on an activity banner, sent with og then oid; it uses the same two keys and the same
     * trailing segment as reportActivityBannerExpose, so a change to one usually belongs in the
     * other too.
     */
    public static void reportActivityBannerClick(String og, String oid) {
        if (PatchProxy.proxy(new Object[]{og, oid}, null, patchRedirect, true, 1536, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // One DotExt per call; this class keeps no reference to it after it is handed to dot.
        DotExt obtain = DotExt.obtain();
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("news_list_page.click.click_activity_banner.WERO-1230", obtain);
    }

    /**
     * Author click sends oid then ot; its trailing segment is shared with the category,
     * second-level category and picture clicks.
     */
    public static void reportAuthorClick(String oid, String ot) {
        if (PatchProxy.proxy(new Object[]{oid, ot}, null, patchRedirect, true, 1525, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("oid", oid);
        obtain.putExt("ot", ot);
        DYPointManager.getInstance().dot("news_list_page.click.click_author.WERO-821", obtain);
    }

    /**
     * Sends an empty DotExt; the new-user-list, search and task clicks and the page exposure have
     * the same shape and carry no fields.
     */
    public static void reportCardInClick() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1543, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DYPointManager.getInstance().dot("news_list_page.click.click_card_in.WERO-1806", DotExt.obtain());
    }

    /**
     * Only the oid key is set here, while reportSecCateClick sends od as well.
     */
    public static void reportCateClick(String oid) {
        if (PatchProxy.proxy(new Object[]{oid}, null, patchRedirect, true, 1526, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("news_list_page.click.click_cate.WERO-821", obtain);
    }

    /**
     * Comment click carries od, oid, op, ot and rt, the same five keys in the same order as
     * reportNoteClick and reportNoteExpose.
     */
    public static void reportCommentClick(String od, String oid, String op, String ot, String rt) {
        if (PatchProxy.proxy(new Object[]{od, oid, op, ot, rt}, null, patchRedirect, true, 1537, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("oid", oid);
        obtain.putExt("op", op);
        obtain.putExt("ot", ot);
        obtain.putExt("rt", rt);
        DYPointManager.getInstance().dot("news_list_page.click.click_com.WERO-1230", obtain);
    }

    /**
     * Like click puts ev first, then the same five keys as a comment click.
     */
    public static void reportLikeClick(String ev, String od, String oid, String op, String ot, String rt) {
        if (PatchProxy.proxy(new Object[]{ev, od, oid, op, ot, rt}, null, patchRedirect, true, 1538, new Class[]{String.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("ev", ev);
        obtain.putExt("od", od);
        obtain.putExt("oid", oid);
        obtain.putExt("op", op);
        obtain.putExt("ot", ot);
        obtain.putExt("rt", rt);
        DYPointManager.getInstance().dot("news_list_page.click.click_like.WERO-1230", obtain);
    }

    /**
     * Sends only oid; this report, reportPopUserClick and reportNewsListPageExpose share the same
     * trailing segment.
     */
    public static void reportMostDressUpClick(String oid) {
        if (PatchProxy.proxy(new Object[]{oid}, null, patchRedirect, true, 1528, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("news_list_page.click.click_mostdressup.WERO-180", obtain);
    }

    public static void reportNewUserListClick() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1540, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DYPointManager.getInstance().dot("news_list_page.click.click_newuser_list.WERO-1369", DotExt.obtain());
    }

    /**
     * The only report filed under my_page instead of news_list_page, and unlike reportNoteClick it
     * sends no rt.
     */
    public static void reportMyNoteClick(String od, String oid, String op, String ot) {
        if (PatchProxy.proxy(new Object[]{od, oid, op, ot}, null, patchRedirect, true, 1530, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("oid", oid);
        obtain.putExt("op", op);
        obtain.putExt("ot", ot);
        DYPointManager.getInstance().dot("my_page.click.click_note.WERO-1105", obtain);
    }

    /**
     * Note click in the list; it sends the same keys as reportNoteExpose and differs only in the
     * event key and in going through dot.
     */
    public static void reportNoteClick(String od, String oid, String op, String ot, String rt) {
        if (PatchProxy.proxy(new Object[]{od, oid, op, ot, rt}, null, patchRedirect, true, 1529, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("oid", oid);
        obtain.putExt("op", op);
        obtain.putExt("ot", ot);
        obtain.putExt("rt", rt);
        DYPointManager.getInstance().dot("news_list_page.click.click_note.WERO-1230", obtain);
    }

    /**
     * Sends od and oid only, in that order.
     */
    public static void reportNoteSkirtClick(String od, String oid) {
        if (PatchProxy.proxy(new Object[]{od, oid}, null, patchRedirect, true, 1534, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("news_list_page.click.click_note_skirt.WERO-579", obtain);
    }

    /**
     * Picture click carries oid, op and ot but no od.
     */
    public static void reportPicClick(String oid, String op, String ot) {
        if (PatchProxy.proxy(new Object[]{oid, op, ot}, null, patchRedirect, true, 1531, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("oid", oid);
        obtain.putExt("op", op);
        obtain.putExt("ot", ot);
        DYPointManager.getInstance().dot("news_list_page.click.click_pic.WERO-821", obtain);
    }

    /**
     * Popular-user click sends only oid, like reportMostDressUpClick.
     */
    public static void reportPopUserClick(String oid) {
        if (PatchProxy.proxy(new Object[]{oid}, null, patchRedirect, true, 1532, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("news_list_page.click.click_popuser.WERO-180", obtain);
    }

    public static void reportSearchClick() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1542, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DYPointManager.getInstance().dot("news_list_page.click.click_search.WERO-1670", DotExt.obtain());
    }

    /**
     * Second-level category click sends od before oid.
     */
    public static void reportSecCateClick(String od, String oid) {
        if (PatchProxy.proxy(new Object[]{od, oid}, null, patchRedirect, true, 1527, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("news_list_page.click.click_sec_cate.WERO-821", obtain);
    }

    public static void reportTaskClick() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1541, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DYPointManager.getInstance().dot("news_list_page.click.click_task.WERO-1369", DotExt.obtain());
    }

    /**
     * Exposure counterpart of reportActivityBannerClick, with the same og and oid keys.
     */
    public static void reportActivityBannerExpose(String og, String oid) {
        if (PatchProxy.proxy(new Object[]{og, oid}, null, patchRedirect, true, 1539, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("og", og);
        obtain.putExt("oid", oid);
        DYPointManager.getInstance().dot("news_list_page.expose.expose_activity_banner.WERO-1230", obtain);
    }

    /**
     * Page exposure with an empty DotExt, keyed under expose rather than click.
     */
    public static void reportNewsListPageExpose() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1533, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DYPointManager.getInstance().dot("news_list_page.expose.expose_news_list_page.WERO-180", DotExt.obtain());
    }

    /**
     * Exposure of a note, with the same five keys as reportNoteClick.
     */
    public static void reportNoteExpose(String od, String oid, String op, String ot, String rt) {
        if (PatchProxy.proxy(new Object[]{od, oid, op, ot, rt}, null, patchRedirect, true, 1535, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("od", od);
        obtain.putExt("oid", oid);
        obtain.putExt("op", op);
        obtain.putExt("ot", ot);
        obtain.putExt("rt", rt);
        // Only this method calls dotWithExt instead of dot on DYPointManager.getInstance(). Keep that difference when
        // copying code from a neighbouring report.
        DYPointManager.getInstance().dotWithExt("news_list_page.expose.expose_note.WERO-1230", obtain);
    }
}
