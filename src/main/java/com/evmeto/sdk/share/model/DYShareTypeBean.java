/*
 * Describes one clickable entry: which platform it is, its label, its icon and which row holds it.
 */
package com.evmeto.sdk.share.model;

/**
 * 分享面板中的一个条目
 */
public class DYShareTypeBean {
    public DYShareType shareType;
    public String title;
    /**
     * 0 for none; then iconBase64 is shown.
     */
    public int iconRes;
    public String iconBase64;
    /**
     * 0: platform row, 1: row of other actions.
     */
    public int rowType;
    /**
     * Reported back in place of a share when a DY_CUSTOM item is clicked.
     */
    public String customFlag;

    /**
     * Leaves iconBase64 and customFlag null. Set them on the fields afterwards when needed.
     */
    public DYShareTypeBean(DYShareType shareType, String title, int iconRes, int rowType) {
        this.shareType = shareType;
        this.title = title;
        this.iconRes = iconRes;
        this.rowType = rowType;
    }
}
