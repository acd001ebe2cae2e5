/*
 * Loads a user's published content page by page, turns each result into a list row through the
 * community module and sends the rows to IView. loadFirstPage and loadMore share offset, items and
 * the loading flag. loading blocks a second request while one is in flight. offset grows by the
 * number of raw items each page returns. loadMore depends on loadFirstPage having moved offset
 * above zero. loadClothList runs apart from this state and only reports a dress list or the empty
 * state.
 */
package cn.dalroro.usercenter.homepage.pub

import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.api.community.IModuleCommunityApi
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.business.FooterInfo
import cn.dalroro.usercenter.homepage.ListResponse
import cn.dalroro.usercenter.homepage.dot.HomepageDot
import cn.dalroro.usercenter.homepage.pub.dress.DressListInfo
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.dranorex.api.home.ClothListBean

class PubPresenter : MvpRxPresenter<IView>, IPresenter {

    companion object {
        private val patchRedirect: PatchRedirect? = null
    }

    /**
     * Passed to every row factory call.
     */
    var homePage : Boolean = false
    /**
     * Holds only beans of content types 1, 2 and 4, across all pages since the last first-page
     * load; it is used to report each item's position.
     */
    var items = mutableListOf<DetailInfoBean>()
    /**
     * Counts every item returned, including the skipped types, and is sent as the next request's
     * offset.
     */
    private var offset = 0
    private var loading = false

    constructor(isHomePage : Boolean) {
        this.homePage = isHomePage
    }

    override fun loadFirstPage(uid: String?) {
        // A loadMore still in flight also makes a refresh return without doing anything.
        if (loading) {
            return
        }
        loading = true
        // Reset before the request is built so that the first page is requested with offset "0".
        offset = 0
        items.clear()
        ServiceGenerator.create(PubApi::class.java)
            .getPublishedList(uid, offset.toString()).subscribe(object : NewAPISubscriber<ListResponse>() {
                override fun onNext(o: ListResponse?) {
                    handleResponse(o)
                }

                private fun handleResponse(response: ListResponse?) {
                    val result = mutableListOf<ListInfo>()
                    response?.list?.let {
                        val service = DYRouter.getInstance().navigation(IModuleCommunityApi::class.java)
                        for (item in it) {
                            // Type "4" becomes a card row, "1" a list row and "2" a feed row; any
                            // other type gets no row and is not added to items.
                            if ("4" == item.contentType) {
                                result.add(service.createCardListInfo(item, homePage))
                                items.add(item)
                            } else if ("1" == item.contentType) {
                                result.add(service.createListInfo(item, homePage))
                                items.add(item)
                            } else if ("2" == item.contentType) {
                                result.add(service.createFeedListInfo(item, homePage))
                                items.add(item)
                            }
                            // Reports a 1-based position in items: the first item of a second page
                            // after 20 kept items gets index 20, so "21". For a skipped type,
                            // indexOf returns -1, so "0" is reported.
                            HomepageDot.dotPublishedItem(item.contentId, item.ownerInfo.uid,(items.indexOf(item)+1).toString(),item.contentType)
                        }
                        // For example, 20 items returned with 3 of an unknown type give 17 rows,
                        // but offset still grows by 20.
                        offset += it.size

                        // The footer row is added only when rows exist. A null response or one
                        // with no usable items sends an empty list and leaves offset at 0.
                        if (result.isNotEmpty()) {
                            result.add(FooterInfo())
                        }
                    }
                    getView()?.setList(result)
                    // Cleared on both the success and the failure path; otherwise every later load
                    // would be blocked.
                    loading = false
                }

                override fun onFailure(code: Int, msg: String?, reason: ErrorModel?) {
                    // offset stays at 0 after a failure, so a following loadMore reports no more
                    // data.
                    getView()?.showError()
                    loading = false
                }
            })
    }

    override fun loadMore(uid: String?) {
        // Nothing has been loaded yet, so there is no next page
        if (offset == 0) {
            getView()?.showNoMoreData()
            return
        }

        if (loading) {
            return
        }
        // Set only after the offset check, so the early return above never leaves the flag set.
        loading = true

        ServiceGenerator.create(PubApi::class.java)
            .getPublishedList(uid, offset.toString()).subscribe(object : NewAPISubscriber<ListResponse>() {
                override fun onNext(o: ListResponse?) {
                    handleResponse(o)
                }

                private fun handleResponse(response: ListResponse?) {
                    val result = mutableListOf<ListInfo>()
                    response?.list?.let {
                        // An empty page leaves offset unchanged, adds no footer and sends an empty
                        // list to appendList.
                        if (it.isNullOrEmpty()) return@let
                        val service = DYRouter.getInstance().navigation(IModuleCommunityApi::class.java)
                        for (item in it) {
                            if ("4" == item.contentType) {
                                result.add(service.createCardListInfo(item, homePage))
                                items.add(item)
                            } else if ("1" == item.contentType) {
                                result.add(service.createListInfo(item, homePage))
                                items.add(item)
                            } else if ("2" == item.contentType) {
                                result.add(service.createFeedListInfo(item, homePage))
                                items.add(item)
                            }
                            HomepageDot.dotPublishedItem(item.contentId, item.ownerInfo.uid,(items.indexOf(item)+1).toString(),item.contentType)
                        }
                        offset += it.size

                        // A footer follows the rows of each non-empty page.
                        result.add(FooterInfo())
                    }
                    getView()?.appendList(result)
                    loading = false
                }

                override fun onFailure(code: Int, msg: String?, reason: ErrorModel?) {
                    // A failure is shown as the end of the list, not as an error. Because offset
                    // is unchanged, the next loadMore asks for the same page again.
                    getView()?.showNoMoreData()
                    loading = false
                }
            })
    }

    /**
     * Has no loading guard and touches neither offset nor items, so it can run alongside the paged
     * loads.
     */
    override fun loadClothList(clothPressId: String, filterEmptyCover: String, defaultClothTypeCategory: Int) {

        ServiceGenerator.create(PubApi::class.java)
            .getClothList(clothPressId, filterEmptyCover, defaultClothTypeCategory).subscribe(object : NewAPISubscriber<ClothListBean>() {
                override fun onNext(o: ClothListBean?) {
                    handleResponse(o)
                }

                private fun handleResponse(response: ClothListBean?) {
                    response?.let {
                        // Only a non-null response with at least one record produces a dress list.
                        // A null response, null or empty records, and a failed request all end in
                        // showEmpty.
                        if (!it.records.isNullOrEmpty()) {
                            getView()?.showDressList(DressListInfo(it))
                            // Returns from handleResponse itself, because let is inline, so
                            // showEmpty below is skipped.
                            return
                        }
                    }
                    getView()?.showEmpty()
                }

                override fun onFailure(code: Int, msg: String?, reason: ErrorModel?) {
                    getView()?.showEmpty()
                }
            })
    }
}
