/*
 * Holds the image upload response, whose only field is the url fastjson reads from the "url" key.
 */
package com.evmeto.tribe.sdk.upload.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 图片上传结果
 */
public class ImageUploadBean implements Serializable {

    @JSONField(name = "url")
    public String url;

    @Override
    public String toString() {
        return "ImageUploadBean{url='" + url + "'}";
    }
}
