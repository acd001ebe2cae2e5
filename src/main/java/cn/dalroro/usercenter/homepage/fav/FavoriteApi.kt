/*
 * Declares a Retrofit GET call for a user's favorite list, returned as an RxJava Observable of
 * ListResponse. Every query value is a string; callers may pass only uid and offset and keep the
 * defaults for the rest.
 */
package cn.dalroro.usercenter.homepage.fav

import cn.dalroro.usercenter.homepage.ListResponse
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface FavoriteApi {
    @GET("/v1/my/homePage/getFavoriteList")
    fun loadData(
            @Query("uid") uid: String,
            @Query("offset") offset: String,
            @Query("isForward") isForward: String = "0",
            @Query("limit") limit: String = "20",
            @Query("contentType") contentType: String = "1,2,4"
    ): Observable<ListResponse>
}
