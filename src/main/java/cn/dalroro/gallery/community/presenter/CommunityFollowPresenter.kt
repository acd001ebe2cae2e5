/*
 * Builds the follow-feed lists for ICommunityFollowView by fetching beans through
 * CommunityFollowApi and wrapping each one in a ListInfo row type. loadFollowList fetches without
 * a cursor, resets detailList and sets lastSequenceId. loadMoreFollow passes that cursor to
 * getFeedData, appends to detailList and moves the cursor forward. This means a page that yields a
 * non-empty sequenceId must arrive before paging can work. refreshFollowList and loadClothUpdates
 * build collocation and cloth-update rows and never touch the paging state. Non-empty feed lists
 * and collocation lists end with a FooterInfo row, while cloth-update lists do not.
 */
package cn.dalroro.gallery.community.presenter

import android.text.TextUtils
import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.community.api.CommunityFollowApi
import cn.dalroro.gallery.community.bean.ClothUpdateBean
import cn.dalroro.gallery.community.contract.ICommunityFollowPresenter
import cn.dalroro.gallery.community.contract.ICommunityFollowView
import cn.dalroro.gallery.community.item.CommunityFollowDressListInfo
import cn.dalroro.gallery.community.item.CommunityFollowEmptyListInfo
import cn.dalroro.gallery.community.item.CommunityFollowUpdateListInfo
import cn.dalroro.gallery.community.item.CommunityMoodListInfo
import cn.dalroro.gallery.community.item.CommunityRecommendInfo
import cn.dalroro.gallery.community.item.CommunityVideoListInfo
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.business.FooterInfo
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

class CommunityFollowPresenter : MvpRxPresenter<ICommunityFollowView>(), ICommunityFollowPresenter {

    /**
     * Paging cursor. It holds the sequenceId of the last non-null bean handled by loadMoreFollow
     * or loadFollowList, and stays null until one of them receives at least one bean.
     */
    private var lastSequenceId: String? = null
    /**
     * Every bean received, across pages. loadMoreFollow appends to it and loadFollowList clears it
     * first.
     */
    private val detailList = ArrayList<DetailInfoBean>()

    override fun loadMoreFollow() {
        // TextUtils.isEmpty is true for both null and "". Calling this before any bean has set the
        // cursor, or after the last bean carried an empty sequenceId, shows the error without
        // sending a request.
        if (TextUtils.isEmpty(lastSequenceId)) {
            getView()?.showError()
        } else {
            ServiceGenerator.create(CommunityFollowApi::class.java)
                    .getFeedData(lastSequenceId!!)
                    .subscribe(object : NewAPISubscriber<List<DetailInfoBean?>>() {
                        override fun onNext(list: List<DetailInfoBean?>?) {
                            onDetailsLoaded(list)
                        }

                        override fun onFailure(i: Int, s: String?, errorModel: ErrorModel?) {
                            getView()?.showError()
                        }

                        private fun onDetailsLoaded(infos: List<DetailInfoBean?>?) {
                            val list = ArrayList<ListInfo>()
                            if (infos != null) {
                                for (info in infos) {
                                    // A null entry adds no row, no detailList entry and no cursor
                                    // change.
                                    if (info == null) {
                                        continue
                                    }
                                    // Only types "1", "2" and "4" produce a row. A bean of any
                                    // other type is still recorded and still moves the cursor. For
                                    // example, a page with types "1", "3" and "2" yields 2 rows
                                    // plus a footer, 3 detailList entries, and the cursor taken
                                    // from the "2" bean.
                                    when (info.contentType) {
                                        "1" -> {
                                            list.add(CommunityMoodListInfo(info))
                                        }
                                        "2" -> {
                                            list.add(CommunityVideoListInfo(info))
                                        }
                                        "4" -> {
                                            list.add(CommunityRecommendInfo(info))
                                        }
                                    }
                                    detailList.add(info)
                                    // After the loop, the cursor is the sequenceId of the last
                                    // non-null bean, even when that bean produced no row. A null
                                    // or empty value there makes the next loadMoreFollow show an
                                    // error.
                                    lastSequenceId = info.sequenceId
                                }
                            }
                            // The footer is only added after at least one row, so an empty page
                            // calls appendItems with an empty list.
                            if (!list.isEmpty()) {
                                list.add(FooterInfo())
                            }
                            getView()?.appendItems(list)
                        }
                    })
        }
    }

    override fun refreshFollowList() {
        ServiceGenerator.create(CommunityFollowApi::class.java)
                .getRecClothPress()
                .subscribe(object : NewAPISubscriber<List<CollocationBean>>() {
                    override fun onNext(list: List<CollocationBean>?) {
                        onCollocationsLoaded(list)
                    }

                    override fun onFailure(i: Int, s: String?, errorModel: ErrorModel?) {
                        // A failed request shows the empty state, not an error.
                        getView()?.showEmpty()
                    }

                    private fun onCollocationsLoaded(collocations: List<CollocationBean>?) {
                        val list = ArrayList<ListInfo>()
                        if (collocations != null) {
                            // Any non-null response, even an empty one, gets this leading row. An
                            // empty collocation list therefore ends as
                            // [CommunityFollowEmptyListInfo, FooterInfo].
                            list.add(CommunityFollowEmptyListInfo())
                            for (bean in collocations) {
                                list.add(CommunityFollowDressListInfo(bean))
                            }
                        }
                        if (!list.isEmpty()) {
                            list.add(FooterInfo())
                            getView()?.showItems(list)
                        } else {
                            // This branch is reached only when the response itself is null,
                            // because a non-null response always adds at least the leading row.
                            getView()?.showRefreshing(true)
                        }
                    }
                })
    }

    override fun loadFollowList() {
        ServiceGenerator.create(CommunityFollowApi::class.java)
                .getFeedData()
                .subscribe(object : NewAPISubscriber<List<DetailInfoBean>>() {
                    override fun onNext(list: List<DetailInfoBean>?) {
                        onMoreDetailsLoaded(list)
                    }

                    override fun onFailure(i: Int, s: String?, errorModel: ErrorModel?) {
                        getView()?.showEmpty()
                    }

                    private fun onMoreDetailsLoaded(details: List<DetailInfoBean>?) {
                        val list = ArrayList<ListInfo>()
                        //刷新则需要清空原有数据
                        detailList.clear()
                        if (details != null) {
                            for (bean in details) {
                                // The element type is non-null, so there is no null check here,
                                // unlike in loadMoreFollow. Row mapping uses the same three types.
                                when (bean.contentType) {
                                    "1" -> {
                                        list.add(CommunityMoodListInfo(bean))
                                    }
                                    "2" -> {
                                        list.add(CommunityVideoListInfo(bean))
                                    }
                                    "4" -> {
                                        list.add(CommunityRecommendInfo(bean))
                                    }
                                }
                                detailList.add(bean)
                                // If details is null or empty, detailList has already been cleared
                                // but lastSequenceId keeps its earlier value. A later
                                // loadMoreFollow then still pages from that old cursor.
                                lastSequenceId = bean.sequenceId
                            }
                        }
                        if (!list.isEmpty()) {
                            list.add(FooterInfo())
                        }
                        // showItems is called even when the list is empty, with no footer in
                        // that case.
                        getView()?.showItems(list)
                    }
                })
    }

    override fun loadClothUpdates() {
        ServiceGenerator.create(CommunityFollowApi::class.java)
                .getMoreCloth()
                .subscribe(object : NewAPISubscriber<List<ClothUpdateBean>>() {

                    override fun onNext(list: List<ClothUpdateBean>?) {
                        onUpdatesLoaded(list)
                    }

                    override fun onFailure(i: Int, s: String?, errorModel: ErrorModel?) {
                        // On failure the view gets null. A successful but null response gives an
                        // empty list instead, so the view can tell the two cases apart.
                        getView()?.showFollowItems(null)
                    }

                    private fun onUpdatesLoaded(updates: List<ClothUpdateBean>?) {
                        val list = ArrayList<ListInfo>()
                        if (updates != null) {
                            for (update in updates) {
                                // Each update becomes exactly one row, with no filtering and no
                                // footer.
                                list.add(CommunityFollowUpdateListInfo(update))
                            }
                        }
                        getView()?.showFollowItems(list)
                    }
                })
    }

}
