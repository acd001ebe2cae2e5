/*
 * Fetches the user's push tags from the server and uploads the push token. pullTagList checks
 * login status each time it is subscribed, and goes to the network only for a logged-in user.
 * uploadToken starts its request immediately and, on success, stores the token it sent in DYKV.
 */
package cn.dalroro.module.push

import com.evmeto.lib.utils.DYKV
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.sdk.push.DYPushTag
import com.evmeto.sdk.user.UserInfoManager
import com.orhanobut.logger.MasterLog

import rx.Observable
import rx.functions.Func1

class PushRepo {

    /**
     * Observable.create runs per subscription, so login is re-read each time; when logged out the
     * result is an empty list and no request is made.
     */
    fun pullTagList(): Observable<List<DYPushTag>> {
        return Observable.create<Boolean> { t -> t.onNext(UserInfoManager.getInstance().isLogin());t.onCompleted() }
                .flatMap { if(it) serverTags() else Observable.just(ArrayList<DYPushTag>()) }
    }

    fun uploadToken(s : String?){
        // Subscribes immediately and returns nothing, so callers cannot observe the outcome;
        // failure is only logged.
        ServiceGenerator.generate(PushApi::class.java)
                .uploadToken(s)
                .subscribe(object : NewAPISubscriber<String>() {
                    override fun onError(errorCode: Int, errorMessage: String?, errorModel: ErrorModel?) {
                        MasterLog.i("PushManager", "upload token fail")
                    }

                    override fun onNext(token: String?) {
                        // Stores the argument s that was uploaded, not the token value in the
                        // response.
                        DYKV.getDefault().putString("key_getui_token", s)
                        MasterLog.i("PushManager", "upload token", s, "success")
                    }
                })
    }

    /**
     * A bean that PushHelper.isTagsEmpty reports as empty maps to an empty list instead of going
     * through buildTags.
     */
    private fun serverTags() : Observable<List<DYPushTag>> {
        return ServiceGenerator.generate(PushApi::class.java)
                .getPushTags()
                .map(object : Func1<PushTagBean, List<DYPushTag>> {
                    override fun call(bean: PushTagBean?): List<DYPushTag>? =
                            if (PushHelper.isTagsEmpty(bean))
                                ArrayList()
                            else
                                PushHelper.buildTags(bean)
                })
    }


}
