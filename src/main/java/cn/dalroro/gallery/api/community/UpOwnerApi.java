/*
 * Retrofit interface for a user's homepage: profile, news timeline, follow toggle and blacklist
 * add. Each call returns an RxJava Observable that sends its request when subscribed.
 */
package cn.dalroro.gallery.api.community;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface UpOwnerApi {

    public static PatchRedirect patchRedirect = null;

    @GET("/v2/my/homepage/index")
    public Observable<UpOwnerBean> getHomepage(@Query("uid") String uid);


    @GET("/v2/my/homepage/listNews")
    public Observable<List<UpOwnerHomeNewsBean>> getNews(@Query("uid") String uid, @Query("userEvent") int event);

    /**
     * Uses the same path as getNews and adds offset, limit and isForward query parameters for
     * paging.
     */
    @GET("/v2/my/homepage/listNews")
    public Observable<List<UpOwnerHomeNewsBean>> getNewsPage(@Query("uid") String uid, @Query("offset") long offset, @Query("limit") int limit, @Query("userEvent") int event, @Query("isForward") int isForward);

    /**
     * Form-encoded POST; Retrofit sends isFollow in its string form, true or false, and the raw
     * response body comes back as a String.
     */
    @FormUrlEncoded
    @POST("/v1/my/homepage/follow")
    public Observable<String> followUser(@Field("uid") String uid, @Field("isFollow") boolean isFollow);


    @FormUrlEncoded
    @POST("/v1/blacklist/add")
    public Observable<String> addToBlacklist(@Field("type") int type,@Field("blackId") String uid);
}
