/*
 * Loads the community feed and further recommended posts through CommunityApi and turns each
 * response into ListInfo rows for the attached view. loadCommunity builds the first page in a
 * fixed order: a wardrobe row from clothPressList, a collocation row from the filtered clothList,
 * and then one recommend row per non-null content entry. Both loaders store the sequenceId of the
 * last recommend entry in lastSequenceId. loadRecommendList sends that value as its paging cursor,
 * so paging only works after a load has delivered recommend content. A failure shows the error
 * view for the first page and the retry view for paging.
 */
package cn.dalroro.gallery.community

import android.text.TextUtils

import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.gallery.api.community.CollocationImageTag
import cn.dalroro.gallery.api.community.CommunityBean
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.community.item.CommunityCollocationInfo
import cn.dalroro.gallery.community.item.CommunityRecommendInfo
import cn.dalroro.gallery.community.item.CommunityWardrobeInfo
import cn.dalroro.university.lib.list.ListInfo

import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

import java.util.Comparator

import kotlin.random.Random

class CommunityPresenter : MvpRxPresenter<IView>(), IPresenter {

    /**
     * Paging cursor shared by both loaders: the sequenceId of the last recommend entry received,
     * null until one arrives.
     */
    private var lastSequenceId: String? = null

    override fun loadRecommendList() {
        // isEmpty treats null as empty, so with no cursor no request is sent and the view shows
        // the retry view instead.
        if (TextUtils.isEmpty(lastSequenceId)) {
            view?.showRetryView()
        } else {
            val api = ServiceGenerator.create(CommunityApi::class.java)
            api.getRecommendList(lastSequenceId!!).subscribe(object : NewAPISubscriber<List<DetailInfoBean>>() {
                override fun onNext(t: List<DetailInfoBean>?) {
                    val items = arrayListOf<ListInfo>()
                    t?.let {
                        for (info in it) {
                            if (info == null) continue
                            items.add(CommunityRecommendInfo(info))
                            // This is overwritten on each pass, so after the loop it holds the
                            // last entry's id, and an empty or null response keeps the previous
                            // cursor; if that last id is null, the next call shows the retry view.
                            lastSequenceId = info?.sequenceId
                        }
                    }
                    // This runs even when the response is null, so the view then receives an empty
                    // list.
                    view?.showRecommendItems(items)
                }

                override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                    view?.showRetryView()
                }
            })
        }

    }

    override fun loadCommunity() {
        val api = ServiceGenerator.create(CommunityApi::class.java)
        api.getCommunity().subscribe(object : NewAPISubscriber<CommunityBean>() {
            override fun onNext(t: CommunityBean?) {
                val items = arrayListOf<ListInfo>()
                t?.let {
                    // The wardrobe row is added only when the press list is non-empty.
                    it.clothPressList?.let {
                        if (it.isNotEmpty()) {
                            items.add(CommunityWardrobeInfo(it))
                        }
                    }
                    it.clothList?.let {
                        // Collocations with no image that has three or more tags are dropped here,
                        // and the wardrobe row, if any, stays above this row.
                        val list = filterCollectionList(it)
                        if (list.isNotEmpty()) {
                            items.add(CommunityCollocationInfo(list))
                        }
                    }
                    it.contentList?.let {
                        for (info in it) {
                            if (info == null) continue
                            items.add(CommunityRecommendInfo(info))
                            // Same cursor rule as in loadRecommendList: the last non-null content
                            // entry sets the next page's cursor.
                            lastSequenceId = info?.sequenceId
                        }
                    }
                }
                view?.showCommunityItems(items)
            }

            override fun onFailure(code: Int, message: String?, model: ErrorModel?) {
                view?.showError()
            }
        })
    }

    // For each collocation, the first image with at least three tags keeps three randomly chosen ones
    private fun filterCollectionList(list: List<CollocationBean>?): List<CollocationBean> {
        // The beans are changed in place, so the tag lists of the caller's objects are replaced as
        // well.
        val collection = arrayListOf<CollocationBean>()
        list?.let {
            // Marks that the current collocation already had an image trimmed; it is reset at the
            // end of each collocation.
            var atLeastOne = false
            for (info in it) {
                info.clothImageList?.let {
                    for (img in it) {
                        img.clothImageTagList?.let {
                            if (it.size >= 3) {
                                // A sorted set keeps the picked indices distinct and in ascending
                                // order.
                                val set = sortedSetOf(object : Comparator<Int> {
                                    override fun compare(left: Int?, right: Int?): Int {
                                        if (left == null || right == null) return 0
                                        return left.compareTo(right)

                                    }
                                })
                                // Random indices are drawn until three distinct ones exist, and
                                // repeats are absorbed by the set; the size check above guarantees
                                // the loop ends. For example, with 5 tags, draws 4, 1, 4, 0 give
                                // {0, 1, 4}.
                                while (set.size < 3) {
                                    set.add(Random.nextInt(img.clothImageTagList!!.size))
                                }
                                val tagList = arrayListOf<CollocationImageTag>()
                                // pollFirst removes the smallest index each time, so the three
                                // kept tags stay in their original relative order.
                                tagList.add(img.clothImageTagList!![set.pollFirst()])
                                tagList.add(img.clothImageTagList!![set.pollFirst()])
                                tagList.add(img.clothImageTagList!![set.pollFirst()])
                                img.clothImageTagList = tagList
                                collection.add(info)
                                atLeastOne = true
                            }
                        }
                        // Only the first qualifying image is trimmed; later images of the same
                        // collocation keep all their tags.
                        if (atLeastOne) break
                    }
                }
                atLeastOne = false
            }
        }
        return collection
    }
}
