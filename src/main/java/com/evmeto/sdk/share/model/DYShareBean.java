/*
 * Holds one share payload: the target DYShareType, the ordinary title, content, thumbnail, target
 * URL and bitmap fields, and the mini program and emoji fields. The nested Builder collects the
 * same nine values through chained setters, and build passes them to the constructor. All fields
 * are public and mutable, so a bean can still be changed after it is built. toString and build
 * both first let PatchProxy answer the call: when the returned isSupport is true, its result is
 * returned and the body is skipped.
 */
package com.evmeto.sdk.share.model;

import android.graphics.Bitmap;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

/**
 * 分享实体类
 */
public class DYShareBean {
    public static PatchRedirect patchRedirect;
    public DYShareType shareType;

    // fields for normal share
    public String title;
    public String content;
    public String thumbUrl;
    public String targetUrl;
    /**
     * Only the Bitmap reference is stored, so the bean and the caller share the same bitmap
     * object.
     */
    public Bitmap bitmap;

    // fields for share weixin mini program
    public String wxMiniPath; // 要跳转的小程序页面
    public String wxMiniUserName; // 要跳转的小程序用户名
    public String wxEmojiUrl; // 图片分享 表情包路径

    /**
     * Stores all nine arguments as given, with no null checks. Six consecutive parameters are
     * Strings, so swapping two of them at a call site still compiles; keep the order in step with
     * Builder.build.
     */
    public DYShareBean(DYShareType shareType,
                        String title,
                        String content,
                        String thumbUrl,
                        String targetUrl,
                        Bitmap bitmap,
                        String wxMiniPath,
                        String wxMiniUserName,
                        String wxEmojiUrl) {
        this.shareType = shareType;
        this.title = title;
        this.content = content;
        this.thumbUrl = thumbUrl;
        this.targetUrl = targetUrl;
        this.bitmap = bitmap;
        this.wxMiniPath = wxMiniPath;
        this.wxMiniUserName = wxMiniUserName;
        this.wxEmojiUrl = wxEmojiUrl;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 632, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Every field is listed, and string fields are wrapped in single quotes. A null field
        // prints as null, and the bitmap prints through Bitmap's own toString.
        return "DYShareBean{" +
                "shareType=" + shareType +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", bitmap=" + bitmap +
                ", wxMiniPath='" + wxMiniPath + '\'' +
                ", wxMiniUserName='" + wxMiniUserName + '\'' +
                ", wxEmojiUrl='" + wxEmojiUrl + '\'' +
                '}';
    }

    /**
     * Any setter that is never called leaves its field null, and build passes that null straight
     * through. build can be called repeatedly: each call makes a new bean from the builder's
     * current values.
     */
    public static class Builder {
        public static PatchRedirect patchRedirect;
        public DYShareType shareType;
        public String title;
        public String content;
        public String thumbUrl;
        public String targetUrl;
        public Bitmap bitmap;
        public String wxMiniPath;
        public String wxMiniUserName;
        public String wxEmojiUrl;

        public Builder setShareType(DYShareType shareType) {
            this.shareType = shareType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setWxMiniPath(String wxMiniPath) {
            this.wxMiniPath = wxMiniPath;
            return this;
        }

        public Builder setWxMiniUserName(String wxMiniUserName) {
            this.wxMiniUserName = wxMiniUserName;
            return this;
        }

        public Builder setWxEmojiUrl(String wxEmojiUrl) {
            this.wxEmojiUrl = wxEmojiUrl;
            return this;
        }

        public DYShareBean build() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 594, new Class[0], DYShareBean.class);
            if (proxy.isSupport) {
                return (DYShareBean) proxy.result;
            }
            // The argument order must match the constructor's parameter order exactly, because
            // most neighbouring parameters share the String type.
            return new DYShareBean(shareType, title, content, thumbUrl, targetUrl, bitmap, wxMiniPath, wxMiniUserName, wxEmojiUrl);
        }

    }
}
