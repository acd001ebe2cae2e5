/*
 * Retrofit interface for user-generated content: the two form-encoded POSTs send every map entry
 * as a form field, and the GET fetches the draft with no parameters; each call returns an RxJava 1
 * Observable typed as a nullable String body.
 */
package com.dranorex.api.publish

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import rx.Observable

interface PublishApi {

    /**
     * 创建内容
     */
    @POST("/v1/ugc/createContent")
    @FormUrlEncoded
    fun createContent(@FieldMap params: Map<String, String>): Observable<String?>

    /**
     *编辑内容
     */
    @POST("/v1/ugc/saveEditContent")
    @FormUrlEncoded
    fun saveEditContent(@FieldMap params: Map<String, String>): Observable<String?>

    /**
     *查询内容
     */
    @GET("/v1/ugc/getContentDraft")
    fun getContentDraft(): Observable<String?>

}
