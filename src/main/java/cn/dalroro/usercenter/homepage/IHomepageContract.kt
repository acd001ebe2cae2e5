/*
 * MVP contract that pairs homepage presenter requests with view callbacks. Each load or update
 * ends in its matching view method, and showHomePageInfo also gets the caller's source, or 4 when
 * loading fails.
 */
package cn.dalroro.usercenter.homepage

import android.graphics.Bitmap
import cn.dalroro.usercenter.homepage.bean.AvatarStatusBean
import cn.dalroro.usercenter.homepage.bean.HomePageInfo
import cn.dalroro.usercenter.homepage.bean.NicknameBean
import com.evmeto.module.base.mvp.MvpPresenter
import com.evmeto.module.base.mvp.MvpView

interface IHomepageContract {

    interface IView : MvpView {
        /**
         * homePageInfo may be null, which HomepagePresenter sends on request failure.
         */
        fun showHomePageInfo(homePageInfo: HomePageInfo?, source: Int)

        fun showAvatarStatus(bean: AvatarStatusBean?)
        fun onAvatarUploaded()
        fun onProfileUpdated()
        fun showNicknameStatus(bean: NicknameBean?)
    }

    interface IPresenter : MvpPresenter<IView> {
        fun loadHomePageInfo(uid: String, source:Int)
        fun loadAvatarStatus()
        fun loadNicknameStatus()
        /**
         * A null bitmap is accepted and handed on to the Base64 encoder.
         */
        fun uploadAvatar(bitmap: Bitmap?)
        fun updateProfile(pathName: String, params: Map<String, String>)
    }
}
