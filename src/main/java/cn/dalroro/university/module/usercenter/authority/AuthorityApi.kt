/*
 * Declares Retrofit form-post endpoints for submitting a report and a feedback entry. Each call
 * returns an rx Observable of the response body as a string, and report sends an empty reason when
 * none is given. FeedbackActivity gets an instance through ServiceGenerator and calls
 * submitFeedback.
 */
package cn.dalroro.university.module.usercenter.authority

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

interface AuthorityApi {

    /**
     * 提交举报
     */
    @FormUrlEncoded
    @POST("/v1/report/submit")
    fun report(@Field("type") type: Int,
               @Field("targetType") targetType: Int,
               @Field("targetValue") targetValue: String,
               @Field("reason") reason: String = "")
            : Observable<String>

    /**
     * 提交反馈
     * @param type 反馈类型
     * @param content 反馈内容
     * @param images 图片
     * @param contact 联系方式
     */
    @FormUrlEncoded
    @POST("/v1/feedback/add")
    fun submitFeedback(@Field("type") type: String,
                       @Field("content") content: String,
                       @Field("images") images: String,
                       @Field("contact") contact: String): Observable<String>

}
