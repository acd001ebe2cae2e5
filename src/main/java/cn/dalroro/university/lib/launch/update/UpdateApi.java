/*
 * Each entry of params becomes a query parameter; without a leading slash, the path is resolved
 * under the base URL's path.
 */
package cn.dalroro.university.lib.launch.update;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import rx.Observable;

/** Asks the server whether a newer version of the app is out for this device and channel. */
public interface UpdateApi {

    @GET("v1/version/checkUpdate")
    Observable<UpdateBean> checkUpdate(@QueryMap Map<String, String> params);
}
