/*
 * Loads data for the video publish screen through CommunityApi and hands each result to the
 * attached view. One call fetches the category list; the other fetches a post's details by
 * contentId.
 */
package cn.dalroro.gallery.publish.video

import cn.dalroro.gallery.api.community.CateResponse
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.community.CommunityApi
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

class PublishVideoPresenter: MvpRxPresenter<IView>(), IPresenter{

    /**
     * A failed category request is ignored, so the view gets no showCategories call and keeps its
     * current state.
     */
    override fun loadCategories() {
        ServiceGenerator.create(CommunityApi::class.java).getCateList().subscribe(object : NewAPISubscriber<CateResponse>(){
            override fun onSuccess(data: CateResponse?) {
                view?.showCategories(data?.list)
            }

            override fun onFailure(code: Int, message: String, errorBean: ErrorModel) {
            }
        })
    }

    /**
     * The "2" and "1" arguments are passed unchanged to getDetailInfo. On failure the view still
     * receives showDetail(null), and the error's show message appears as a toast.
     */
    override fun loadDetail(contentId: String) {
        ServiceGenerator.create(CommunityApi::class.java).getDetailInfo(contentId, "2", "1").subscribe(object : NewAPISubscriber<DetailInfoBean>(){
            override fun onSuccess(data: DetailInfoBean?) {
                view?.showDetail(data);
            }

            override fun onFailure(code: Int, message: String, errorBean: ErrorModel) {
                view?.showDetail(null)
                ToastUtils.showToast(errorBean.getShowMessage())
            }
        })
    }
}
