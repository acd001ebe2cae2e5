/*
 * Retrofit endpoint returning message counts as an RxJava Observable of MessageBean.
 */
package cn.dalroro.university.message.center

import com.dranorex.api.usercenter.bean.MessageBean

import retrofit2.http.GET
import retrofit2.http.Query

import rx.Observable

interface MessageCenterApi {
    /**
     * Each default is one comma-joined list sent as a single query value; callers can pass other
     * lists instead.
     */
    @GET("/v1/msgcenter/queryMsgNum")
    fun getMessageCount(
        @Query("bizTypes") bizTypes: String = "gallery_AUDIT,gallery_SYSTEM,gallery_RECOMMEND,gallery_COMMENT,gallery_CLOTH_BROWSE,gallery_FOLLOW",
        @Query("kinds") kinds: String = "1001,1003,1005,1007,2001,3001,10001,4001,4002,4003,4004,4005,4006,8001,8002,8003,8004,8005,8006,1001004,1001005,1005004,1005005,3001004,3001005"
    ): Observable<MessageBean>
}
