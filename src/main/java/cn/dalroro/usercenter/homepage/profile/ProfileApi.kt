/*
 * Retrofit endpoints that return RxJava Observables: one fetches a user's extended profile by
 * owner id, the other fetches a medal by task id.
 */
package cn.dalroro.usercenter.homepage.profile

import cn.dalroro.usercenter.homepage.bean.MedalBean
import cn.dalroro.usercenter.homepage.bean.UserExtBean
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

interface ProfileApi {
    @GET("/v1/userextend/query")
    fun getUserExt(@Query("ownerId") userId: String?): Observable<UserExtBean>

    @GET("/v1/task/getMedal")
    fun getMedal(@Query("taskId") taskId: String?): Observable<MedalBean>
}
