/*
 * Retrofit endpoint that delivers resource lists keyed by string as an Rx Observable.
 */
package com.dranorex.appinit

import com.dranorex.api.home.ResourceItem
import retrofit2.http.GET
import rx.Observable

interface ResourceApi {

    @GET("/v1/resource/list")
    fun getResourceList(): Observable<Map<String, MutableList<ResourceItem>>>
}
