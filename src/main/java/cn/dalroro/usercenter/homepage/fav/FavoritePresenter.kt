/*
 * Fetches the current user's favorites page by page and turns them into list items for an IView.
 * refreshFavorites clears the cursor and the collected beans, requests with flag "0", and stores
 * the last returned item's sequenceId. loadFavorites continues from that cursor with flag "1".
 * Both map beans by contentType through IModuleCommunityApi and append kept beans to favorites.
 * loadFavorites therefore needs a prior refresh that returned at least one item.
 */
package cn.dalroro.usercenter.homepage.fav

import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.api.community.IModuleCommunityApi
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.business.FooterInfo
import cn.dalroro.usercenter.homepage.ListResponse
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.sdk.user.UserInfoManager

class FavoritePresenter : MvpRxPresenter<IView>(), IPresenter {

    /**
     * Cursor holding the sequenceId of the last item of the most recent page. It is empty until a
     * page arrives, and then loadFavorites reports an error without sending a request.
     */
    private var sequenceId: String = ""
    /**
     * Beans kept by every successful page since the last refresh, in the same order as the list
     * items sent to the view (footers excluded).
     */
    var favorites: MutableList<DetailInfoBean> = arrayListOf()

    override fun loadFavorites() {
        val uid = UserInfoManager.getInstance().getUid()
        // Without a cursor from a previous page there is nothing to continue from
        if (sequenceId.isEmpty()) {
            getView()?.onLoadMoreError()
        } else {
            // The third argument "1" marks a continuation, against the "0" sent by
            // refreshFavorites.
            ServiceGenerator.create(FavoriteApi::class.java)
                .loadData(uid, sequenceId, "1")
                .subscribe(object : NewAPISubscriber<ListResponse?>() {
                    override fun onNext(response: ListResponse?) {
                        val items = arrayListOf<ListInfo>()
                        response?.let {
                            if (!it.list.isNullOrEmpty()) {
                                val service = DYRouter.getInstance()
                                    .navigation(IModuleCommunityApi::class.java)
                                // Only contentType "4", "1" and "2" produce an item. Any other
                                // type is left out of both items and favorites.
                                for (item in it.list!!) {
                                    if (item.contentType == "4") {
                                        items.add(service.createCardListInfo(item, false))
                                        favorites.add(item)
                                    } else if (item.contentType == "1") {
                                        items.add(service.createListInfo(item, false))
                                        favorites.add(item)
                                    } else if (item.contentType == "2") {
                                        items.add(service.createFeedListInfo(item, false))
                                        favorites.add(item)
                                    }
                                }
                                // The cursor comes from the last raw item even when that item was
                                // skipped. A page ending in type "3" still moves it forward.
                                sequenceId = it.list!!.last().sequenceId
                                items.add(FooterInfo())
                            }
                        }
                        // On a null response or an empty list, the view gets an empty list with no
                        // footer and the cursor stays as it was.
                        getView()?.onLoadMoreSuccess(items)
                    }

                    override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                        getView()?.onLoadMoreError()
                    }
                })
        }
    }

    override fun refreshFavorites() {
        val uid = UserInfoManager.getInstance().getUid()
        // The cursor and favorites are reset before the request. After a failed refresh both stay
        // empty, so loadFavorites keeps failing until a refresh succeeds.
        sequenceId = ""
        favorites.clear()
        ServiceGenerator.create(FavoriteApi::class.java)
            .loadData(uid, sequenceId, "0")
            .subscribe(object : NewAPISubscriber<ListResponse?>() {
                override fun onNext(response: ListResponse?) {
                    val items = arrayListOf<ListInfo>()
                    response?.let {
                        if (!it.list.isNullOrEmpty()) {
                            val service = DYRouter.getInstance()
                                .navigation(IModuleCommunityApi::class.java)
                            for (item in it.list!!) {
                                if (item.contentType == "4") {
                                    items.add(service.createCardListInfo(item, false))
                                    favorites.add(item)
                                } else if (item.contentType == "1") {
                                    items.add(service.createListInfo(item, false))
                                    favorites.add(item)
                                } else if (item.contentType == "2") {
                                    items.add(service.createFeedListInfo(item, false))
                                    favorites.add(item)
                                }
                            }
                            // Unlike load-more, the footer is added here only when at least one
                            // item was mapped.
                            sequenceId = it.list?.last()?.sequenceId ?: ""
                            if (items.isNotEmpty()) {
                                items.add(FooterInfo())
                            }
                        }
                    }
                    getView()?.onRefreshSuccess(items)
                }

                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    getView()?.onRefreshError()
                }
            })
    }
}
