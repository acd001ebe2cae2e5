/*
 * Declares the Retrofit endpoints the gallery module uses to list, browse, add and edit cloths and
 * to read and edit a cloth press, each returned as an RxJava 1 Observable. GET calls send their
 * arguments as query parameters, and POST calls send theirs as form-encoded fields.
 */
package com.dranorex.module.gallery.api

import com.evmeto.lib.huskar.base.PatchRedirect
import com.dranorex.api.home.ClothListBean
import com.dranorex.api.home.ClothPressBean
import com.dranorex.module.gallery.bean.AddClothResult
import com.dranorex.module.gallery.bean.BrowseListResponse
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Observable

interface GalleryApi {

    @GET("v1/cloth/getList")
    fun getClothList(@Query("clothPressId")clothPressId: String,
                     @Query("filterEmptyCover")filterEmptyCover: String,
                     @Query("page")page: Int): Observable<ClothListBean>

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than under the
     * base URL's path; the visitor dialog pages it with limit "20" and an offset of "0" or the
     * last seqId.
     */
    @GET("/v1/cloth/browseList")
    fun getBrowseList(@Query("limit")limit: String,
                      @Query("offset")offset: String,
                      @Query("isForward")isForward: Int,
                      @Query("clothPressId")clothPressId: String): Observable<BrowseListResponse>

    @FormUrlEncoded
    @POST("v1/cloth/saveEdit")
    fun saveClothEdit(@FieldMap map: Map<String, String>): Observable<String>

    @FormUrlEncoded
    @POST("v1/cloth/saveAdd")
    fun addCloth(@Field("name")name: String,
                 @Field("cover")cover: String,
                 @Field("clothPressId")clothPressId: String): Observable<AddClothResult>

    @GET("v1/clothPress/get")
    fun getClothPress(@Query("id")id: String,
                      @Query("filterEmptyCover")filterEmptyCover: String): Observable<ClothPressBean>

    @FormUrlEncoded
    @POST("v1/clothPress/saveEdit")
    fun saveClothPressEdit(@FieldMap map: Map<String, String>): Observable<String>

    companion object {

        var patchRedirect: PatchRedirect? = null
    }
}
