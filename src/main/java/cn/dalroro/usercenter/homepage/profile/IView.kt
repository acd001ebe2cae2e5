/*
 * View contract that receives fetched profile data, or null when the request fails.
 */
package cn.dalroro.usercenter.homepage.profile

import cn.dalroro.usercenter.homepage.bean.UserExtBean
import com.evmeto.module.base.mvp.MvpView

interface IView : MvpView {
    fun showUserExt(bean: UserExtBean?)
}
