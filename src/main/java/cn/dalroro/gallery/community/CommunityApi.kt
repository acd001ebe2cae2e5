/*
 * Retrofit interface for community feed, follow, category and detail endpoints, each answering
 * with an RxJava 1 Observable; GET methods pass @Query parameters and POST methods send
 * form-encoded @Field values.
 */
package cn.dalroro.gallery.community

import cn.dalroro.gallery.api.community.CateResponse
import cn.dalroro.gallery.api.community.CommunityBean
import cn.dalroro.gallery.api.community.DetailInfoBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface CommunityApi {

    /**
     * The default asks for content types 1, 2 and 4 as one comma-joined value.
     */
    @GET("/v1/home/getHomeMix")
    fun loadData(@Query("contentType") contentType: String = "1,2,4"): Observable<CommunityBean>

    /**
     * Same endpoint as loadFeedData but adds offset and isForward; a null sort or upNew is left
     * out of the query by Retrofit.
     */
    @GET("/v1/home/getMoreContent")
    fun loadMoreFeedData(@Query("nid") nid: String, @Query("contentType") contentType: String, @Query("offset") offset: String, @Query("isForward") isForward: Int = 1, @Query("limit") limit: Int = 20, @Query("sort") sort: String? = null, @Query("upNew") upNew: String? = null): Observable<List<DetailInfoBean>>

    @GET("/v1/home/getMoreContent")
    fun loadFeedData(@Query("nid") nid: String?, @Query("contentType") contentType: String, @Query("limit") limit: Int = 20, @Query("sort") sort: String? = null, @Query("upNew") upNew: String? = null): Observable<List<DetailInfoBean>>

    /**
     * Form-encoded POST; a null contentID drops the field, leaving an empty form body.
     */
    @POST("/v1/content/delete")
    @FormUrlEncoded
    fun deleteContent(@Field("contentId") contentID: String?): Observable<String>

    //取消关注
    @POST("/v1/follow/cancel")
    @FormUrlEncoded
    fun cancelFollow(@Field("followUid") uid: String?): Observable<String>

    /**
     * Counterpart of cancelFollow, posting the same followUid field to the add path.
     */
    @POST("/v1/follow/add")
    @FormUrlEncoded
    fun addFollow(@Field("followUid") uid: String?): Observable<String>

    //获取一级分类列表
    @GET("/v1/cate/getCate1List")
    fun getCateList(): Observable<CateResponse>

    //获取详情
    @GET("v1/detail/index")
    fun getDetailInfo(@Query("contentId") contentId: String?, @Query("contentType") contentType: String?, @Query("omitRichCont") omitRichCont: String?): Observable<DetailInfoBean>
}
