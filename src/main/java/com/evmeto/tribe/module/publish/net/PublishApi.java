package com.evmeto.tribe.module.publish.net;

import com.evmeto.tribe.module.publish.bean.PublishTagBean;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 发布页标签接口
 */
public interface PublishApi {

    /**
     * 按关键字搜索标签，page 从 0 开始
     */
    @GET("/v1/tag/search")
    Observable<List<PublishTagBean>> searchTags(@Query("keyword") String keyword, @Query("page") int page);
}
