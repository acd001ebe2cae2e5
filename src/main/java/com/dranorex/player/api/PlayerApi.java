/*
 * Retrofit service for the stream-info request; the video id and type go as query parameters and
 * the reply arrives as an Rx Observable.
 */
package com.dranorex.player.api;

import com.dranorex.player.bean.PlayerStreamBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface PlayerApi {

    /**
     * Stream info (urls, definitions, expiry) of one video.
     */
    @GET("/v1/video/getStreamInfo")
    Observable<PlayerStreamBean> getStreamInfo(@Query("vid") String vid, @Query("type") String type);
}
