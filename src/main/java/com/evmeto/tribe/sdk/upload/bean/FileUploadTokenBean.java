/*
 * Holds the upload token response: file id, label and a nested credentials object read from the
 * uploadCredentialsInfo key.
 */
package com.evmeto.tribe.sdk.upload.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 文件上传凭证
 */
public class FileUploadTokenBean implements Serializable {

    @JSONField(name = "fileId")
    public String fileId;

    @JSONField(name = "label")
    public String label;

    @JSONField(name = "uploadCredentialsInfo")
    public FileUploadCredentialsInfo uploadCredentialsInfo;

    @Override
    public String toString() {
        // The nested part prints through the credentials' own toString, which leaves the token
        // out.
        return "FileUploadTokenBean{fileId='" + fileId + "', label='" + label + "', uploadCredentialsInfo=" + uploadCredentialsInfo + '}';
    }
}
