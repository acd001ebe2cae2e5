package com.evmeto.tribe.sdk.upload.net;

import com.evmeto.tribe.sdk.upload.bean.FileUploadCommitResultBean;
import com.evmeto.tribe.sdk.upload.bean.FileUploadTokenBean;
import com.evmeto.tribe.sdk.upload.bean.ImageUploadBean;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 上传接口：文件凭证、图片上传、文件提交
 */
public interface UploadApi {

    /**
     * 获取文件上传凭证
     */
    @FormUrlEncoded
    @POST("/v1/upload/getUploadToken")
    Observable<FileUploadTokenBean> getUploadToken(@Field("resourceType") String resourceType,
                                                   @Field("fileUsageType") String fileUsageType,
                                                   @Field("fileName") String fileName);

    /**
     * 上传图片，表单字段 file
     */
    @POST("/v1/upload/image")
    Observable<ImageUploadBean> uploadImage(@Body MultipartBody body);

    /**
     * 文件上传完成后提交存储信息
     */
    @FormUrlEncoded
    @POST("/v1/upload/commit")
    Observable<FileUploadCommitResultBean> commitUpload(@Field("storageInfo") String storageInfo);
}
