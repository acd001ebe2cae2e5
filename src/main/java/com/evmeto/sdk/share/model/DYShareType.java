/*
 * Lists share platforms and share-sheet actions, each carrying an int code in shareMedia and the
 * same code as a decimal string in tag. For example, DY_QZONE has shareMedia 4 and tag "4", and
 * CANCEL uses 0.
 */
package com.evmeto.sdk.share.model;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * 分享平台类型。
 */
public enum DYShareType {
    DY_CUSTOM(-1),
    DY_WEIXIN(1),
    DY_WEIXIN_CIRCLE(2),
    DY_QQ(3),
    DY_QZONE(4),
    DY_SINA(5),
    H5(6),
    CARD(7),
    SAVE_CARD(8),
    CHAT_ROOM(9),
    REPORT(11),
    SHIELD(12),
    DELETE(13),
    ENDTRANS(14),
    EDITPRICE(15),
    CANCEL(0);

    public static PatchRedirect patch$Redirect;

    //参照对应平台标记
    public int shareMedia;
    public String tag;

    DYShareType(int shareMedia) {
        this.shareMedia = shareMedia;
        this.tag = String.valueOf(shareMedia);
    }

}
