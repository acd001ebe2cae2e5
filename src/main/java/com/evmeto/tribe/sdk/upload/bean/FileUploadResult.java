/*
 * Plain serializable holder for an upload's file URL, fid and mid, with no JSON mapping
 * annotations.
 */
package com.evmeto.tribe.sdk.upload.bean;

import java.io.Serializable;

/**
 * 文件上传结果
 */
public class FileUploadResult implements Serializable {

    public String fileUrl;

    public String fid;

    public String mid;

    @Override
    public String toString() {
        return "FileUploadResult{fileUrl='" + fileUrl + "', fid='" + fid + "', mid='" + mid + "'}";
    }
}
