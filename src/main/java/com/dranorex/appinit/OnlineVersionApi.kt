/*
 * Retrofit endpoint that delivers the online-version record as an Rx Observable.
 */
package com.dranorex.appinit

import com.dranorex.api.launch.OnlineVersionBean
import retrofit2.http.GET
import rx.Observable

interface OnlineVersionApi {

    @GET("v1/home/getOnlineVersion")
    fun getOnlineVersion(): Observable<OnlineVersionBean>

}
