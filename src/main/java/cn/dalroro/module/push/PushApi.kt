/*
 * Retrofit declarations returning RxJava Observables; the leading slash makes both paths resolve
 * from the host root rather than under the base URL's path.
 */
package cn.dalroro.module.push

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

import rx.Observable

interface PushApi {
    /**
     * 上报个推cid
     */
    @FormUrlEncoded
    @POST("/v1/push/uploadToken")
    fun uploadToken(@Field("token") token: String?): Observable<String>

    /**
     * 当前用户的推送标签
     */
    @GET("/v1/push/tags")
    fun getPushTags(): Observable<PushTagBean>
}
