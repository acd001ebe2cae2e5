/*
 * Fires the analytics events for the publish page and the selling page. Each static method gets a
 * DotExt from DotExt.obtain() and fills in only the keys its event needs, such as og, ev, od, op,
 * ot or the timing fields. It then passes that DotExt, together with a fixed event-key constant,
 * to DYPointManager's dot method. The class keeps no state besides those constants and
 * patchRedirect. The methods do not depend on one another and may be called in any order. Every
 * method first hands its arguments to PatchProxy.proxy and skips its own body when the result
 * reports support.
 */
package com.evmeto.tribe.module.publish.dot;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

/**
 * Desc : 发布pv流程的所有dot
 */
public class PublishDot {
    /**
     * Shared by every method's PatchProxy.proxy call. The calls pass a null target because all the
     * methods are static.
     */
    public static PatchRedirect patchRedirect;

    /**
     * Event keys for the publish page, all under the pub_page prefix in the form page.action.name.
     */
    private static final String CLICK_BACK = "pub_page.click.click_back";
    private static final String CHOOSE_SECRET = "pub_page.choose.choose_secret";
    private static final String CLICK_LINK_ICON = "pub_page.click.click_link_icon";
    private static final String CLICK_VOTE = "pub_page.click.click_vote";
    private static final String CLICK_LOCATION = "pub_page.click.click_location";
    private static final String CLICK_SEC_PUB = "pub_page.click.click_secpub";
    private static final String CHOOSE_SAVE = "pub_page.choose.choose_save";
    private static final String EXPOSE_PUB = "pub_page.expose.expose_pub";
    private static final String CLICK_CATE = "pub_page.click.click_cate";
    private static final String CLICK_TITLE = "pub_page.click.click_title";
    private static final String CLICK_ADD_PIC = "pub_page.click.click_addpic";
    private static final String CLICK_DETAIL = "pub_page.click.click_detail";
    private static final String CLICK_PUB_NEWS = "pub_page.click.click_pubnews";
    private static final String CLICK_SIG_TOPIC = "pub_page.click.click_sig_topic";
    private static final String CLICK_SIG_TOPIC_DEL = "pub_page.click.click_sig_topic_del";
    private static final String CLICK_TOPIC = "pub_page.click.click_topic";
    private static final String TIME_VIEW_TIME = "pub_page.time.view_time";

    /**
     * Event keys for the selling page. The methods that use them attach no keys of their own.
     */
    private static final String EXPOSE_SELL = "sell_page.expose.expose_sell";
    private static final String SELL_CLICK_ADD_PIC = "sell_page.click.click_addpic";
    private static final String SELL_CLICK_TITLE = "sell_page.click.click_title";
    private static final String SELL_CLICK_DETAIL = "sell_page.click.click_detail";
    private static final String SELL_CLICK_PRICE = "sell_page.click.click_price";
    private static final String SELL_CLICK_LOCATION = "sell_page.click.click_location";
    private static final String SELL_CLICK_PUB_NEWS = "sell_page.click.click_pubnews";


    /**
     * 点击返回按钮
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickBack(String og) {
        // When the proxy reports support, no event is sent. Otherwise only og is attached, passed
        // through without any check.
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4694, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_BACK, ext);
    }

    /**
     * 选择“公开","好友可见”,"仅自己可见"的tab
     *
     * @param ev：action事件类型，从字典选择
     * @param og：点击按钮的页面来源
     */
    public static void logChooseSecret(String ev, String og) {
        if (PatchProxy.proxy(new Object[]{ev, og}, null, patchRedirect, true, 4693, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // ev carries which tab was picked and og the source page, both as plain strings given by
        // the caller.
        DotExt ext = DotExt.obtain();
        ext.putExt("ev", ev);
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CHOOSE_SECRET, ext);
    }

    /**
     * 点击选择/收回关联链接的按钮
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickLinkIcon(String og) {
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4689, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Same single-og shape as logClickBack, sent under the link-icon key.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_LINK_ICON, ext);
    }

    /**
     * 点击投票的tab
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickVote(String og) {
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4690, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Only og goes with the vote event; which tab was entered is not recorded here.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_VOTE, ext);
    }

    /**
     * 选择"不显示位置"或"使用该位置"
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickLocation(String og) {
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4691, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // A single event key serves both location choices, and no ev is attached. The two choices
        // therefore cannot be told apart from this event alone.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_LOCATION, ext);
    }

    /**
     * 点击发布的按钮
     *
     * @param ev：action事件类型，从字典选择
     * @param og：点击按钮的页面来源
     */
    public static void logClickSecPub(String ev, String og) {
        if (PatchProxy.proxy(new Object[]{ev, og}, null, patchRedirect, true, 4692, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Unlike logClickPubNews, which sends og and ot, this sends ev and og under its own key.
        DotExt ext = DotExt.obtain();
        ext.putExt("ev", ev);
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_SEC_PUB, ext);
    }

    /**
     * 选择"不保存草稿"或"保存草稿"
     *
     * @param ev：action事件类型，从字典选择
     * @param og：点击按钮的页面来源
     */
    public static void logChooseSave(String ev, String og) {
        if (PatchProxy.proxy(new Object[]{ev, og}, null, patchRedirect, true, 4695, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Whether the draft was saved travels in ev; og gives the source page.
        DotExt ext = DotExt.obtain();
        ext.putExt("ev", ev);
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CHOOSE_SAVE, ext);
    }

    /**
     * 发布草稿出现后，pv页面曝光
     *
     * @param og：点击按钮的页面来源
     */
    public static void logExposePub(String og) {
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4680, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Only og goes with the exposure event.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(EXPOSE_PUB, ext);
    }

    /**
     * 点击选择圈子按钮
     *
     * @param od：点击按钮的序位
     * @param og：点击按钮的页面来源
     * @param op：点击按钮的具体名称
     */
    public static void logClickCate(String od, String og, String op) {
        if (PatchProxy.proxy(new Object[]{od, og, op}, null, patchRedirect, true, 4681, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Three string keys, od, og and op. A numeric position must be turned into text by the
        // caller before it is passed.
        DotExt ext = DotExt.obtain();
        ext.putExt("od", od);
        ext.putExt("og", og);
        ext.putExt("op", op);
        DYPointManager.getInstance().dot(CLICK_CATE, ext);
    }


    /**
     * 点击添加标题
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickTitle(String og) {
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4682, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Only og; the selling page's title click goes through logSellClickTitle under a different
        // key.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_TITLE, ext);
    }

    /**
     * 点击添加图片的加号
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickAddPic(String og) {
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4685, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Publish-page version of the add-picture click. The selling page uses logSellClickAddPic,
        // which attaches no og.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_ADD_PIC, ext);
    }

    /**
     * 点击添加内容按钮
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickDetail(String og) {
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4683, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Only og goes with the detail click; the selling-page counterpart is logSellClickDetail.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_DETAIL, ext);
    }

    /**
     * 点击发布按钮
     *
     * @param og：点击按钮的页面来源
     * @param ot：按钮类型
     */
    public static void logClickPubNews(String og, String ot) {
        if (PatchProxy.proxy(new Object[]{og, ot}, null, patchRedirect, true, 4684, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Sends og and ot under the pub-news key, which is separate from the CLICK_SEC_PUB event.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        ext.putExt("ot", ot);
        DYPointManager.getInstance().dot(CLICK_PUB_NEWS, ext);
    }


    /**
     * 点击位置，语音，热点，关联图集的图标
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickSigTopic(String od, String og) {
        if (PatchProxy.proxy(new Object[]{od, og}, null, patchRedirect, true, 4687, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Takes od as well as og and attaches both, the same pair that logClickSigTopicDel sends
        // under the delete key.
        DotExt ext = DotExt.obtain();
        ext.putExt("od", od);
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_SIG_TOPIC, ext);
    }

    /**
     * 点击位置，语音，热点，关联图集的取消图标
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickSigTopicDel(String od, String og) {
        if (PatchProxy.proxy(new Object[]{od, og}, null, patchRedirect, true, 4688, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Same od and og pair as logClickSigTopic, sent under the delete key.
        DotExt ext = DotExt.obtain();
        ext.putExt("od", od);
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_SIG_TOPIC_DEL, ext);
    }

    /**
     * 点击热点list的热点
     *
     * @param og：点击按钮的页面来源
     */
    public static void logClickTopic(String og) {
        if (PatchProxy.proxy(new Object[]{og}, null, patchRedirect, true, 4686, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Only og is attached, so which topic was clicked is not part of this event.
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        DYPointManager.getInstance().dot(CLICK_TOPIC, ext);
    }


    /**
     * 点击发布草稿按钮，跳出pv页面的时间
     *
     * @param og：点击发布草稿按钮带来的页面来源
     * @param tt：时长
     */
    public static void logViewTime(String og, String tt) {
        if (PatchProxy.proxy(new Object[]{og, tt}, null, patchRedirect, true, 4696, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        DotExt ext = DotExt.obtain();
        ext.putExt("og", og);
        // tc, tl and tv are fixed on every call as "all", "S" and "view_time"; only og and tt
        // change. tt is a string, so the caller must format the duration itself.
        ext.putExt("tc", "all");
        ext.putExt("tl", "S");
        ext.putExt("tt", tt);
        ext.putExt("tv", "view_time");
        DYPointManager.getInstance().dot(TIME_VIEW_TIME, ext);
    }

    //以下是卖货模块埋点

    /**
     * 进入发圈作用选择框pv曝光
     */
    public static void logExposeSell() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4703, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // The sell-page methods take no arguments and attach no keys, so each event carries only
        // its key.
        DYPointManager.getInstance().dot(EXPOSE_SELL, DotExt.obtain());
    }

    /**
     * 点击添加标题
     */
    public static void logSellClickTitle() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4702, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Sends the empty DotExt under the sell-page title key.
        DYPointManager.getInstance().dot(SELL_CLICK_TITLE, DotExt.obtain());
    }

    /**
     * 点击发布按钮
     */
    public static void logSellClickPubNews() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4701, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Selling-page publish click, with no og or ot, unlike logClickPubNews.
        DYPointManager.getInstance().dot(SELL_CLICK_PUB_NEWS, DotExt.obtain());
    }

    /**
     * 点击位置按钮
     */
    public static void logSellClickLocation() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4699, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Carries no choice, matching the publish-page location event in sending no ev.
        DYPointManager.getInstance().dot(SELL_CLICK_LOCATION, DotExt.obtain());
    }

    /**
     * 点击添加内容按钮
     */
    public static void logSellClickDetail() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4698, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Sends the empty DotExt under the sell-page detail key.
        DYPointManager.getInstance().dot(SELL_CLICK_DETAIL, DotExt.obtain());
    }

    /**
     * 点击添加图片的加号
     */
    public static void logSellClickAddPic() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4697, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Sends the empty DotExt under the sell-page add-picture key.
        DYPointManager.getInstance().dot(SELL_CLICK_ADD_PIC, DotExt.obtain());
    }

    /**
     * 点击价格按钮
     */
    public static void logSellClickPrice() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4700, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Price clicks exist only on the selling page; there is no publish-page counterpart.
        DYPointManager.getInstance().dot(SELL_CLICK_PRICE, DotExt.obtain());
    }


}
