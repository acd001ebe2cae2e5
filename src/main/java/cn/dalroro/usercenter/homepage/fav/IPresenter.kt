package cn.dalroro.usercenter.homepage.fav

import com.evmeto.module.base.mvp.MvpPresenter

/**
 * 展现层接口，添加对应功能接口
 */
interface IPresenter : MvpPresenter<IView> {
    /**
     * load favorites
     */
    fun loadFavorites()

    /**
     * refresh favorites
     */
    fun refreshFavorites()
}
