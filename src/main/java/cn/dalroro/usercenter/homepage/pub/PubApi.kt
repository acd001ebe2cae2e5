/*
 * Retrofit endpoints that return RxJava Observables: a published-content list paged by offset, and
 * a cloth list.
 */
package cn.dalroro.usercenter.homepage.pub

import cn.dalroro.usercenter.homepage.ListResponse
import com.dranorex.api.home.ClothListBean
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface PubApi {
    /**
     * limit defaults to "20" and contentType to "1,2,4", so callers normally pass only uid and
     * offset.
     */
    @GET("/v1/published/getList")
    fun getPublishedList(
        @Query("uid") uid: String?,
        @Query("offset") offset: String,
        @Query("limit") limit: String = "20",
        @Query("contentType") contentType: String = "1,2,4"
    ): Observable<ListResponse>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path. The
     * third argument is sent as the "limit" query parameter.
     */
    @GET("v1/cloth/getList")
    fun getClothList(@Query("clothPressId") clothPressId : String ,
                      @Query("filterEmptyCover") filterEmptyCover : String, @Query("limit") clothTypeCategory : Int
    ): Observable<ClothListBean>
}
