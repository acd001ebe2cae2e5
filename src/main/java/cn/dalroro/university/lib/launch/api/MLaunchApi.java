/*
 * Retrofit service for launch calls, each returning an rx Observable: an invite-code check, a
 * form-encoded confirm post, and an online-version fetch parsed into AppVersionBean.
 */
package cn.dalroro.university.lib.launch.api;

import cn.dalroro.university.lib.launch.bean.AppVersionBean;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.net.annotations.Code;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MLaunchApi {
    PatchRedirect patchRedirect = null;

    @Code("no_code")
    @GET("v1/inviteCode/verify")
    Observable<String> verifyInviteCode(@Query("code") String code);

    /**
     * The leading slash resolves this path from the host root, unlike the other two paths, which
     * resolve under the base URL's path.
     */
    @FormUrlEncoded
    @POST("/v1/abt/confirm")
    Observable<String> confirmAbt(@FieldMap Map<String, Object> fieldMap);

    @GET("v1/home/getOnlineVersion")
    Observable<AppVersionBean> getOnlineVersion();
}
