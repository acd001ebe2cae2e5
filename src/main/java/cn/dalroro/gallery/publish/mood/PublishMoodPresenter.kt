/*
 * Fetches a content's detail and the category list from CommunityApi, then hands each result to
 * the attached view. Both methods first call PatchProxy and return without making any request when
 * it reports isSupport. Each request is built fresh through ServiceGenerator and delivered to a
 * NewAPISubscriber. Because getView() is null-safe, a result that arrives after the view has
 * detached is dropped.
 */
package cn.dalroro.gallery.publish.mood

import cn.dalroro.gallery.api.community.CateResponse
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.community.CommunityApi
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

class PublishMoodPresenter : MvpRxPresenter<IView>(), IPresenter {
    companion object{
        @JvmField
        var patchRedirect:PatchRedirect? = null
    }
    override fun loadArticle(contentId: String) {
        if (PatchProxy.proxy(arrayOf<Any>(contentId), this, patchRedirect, false, 5148, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupport) {
            return
        }
        ServiceGenerator.create(CommunityApi::class.java)
                .getDetailInfo(contentId, "1", "1")
                .subscribe(object : NewAPISubscriber<DetailInfoBean>() {
                    override fun onNext(t: DetailInfoBean?) {
                        getView()?.showDetail(t)
                    }

                    // A failed detail load still reaches the view, as null, so the view hears back
                    // on failure too. The server's showMessage is also shown as a toast.
                    override fun onApiError(code: Int, message: String, errorBean: ErrorModel) {
                        getView()?.showDetail(null)
                        ToastUtils.showToast(errorBean.showMessage)
                    }
                })
    }

    override fun loadDetail() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 5149, arrayOf<Class<*>>(), Void.TYPE).isSupport) {
            return
        }
        ServiceGenerator.create(CommunityApi::class.java)
                .getCateList()
                .subscribe(object : NewAPISubscriber<CateResponse>() {
                    override fun onNext(t: CateResponse?) {
                        getView()?.showCateList(t?.list)
                    }

                    // Category errors are swallowed: the view gets no showCateList call at all.
                    override fun onApiError(code: Int, message: String, errorBean: ErrorModel) {
                    }
                })
    }

}
