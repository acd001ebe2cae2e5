/*
 * Retrofit declaration of the like endpoint. It POSTs a form-encoded contentId and status to
 * /v1/content/upDown and emits the parsed LikeResultBean through an RxJava Observable.
 */
package cn.dalroro.gallery.api.community

import com.evmeto.lib.huskar.base.PatchRedirect
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface LikeApi {
    @POST("/v1/content/upDown")
    @FormUrlEncoded
    fun updateLikeStatus(
        @Field("contentId") contentId: String,
        @Field("status") status: String
    ): Observable<LikeResultBean>

    companion object {
        @JvmField
        val patchRedirect: PatchRedirect? = null
    }
}
