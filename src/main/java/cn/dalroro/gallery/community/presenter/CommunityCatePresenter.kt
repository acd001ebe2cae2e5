/*
 * Fetches community category, hot-word, new-content and card-count data through API proxies from
 * ServiceGenerator and passes each result to the attached ICommunityCateView. Each load method
 * starts its own request and subscribes an anonymous NewAPISubscriber: onNext unpacks the
 * response, and onFailure either tells the view or does nothing. Every view call goes through
 * getView()?, so it is skipped when getView() returns null. The class has no fields of its own, so
 * the load methods can be called in any order.
 */
package cn.dalroro.gallery.community.presenter

import cn.dalroro.gallery.api.community.CateResponse
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.community.CommunityApi
import cn.dalroro.gallery.community.api.CommunityFollowApi
import cn.dalroro.gallery.community.bean.HotWordBean
import cn.dalroro.gallery.community.contract.ICommunityCatePresenter
import cn.dalroro.gallery.community.contract.ICommunityCateView
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.dranorex.api.launch.api.IModuleLaunchProvider

class CommunityCatePresenter : MvpRxPresenter<ICommunityCateView>(), ICommunityCatePresenter {
    override fun loadHotWords() {
        // Only a successful response reaches the view, and the bean may be null. A failed request
        // leaves the view untouched.
        ServiceGenerator.create(CommunityFollowApi::class.java)
                .getHotWords()
                .subscribe(object : NewAPISubscriber<HotWordBean>() {
                    override fun onNext(bean: HotWordBean?) {
                        onHotWordsLoaded(bean)
                    }

                    override fun onFailure(i: Int, s: String?, errorModel: ErrorModel?) {
                    }
                })
    }

    /**
     * The isPageResume flag is not used to pick a request. It is passed through unchanged to
     * showCateItems on both success and failure.
     */
    override fun loadCateList(isPageResume: Boolean) {
        ServiceGenerator.create(CommunityApi::class.java)
                .getCateList()
                .subscribe(object : NewAPISubscriber<CateResponse>() {
                    override fun onNext(response: CateResponse?) {
                        onCateLoaded(response);
                    }

                    override fun onFailure(i: Int, s: String, errorModel: ErrorModel) {
                        // The view gets the same null list here as when a successful response is
                        // null, so it cannot tell the two cases apart.
                        getView()?.showCateItems(null, isPageResume);
                    }

                    private fun onCateLoaded(response: CateResponse?) {
                        // A null response yields a null list through the safe call.
                        getView()?.showCateItems(response?.list, isPageResume);
                    }
                })
    }

    override fun loadUpNewContent() {
        // If the router returns no provider, detailBean is null and loadFeedData receives a null
        // upNewNid.
        val providerImpl = DYRouter.getInstance().navigation<IModuleLaunchProvider>(IModuleLaunchProvider::class.java)
        val detailBean = providerImpl?.getOnlineVersionDetail()
        ServiceGenerator.create(CommunityApi::class.java)
                .loadFeedData(detailBean?.upNewNid, "1,2,4", 1, "1")
                .subscribe(object : NewAPISubscriber<List<DetailInfoBean>>() {
                    override fun onNext(list: List<DetailInfoBean>?) {
                        onContentLoaded(list)
                    }

                    override fun onFailure(i: Int, s: String?, errorModel: ErrorModel?) {
                    }

                    private fun onContentLoaded(list: List<DetailInfoBean>?) {
                        // A null or empty result shows nothing. Otherwise only the first item's
                        // contentId is shown.
                        if (list == null || list.isEmpty()) {
                            return
                        }
                        getView()?.showMessage(list[0].contentId)
                    }
                })
    }

    override fun loadCardCount() {
        ServiceGenerator.create(CommunityFollowApi::class.java)
                .getCardTotal()
                .subscribe(object : NewAPISubscriber<String>() {
                    override fun onNext(total: String?) {
                        // A null total is shown as 0. Otherwise the string is parsed as a decimal
                        // int, so "12" becomes 12.
                        getView()?.showStatus(if (total != null) Integer.parseInt(total) else 0) ;
                    }

                    override fun onFailure(i: Int, s: String?, errorModel: ErrorModel?) {
                    }
                })
    }

    private fun onHotWordsLoaded(bean: HotWordBean?) {
        getView()?.showHotWords(bean)
    }

}
