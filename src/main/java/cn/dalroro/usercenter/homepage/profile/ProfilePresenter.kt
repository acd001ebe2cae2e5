/*
 * Presenter that fetches a user's extended profile through ProfileApi and forwards the result to
 * the attached view. It sends null when the request fails, so the view handles both cases in
 * showUserExt.
 */
package cn.dalroro.usercenter.homepage.profile

import cn.dalroro.usercenter.homepage.bean.UserExtBean
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

class ProfilePresenter : MvpRxPresenter<IView>(), IPresenter {


    override fun requestUserExt(userId: String?) {
        val api = ServiceGenerator.create(ProfileApi::class.java)
        api.getUserExt(userId).subscribe(object : NewAPISubscriber<UserExtBean?>() {
            override fun onNext(o: UserExtBean?) {
                // The safe call skips delivery when no view is attached.
                view?.showUserExt(o)
            }

            override fun onError(i: Int, s: String?, errorModel: ErrorModel?) {
                view?.showUserExt(null)
            }
        })
    }


}
