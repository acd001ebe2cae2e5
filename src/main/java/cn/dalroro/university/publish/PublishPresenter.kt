/*
 * Fetches categories and content details from CommunityApi and forwards the results to the
 * attached view. getView() can be null once the view is detached, and in that case results are
 * dropped.
 */
package cn.dalroro.university.publish

import cn.dalroro.gallery.api.community.CateResponse
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.community.CommunityApi

import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

class PublishPresenter : MvpRxPresenter<IView>(), IPresenter {

    /**
     * 加载分类
     */
    override fun loadCategories() {
        ServiceGenerator
            .create(CommunityApi::class.java)
            .getCateList()
            .subscribe(object : NewAPISubscriber<CateResponse>() {
                override fun onNext(data: CateResponse?) {
                    // A null response or list is passed on unchanged for the view to handle.
                    getView()?.showCategories(data?.list)
                }

                // Category load failures are ignored, so the view receives no categories and no
                // message.
                override fun onNetError(errorCode: Int, message: String, errorBean: ErrorModel) {

                }
            })
    }

    /**
     * 加载详情
     */
    override fun loadDetail(contentId: String) {
        // The detail request always sends the fixed arguments "4" and "1" along with the id.
        ServiceGenerator
            .create(CommunityApi::class.java)
            .getDetailInfo(contentId, "4", "1")
            .subscribe(object : NewAPISubscriber<DetailInfoBean>() {
                override fun onNext(data: DetailInfoBean?) {
                    getView()?.showDetail(data)
                }

                override fun onNetError(errorCode: Int, message: String, errorBean: ErrorModel) {
                    // The view receives null on failure, so it must treat null as a failed load,
                    // and the server's message is shown as a toast.
                    getView()?.showDetail(null)
                    ToastUtils.showToast(errorBean.showMessage)
                }
            })
    }
}
