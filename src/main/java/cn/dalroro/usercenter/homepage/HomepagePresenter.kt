/*
 * Presenter for the personal homepage that sends HomePageApi requests and reports results to the
 * attached view. Each method builds a fresh service through ServiceGenerator and subscribes at
 * once. Results reach the view through a null-safe getView() call. Profile and avatar changes
 * toast a message saying the change takes effect after review. Status-load failures are dropped
 * without notifying the view.
 */
package cn.dalroro.usercenter.homepage

import android.graphics.Bitmap
import cn.dalroro.usercenter.homepage.bean.AvatarStatusBean
import cn.dalroro.usercenter.homepage.bean.HomePageInfo
import cn.dalroro.usercenter.homepage.bean.NicknameBean
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.APISubscriber
import com.evmeto.sdk.net.callback.NewAPISubscriber
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class HomepagePresenter : MvpRxPresenter<IHomepageContract.IView>(), IHomepageContract.IPresenter {

    override fun updateProfile(pathName: String, params: Map<String, String>) {
        ServiceGenerator.create(HomePageApi::class.java).updateProfile(pathName, params)
            .subscribe(object : NewAPISubscriber<String>() {

                // Success toasts, in Chinese, that the change was saved and takes effect once
                // approved.
                override fun onNext(t: String?) {
                    this@HomepagePresenter.getView()?.onProfileUpdated()
                    ToastUtils.showToast("修改成功，审核通过后生效")
                }

                override fun onFailure(code: Int, msg: String?, model: ErrorModel?) {
                    // The server's display message is shown; a null model passes null to the
                    // toast.
                    ToastUtils.showToast(model?.getShowMessage())
                }
            })
    }

    override fun uploadAvatar(bitmap: Bitmap?) {
        // The bitmap is Base64-encoded on the io scheduler by UploadAvatarOnSubscribe. doOnNext
        // then starts the upload with that string, and the bare subscribe() only triggers the
        // chain.
        Observable.create(UploadAvatarOnSubscribe(bitmap)).subscribeOn(Schedulers.io())
            .doOnNext(Action1<String> {
                // A separate subscription inside doOnNext sends the encoded avatar, so its outcome
                // never reaches the outer chain.
                ServiceGenerator.create(HomePageApi::class.java).uploadAvatar(it).subscribe(object : NewAPISubscriber<String>() {

                    override fun onNext(t: String?) {
                        this@HomepagePresenter.getView()?.onAvatarUploaded()
                        ToastUtils.showToast("修改成功，审核通过后生效")
                    }

                    override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                        ToastUtils.showToast(model?.getShowMessage())
                    }
                })
            }).subscribe()
    }

    override fun loadAvatarStatus() {
        ServiceGenerator.create(HomePageApi::class.java).getAvatarStatus().subscribe(object : NewAPISubscriber<AvatarStatusBean>() {
            override fun onNext(t: AvatarStatusBean?) {
                this@HomepagePresenter.getView()?.showAvatarStatus(t)
            }

            // An empty handler: on failure the view receives no avatar status call at all.
            override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
            }
        })
    }


    override fun loadNicknameStatus() {
        ServiceGenerator.create(HomePageApi::class.java).getNicknameStatus().subscribe(object : NewAPISubscriber<NicknameBean>() {
            override fun onNext(t: NicknameBean?) {
                this@HomepagePresenter.getView()?.showNicknameStatus(t)
            }

            // As with the avatar status, a failure leaves the view untouched.
            override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
            }
        })
    }

    override fun loadHomePageInfo(uid: String, source: Int) {

        // Relies on the default contentType "1,2,4".
        ServiceGenerator.create(HomePageApi::class.java).homePageIndex(uid)
            .subscribe(object : APISubscriber<HomePageInfo>() {
                override fun onError(code: Int, msg: String?, t: Throwable?) {
                    // Any error reports null info and replaces the caller's source with 4.
                    this@HomepagePresenter.getView()?.showHomePageInfo(null, 4)
                }

                override fun onNext(t: HomePageInfo?) {
                    // On success the caller's source is passed through unchanged.
                    this@HomepagePresenter.getView()?.showHomePageInfo(t, source)
                }
            })
    }

}
