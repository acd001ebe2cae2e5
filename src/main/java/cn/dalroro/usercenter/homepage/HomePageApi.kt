/*
 * Retrofit declarations for the personal homepage: header info, the published-content feed,
 * nickname and avatar status, and profile and avatar updates. Each returns an RxJava 1 Observable,
 * so nothing is sent until a caller subscribes.
 */
package cn.dalroro.usercenter.homepage

import cn.dalroro.usercenter.homepage.bean.AvatarStatusBean
import cn.dalroro.usercenter.homepage.bean.HomePageInfo
import cn.dalroro.usercenter.homepage.bean.NicknameBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

interface HomePageApi {

    /**
     * 主页
     */
    @GET("/v1/my/homepage/index")
    fun homePageIndex(
        @Query("uid") uid: String?,
        @Query("contentType") contentType: String = "1,2,4"
    ): Observable<HomePageInfo>

    /**
     * 信息流
     */
    @GET("/v1/published/getList")
    fun loadFeedData(
        @Query("uid") uid: String?,
        @Query("offset") offset: String,
        @Query("limit") limit: String = "20",
        @Query("contentType") contentType: String = "4"
    ): Observable<ListResponse>

    /**
     * Fetches the nickname status; HomepagePresenter hands the result to the view without reading
     * it.
     */
    @GET("/v1/usercenter/nickname/status")
    fun getNicknameStatus(): Observable<NicknameBean>


    /**
     * Fetches the avatar status, forwarded to the view the same way as the nickname status.
     */
    @GET("/v1/usercenter/avatar/status")
    fun getAvatarStatus(): Observable<AvatarStatusBean>

    /**
     * Form-encoded POST where path selects the profile endpoint segment and map supplies its form
     * fields.
     */
    @FormUrlEncoded
    @POST("/v1/usercenter/profile/{path}")
    fun updateProfile(@Path("path") path: String, @FieldMap map: Map<String, String>): Observable<String>

    /**
     * The value is sent as the avatarBase64 form field; HomepagePresenter passes a Base64 JPEG
     * string here, not a URL.
     */
    @FormUrlEncoded
    @POST("/v1/usercenter/avatar/upload")
    fun uploadAvatar(@Field("avatarBase64") avatarUrl: String): Observable<String>

}
