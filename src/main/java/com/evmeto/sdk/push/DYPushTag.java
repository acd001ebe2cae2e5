/*
 * A named tag whose value may hold several comma-separated values. DYPushSdkImp sends only the
 * trimmed, non-empty values to the push channel, never the name.
 */
package com.evmeto.sdk.push;

/**
 * 推送标签：标签名与标签值
 */
public class DYPushTag {
    private String tagName;
    private String tagValue;

    public DYPushTag() {
    }

    public DYPushTag(String tagName, String tagValue) {
        this.tagName = tagName;
        this.tagValue = tagValue;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }
}
