/*
 * Retrofit interface for the followed-users stream, hot search words, mark-as-read and similar
 * outfit suggestions, all returned as RxJava 1 Observables.
 */
package cn.dalroro.gallery.community.api

import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.community.bean.ClothUpdateBean
import cn.dalroro.gallery.community.bean.HotWordBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface CommunityFollowApi {

    //获取新增关注数
    @GET("v1/cardinfo/getTotal")
    fun getCardTotal(): Observable<String>

    //获取最新关注作品
    @GET("v1/fostream/getMoreContent")
    fun getFeedData(@Query("offset") offset: String = ""): Observable<List<DetailInfoBean>>

    //获取最新关注搭配
    @GET("/v1/fostream/getMoreCloth")
    fun getMoreCloth(): Observable<List<ClothUpdateBean>>

    //获取热搜词
    @GET("v1/search/listHotWords")
    fun getHotWords(): Observable<HotWordBean>

    //标记已读
    @POST("/v1/fostream/foClean")
    @FormUrlEncoded
    fun cleanFollow(@Field("targetUid") targetUid: String?): Observable<String>

    //获取相似搭配
    @GET("v1/home/getRecClothPress")
    fun getRecClothPress(@Query("limit") limit: Int = 10): Observable<List<CollocationBean>>
}
