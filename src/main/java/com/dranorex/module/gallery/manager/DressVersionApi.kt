/*
 * Retrofit service returning RxJava Observables: one lists dress-up config versions per page, the
 * other fetches the cloth press config.
 */
package com.dranorex.module.gallery.manager

import com.dranorex.api.home.DressUpConfig
import retrofit2.http.GET
import rx.Observable

/**
 * Des: 请求衣橱版本
 */
interface DressVersionApi {

    @GET(value = "/v1/dressup/configVersion")
    fun fetchConfigVersion(): Observable<MutableList<DressUpVersionBean>>

    @GET("/v1/dressup/getClothPress")
    fun fetchClothPress(): Observable<DressUpConfig>
}
