package cn.dalroro.usercenter.homepage.like

import com.evmeto.module.base.mvp.MvpPresenter

/**
 * 展现层接口，添加对应功能接口
 */
interface IPresenter : MvpPresenter<IView> {
    /**
     * load likes
     * @param uid
     */
    fun loadLikes(uid: String?)

    /**
     * load more likes
     * @param offset
     */
    fun loadMoreLikes(offset: String?)
}
