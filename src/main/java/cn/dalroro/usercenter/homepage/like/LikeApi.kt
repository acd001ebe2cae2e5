/*
 * Retrofit GET for a user's like list, returned as an rx Observable. offset and isForward default
 * to "0".
 */
package cn.dalroro.usercenter.homepage.like

import cn.dalroro.usercenter.homepage.bean.LikeResponse
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface LikeApi {

    @GET("/v1/my/homePage/getLikeList")
    fun loadData(
        @Query("uid") uid: String?,
        @Query("offset") offset: String = "0",
        @Query("isForward") isForward: String = "0"
    ): Observable<LikeResponse>
}
