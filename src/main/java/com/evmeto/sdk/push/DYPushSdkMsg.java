/*
 * Holds one push message, filled by DYPushSdkImp from the core's message with every field copied
 * as is, so any field may be null.
 */
package com.evmeto.sdk.push;

/**
 * 各推送通道统一后的推送消息
 */
public class DYPushSdkMsg {
    /**
     * The message id, taken from the core's msgId.
     */
    private String mid;
    private String title;
    /**
     * The message text, taken from the core's content.
     */
    private String body;
    /** JSON with the "route" to open and its params. */
    private String jump;
    /**
     * Passed through from the core without parsing.
     */
    private String custom;
    /** "1" or empty: show a notification; "2": custom data. */
    private String showType;
    private String mediaUrl;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
