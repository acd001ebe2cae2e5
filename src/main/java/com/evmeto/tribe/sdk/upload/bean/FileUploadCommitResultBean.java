/*
 * Holds the commit response; fastjson binds each field to the JSON key of the same name.
 */
package com.evmeto.tribe.sdk.upload.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 文件上传提交结果
 */
public class FileUploadCommitResultBean implements Serializable {

    @JSONField(name = "fileUrl")
    public String fileUrl;

    @JSONField(name = "fid")
    public String fid;

    @JSONField(name = "mid")
    public String mid;
}
