/*
 * Holds the storage credentials from the token response, mapped by fastjson to same-named keys.
 */
package com.evmeto.tribe.sdk.upload.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 对象存储上传凭证
 */
public class FileUploadCredentialsInfo implements Serializable {

    @JSONField(name = "token")
    public String token;

    @JSONField(name = "bucket")
    public String bucket;

    @JSONField(name = "uploadAddress")
    public String uploadAddress;

    @Override
    public String toString() {
        // Prints the bucket and address only; the token is left out of the text.
        return "FileUploadCredentialsInfo{bucket='" + bucket + "', uploadAddress='" + uploadAddress + "'}";
    }
}
