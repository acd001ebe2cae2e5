/*
 * Builds the community page list for one channel and pages through it. search stores the channel
 * id and content type, then requests the first page from CommunityApi. Channel "0" gets the home
 * payload: banner, wardrobe, collocations and content. Any other channel gets the recommend feed:
 * banner and content. Both first-page paths clear and refill loadedContents and set
 * lastSequenceId, which loadMore then sends as its cursor and uses to skip repeats when appending.
 * Each method first calls PatchProxy.proxy and, when the result reports isSupport, returns at once
 * instead of running its own body.
 */
package cn.dalroro.gallery.community.presenter

import android.text.TextUtils
import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.gallery.api.community.CollocationImageTag
import cn.dalroro.gallery.api.community.CommunityBean
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.api.community.WardrobeBean
import cn.dalroro.gallery.community.CommunityApi
import cn.dalroro.gallery.community.contract.IPresenter
import cn.dalroro.gallery.community.contract.IView
import cn.dalroro.gallery.community.item.CommunityBannerInfo
import cn.dalroro.gallery.community.item.CommunityCollocationInfo
import cn.dalroro.gallery.community.item.CommunityMoodListInfo
import cn.dalroro.gallery.community.item.CommunityRecommendInfo
import cn.dalroro.gallery.community.item.CommunityVideoListInfo
import cn.dalroro.gallery.community.item.CommunityWardrobeInfo
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.business.FooterInfo
import com.alibaba.fastjson.JSON
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.utils.DYKV
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.dranorex.api.home.ResourceItem
import com.dranorex.api.launch.api.IModuleLaunchProvider
import java.util.TreeSet
import kotlin.random.Random

/**
 * 社区首页Presenter
 */
class CommunityPresenter : MvpRxPresenter<IView>(), IPresenter {

    /**
     * Holds the PatchRedirect handed to each PatchProxy.proxy call in this class; it starts as
     * null.
     */
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * Paging cursor: the sequenceId of the last item taken in, which loadMore sends with its
     * request. While it is null or empty, loadMore reports failure without making a request, so a
     * first page must have produced at least one item before paging works.
     */
    private var lastSequenceId: String? = null

    /**
     * Channel id from search; "0" selects the home feed. It is also compared with upNewNid to
     * decide the tip and used to filter banner items, and a null value is sent to the API as an
     * empty string.
     */
    private var nid: String? = null
    /**
     * Set by search and sent with every feed request; reading it before search has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentType: String
    /**
     * Counts automatic loadMore repeats after pages that add nothing new. load resets it to 0 and
     * onMoreLoaded stops at 3, so one call to load makes at most four requests in a row.
     */
    private var retryCount = 0

    /**
     * Items already placed in the current list, matched with contains, which uses equals of
     * DetailInfoBean. Both first-page loaders clear it, while onMoreLoaded only adds to it, so an
     * item repeated on a later page is dropped.
     */
    private val loadedContents = mutableListOf<DetailInfoBean>()

    /**
     * Picks the collocations to show: only beans whose images carry at least two tags in total.
     * Each chosen bean is changed so that just two tags remain. It first tries a single image with
     * two or more tags, and otherwise pools tags across images. Null input returns an empty list.
     * Example: images with 1 and 1 tags total 2, no single image qualifies, so the pooled path
     * keeps both.
     */
    private fun collectCollocations(collocationList: List<CollocationBean>?): List<CollocationBean> {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(collocationList),
            this,
            patchRedirect,
            false,
            1380,
            arrayOf<Class<*>>(
                List::class.java
            ),
            List::class.java
        )
        // A supported proxy result replaces the whole computation; the cast to the list type is
        // unchecked.
        if (result.isSupport) {
            return result.result as List<CollocationBean>
        }
        val collocations = ArrayList<CollocationBean>()
        collocationList?.forEach {
            // Beans with a null or empty image list are skipped entirely.
            if (it.clothImageList != null && it.clothImageList!!.isNotEmpty()) {
                var tagCount = 0
                it.clothImageList!!.forEach { image ->
                    if (image.clothImageTagList != null) {
                        tagCount += image.clothImageTagList!!.size
                    }
                }
                // 最少含有2个标签的img
                if (tagCount >= 2) {
                    // addClothImageList adds the bean itself when it returns true; the pooled path
                    // runs only on false, so each bean is added at most once.
                    if (!addClothImageList(collocations, it)) {
                        addClothAllImageListTag(collocations, it)
                    }
                }
            }
        }
        return collocations
    }

    /**
     * Finds the first image with at least two tags, trims its tag list to two distinct random
     * tags, adds the bean to collocations and returns true. Later images are left as they were.
     * Returns false and adds nothing when no image has two tags.
     */
    private fun addClothImageList(
        collocations: ArrayList<CollocationBean>,
        it: CollocationBean
    ): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(collocations, it),
            this,
            patchRedirect, false,
            1382,
            arrayOf<Class<*>>(
                ArrayList::class.java, CollocationBean::class.java
            ),
            java.lang.Boolean.TYPE
        )
        if (result.isSupport) {
            return result.result as Boolean
        }
        it.clothImageList!!.forEach { image ->
            if (image.clothImageTagList != null && image.clothImageTagList!!.size >= 2) {
                // A sorted set of distinct indices; drawing until it holds two guarantees two
                // different tags. The size check above keeps this loop finite, because with fewer
                // than two tags a second distinct index could never appear.
                val posSet = TreeSet<Int> { x, y ->
                    if (x != null && y != null) x.compareTo(y) else 0
                }
                while (posSet.size < 2) {
                    posSet.add(Random.nextInt(image.clothImageTagList!!.size))
                }
                val tagList = ArrayList<CollocationImageTag>()
                // pollFirst yields the smaller index first, so the two kept tags stay in their
                // original order. Example: draws 3, 3, 1 leave {1, 3}, so tag 1 then tag 3 are
                // kept.
                tagList.add(image.clothImageTagList!![posSet.pollFirst()!!])
                tagList.add(image.clothImageTagList!![posSet.pollFirst()!!])
                // Assigns to the image object held by the passed bean, so the caller's
                // CollocationBean is changed in place.
                image.clothImageTagList = tagList
                collocations.add(it)
                return true
            }
        }
        return false
    }

    /**
     * Runs when no single image holds two tags. It flattens the tags of all images in image order,
     * keeps two of them as the tag list of the first image, then adds the bean.
     * collectCollocations calls it only when the total tag count is at least two, so indices 0 and
     * 1 exist.
     */
    private fun addClothAllImageListTag(
        collocations: ArrayList<CollocationBean>,
        it: CollocationBean
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(collocations, it),
                this,
                patchRedirect,
                false,
                1381,
                arrayOf<Class<*>>(
                    ArrayList::class.java, CollocationBean::class.java
                ),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // 在所有标签中获取2个数据，跨越图片
        val posSet = TreeSet<Int> { x, y ->
            if (x != null && y != null) x.compareTo(y) else 0
        }
        // nextInt(2) yields only 0 or 1, so the loop ends with exactly {0, 1}, and the first two
        // pooled tags are the ones kept.
        while (posSet.size < 2) {
            posSet.add(Random.nextInt(2))
        }
        val tagList = ArrayList<CollocationImageTag>()
        it.clothImageList!!.forEach { image ->
            image.clothImageTagList?.forEach { tag ->
                tagList.add(tag)
            }
        }
        val resultList = ArrayList<CollocationImageTag>()
        resultList.add(tagList[posSet.pollFirst()!!])
        resultList.add(tagList[posSet.pollFirst()!!])
        // 替换掉标签数据，仅保留两条跨域
        it.clothImageList!![0].clothImageTagList = resultList
        collocations.add(it)
    }

    /**
     * 请求兴趣推荐频道数据
     */
    private fun loadRecommendFeed() {
        // Requests the first page of an interest channel; on success the built list replaces
        // whatever the view showed.
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                1378,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // upNew is sent as "1" only when the launch config's upNewNid equals this channel's nid.
        // With Kotlin ==, both being null also counts as a match, and a missing provider or detail
        // makes this side null.
        val illusionUpNewNid =
            DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)?.getOnlineVersionDetail()?.upNewNid
        val isShowTip = illusionUpNewNid == nid
        val feedSubscriber = ServiceGenerator.create(CommunityApi::class.java)
            .loadFeedData(nid ?: "", contentType, upNew = if (isShowTip) "1" else null)
        // The subscriber captures isShowTip from this call, builds the list on success and shows
        // the empty state on error.
        feedSubscriber.subscribe(object : NewAPISubscriber<List<DetailInfoBean?>?>() {
            override fun onNext(data: List<DetailInfoBean?>?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(data),
                        this,
                        patchRedirect,
                        false,
                        1680,
                        arrayOf<Class<*>>(
                            Any::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                onFeedLoaded(data)
            }

            // Rebuilds the whole list in order: banner, content items, then a footer, and passes
            // it to showData. The banner is added only when the feed is non-empty. A null data
            // list still clears loadedContents and sends an empty list to showData.
            private fun onFeedLoaded(data: List<DetailInfoBean?>?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(data),
                        this,
                        patchRedirect,
                        false,
                        1679,
                        arrayOf<Class<*>>(
                            List::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                val itemList = ArrayList<ListInfo>()
                loadedContents.clear()
                data?.let { list ->
                    // 添加兴趣推荐频道顶部的banner数据
                    val bannerJsonStr = DYKV.getDefault().getString("bannerKey")
                    if (!TextUtils.isEmpty(bannerJsonStr) && list.isNotEmpty()) {
                        val jsonObject: MutableMap<*, *> =
                            JSON.parseObject(bannerJsonStr, MutableMap::class.java)
                        val o = jsonObject["1"]
                        if (o is List<*> && o.isNotEmpty()) {
                            val sids: MutableList<ResourceItem> = ArrayList()
                            for (res in o) {
                                val item: ResourceItem =
                                    JSON.parseObject(JSON.toJSONString(res), ResourceItem::class.java)
                                if (item.nid == nid) {
                                    sids.add(item)
                                }
                            }
                            if (sids.isNotEmpty()) {
                                itemList.add(CommunityBannerInfo(sids))
                            }
                        }
                    }

                    // When the tip applies, the message is hidden and the first item's contentId
                    // is stored under "upNewNidKey"; that value is null if the first item is null.
                    if (isShowTip) {
                        getView()?.hideMessage()
                        if (list.isNotEmpty())
                            DYKV.getDefault().putString("upNewNidKey", list[0]?.contentId)
                    }

                    // Items are mapped by contentType: "1" to mood, "2" to video, "4" to
                    // recommend. Other types get no list entry but are still recorded and still
                    // move lastSequenceId, so the cursor ends at the last new non-null item of the
                    // page.
                    list.forEach {
                        if (it != null && !loadedContents.contains(it)) {
                            when (it.contentType) {
                                "1" -> {
                                    itemList.add(CommunityMoodListInfo(it))
                                }
                                "2" -> {
                                    itemList.add(CommunityVideoListInfo(it))
                                }
                                "4" -> {
                                    itemList.add(CommunityRecommendInfo(it))
                                }
                            }
                            loadedContents.add(it)
                            lastSequenceId = it.sequenceId
                        }
                    }
                }
                // The footer goes last and only when something was added; an empty list reaches
                // showData without one.
                if (itemList.isNotEmpty()) {
                    itemList.add(FooterInfo())
                }
                getView()?.showData(itemList)
            }


            override fun onError(code: Int, message: String?, errorModel: ErrorModel?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(code, message, errorModel),
                        this,
                        patchRedirect,
                        false,
                        1681,
                        arrayOf<Class<*>>(
                            Int::class.java,
                            String::class.java,
                            ErrorModel::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                // Any first-page error shows the empty state and leaves lastSequenceId and
                // loadedContents as they were.
                getView()?.showEmpty(true)
            }
        })
    }

    /**
     * 请求首页推荐频道数据
     */
    private fun loadHomeFeed() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                1379,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // The home request carries no arguments; neither nid nor contentType is sent.
        val communityFeedSubscriber = ServiceGenerator.create(CommunityApi::class.java)
            .loadData()
        communityFeedSubscriber.subscribe(object : NewAPISubscriber<CommunityBean?>() {
            override fun onNext(data: CommunityBean?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(data),
                        this,
                        patchRedirect,
                        false,
                        1619,
                        arrayOf<Class<*>>(
                            Any::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                onFeedLoaded(data)
            }

            // Assembles the home list in a fixed order: banner, wardrobe, collocations, content
            // items, footer. Each section is added only when it has entries, and the result
            // replaces the view's data through showData.
            private fun onFeedLoaded(data: CommunityBean?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(data),
                        this,
                        patchRedirect,
                        false,
                        1618,
                        arrayOf<Class<*>>(
                            CommunityBean::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                val itemList = ArrayList<ListInfo>()

                // 添加页面顶部的banner数据
                val bannerJsonStr = DYKV.getDefault().getString("bannerKey")
                if (!TextUtils.isEmpty(bannerJsonStr)) {
                    val jsonObject: MutableMap<*, *> =
                        JSON.parseObject(bannerJsonStr, MutableMap::class.java)
                    val o = jsonObject["1"]
                    if (o is List<*> && o.isNotEmpty()) {
                        val sids: MutableList<ResourceItem> = ArrayList()
                        for (res in o) {
                            val item: ResourceItem =
                                JSON.parseObject(JSON.toJSONString(res), ResourceItem::class.java)
                            // Unlike the recommend feed, banner items with an empty nid are kept
                            // too, and the banner is built even when data is null.
                            if (item.nid == nid || TextUtils.isEmpty(item.nid)) {
                                sids.add(item)
                            }
                        }
                        if (sids.isNotEmpty()) {
                            itemList.add(CommunityBannerInfo(sids))
                        }
                    }
                }

                // 衣柜
                data?.clothPressList?.let {
                    var wardrobePresses = ArrayList<WardrobeBean>()
                    if (it.isNotEmpty()) {
                        // When the press list is non-empty and homeRankEnable is "1", a blank
                        // WardrobeBean goes at index 0 ahead of the real entries. Example: 3
                        // entries with the flag on give 4 beans, while an empty list gives no
                        // wardrobe section even with the flag on.
                        if (DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)?.getOnlineVersionDetail()?.homeRankEnable == "1") {
                            wardrobePresses.add(WardrobeBean())
                        }
                        wardrobePresses.addAll(it)
                    }

                    if (wardrobePresses.isNotEmpty()) {
                        itemList.add(CommunityWardrobeInfo(wardrobePresses))
                    }
                }

                // 搭配
                if (data != null) {
                    // collectCollocations trims the tag lists of the beans in data.clothList in
                    // place, so data is changed as a side effect.
                    val collocationList = collectCollocations(data.clothList)
                    if (collocationList.isNotEmpty()) {
                        itemList.add(CommunityCollocationInfo(collocationList))
                    }
                }

                // 精彩
                loadedContents.clear()
                data?.contentList?.forEach {
                    // Like the recommend feed, this clears loadedContents first, so only repeats
                    // within this feed are skipped.
                    if (!loadedContents.contains(it)) {
                        when (it.contentType) {
                            "1" -> {
                                itemList.add(CommunityMoodListInfo(it))
                            }
                            "2" -> {
                                itemList.add(CommunityVideoListInfo(it))
                            }
                            "4" -> {
                                itemList.add(CommunityRecommendInfo(it))
                            }
                        }
                        loadedContents.add(it)
                        // As in the recommend feed, the cursor moves only on items not yet seen;
                        // onMoreLoaded moves it on every non-null item.
                        lastSequenceId = it.sequenceId
                    }
                }
                if (itemList.isNotEmpty()) {
                    itemList.add(FooterInfo())
                }
                getView()?.showData(itemList)
            }

            override fun onError(code: Int, message: String?, errorModel: ErrorModel?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(code, message, errorModel),
                        this,
                        patchRedirect,
                        false,
                        1620,
                        arrayOf<Class<*>>(
                            Int::class.java,
                            String::class.java,
                            ErrorModel::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                // Errors show the empty state, as in the recommend feed.
                getView()?.showEmpty(true)
            }
        })
    }

    /**
     * Starts a fresh run of loadMore with the retry count reset. It reuses the cursor left by the
     * last page rather than requesting the first page again.
     */
    override fun load() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                1384,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        retryCount = 0
        loadMore()
    }

    /**
     * 获取更多
     */
    fun loadMore() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                patchRedirect,
                false,
                1383,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // No cursor means no first page has supplied an item, so the view is told the load failed
        // and no request is made.
        if (TextUtils.isEmpty(lastSequenceId)) {
            getView()?.onLoadMoreFailed()
            return
        }
        // Same upNew rule as the first-page request, computed again on each call.
        val illusionUpNewNid =
            DYRouter.getInstance().navigation(IModuleLaunchProvider::class.java)?.getOnlineVersionDetail()?.upNewNid
        val isShowTip = illusionUpNewNid == nid
        val moreFeedSubscriber = ServiceGenerator.create(CommunityApi::class.java)
            .loadMoreFeedData(
                nid ?: "", contentType, lastSequenceId!!,
                upNew = if (isShowTip) "1" else null
            )
        moreFeedSubscriber.subscribe(object : NewAPISubscriber<List<DetailInfoBean?>?>() {
            override fun onNext(data: List<DetailInfoBean?>?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(data),
                        this,
                        patchRedirect,
                        false,
                        1433,
                        arrayOf<Class<*>>(
                            Any::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                onMoreLoaded(data)
            }

            // Appends a page: items already in loadedContents are skipped, and new ones are mapped
            // by contentType and recorded. Null or empty data appends an empty list at once,
            // without any retry.
            private fun onMoreLoaded(data: List<DetailInfoBean?>?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(data),
                        this,
                        patchRedirect,
                        false,
                        1432,
                        arrayOf<Class<*>>(
                            List::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                val itemList = ArrayList<ListInfo>()
                if (data.isNullOrEmpty()) {
                    getView()?.appendData(itemList)
                    return
                }
                data.forEach {
                    if (it != null) {
                        // The cursor moves on every non-null item, duplicates included, so a retry
                        // asks for the page after this one rather than the same page again.
                        lastSequenceId = it.sequenceId
                        if (!loadedContents.contains(it)) {
                            if (it.contentType == "4") {
                                itemList.add(CommunityRecommendInfo(it))
                            } else if (it.contentType == "2") {
                                itemList.add(CommunityVideoListInfo(it))
                            } else if (it.contentType == "1") {
                                itemList.add(CommunityMoodListInfo(it))
                            }
                            loadedContents.add(it)
                        }
                    }
                }
                // Each non-empty page carries its own FooterInfo. A page with no new displayable
                // items calls loadMore again while retryCount is below 3, and after three retries
                // an empty list is appended. Example: starting from 0, pages of only duplicates
                // retry at counts 1, 2 and 3, then append empty.
                if (itemList.isNotEmpty()) {
                    itemList.add(FooterInfo())
                    getView()?.appendData(itemList)
                } else if (retryCount < 3) {
                    retryCount++
                    loadMore()
                } else getView()?.appendData(itemList)
            }

            override fun onError(code: Int, message: String?, errorModel: ErrorModel?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(code, message, errorModel),
                        this,
                        patchRedirect,
                        false,
                        1434,
                        arrayOf<Class<*>>(
                            Int::class.java,
                            String::class.java,
                            ErrorModel::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                // A request error reports a failed load-more; it does not retry and leaves
                // retryCount unchanged.
                getView()?.onLoadMoreFailed()
            }
        })
    }

    /**
     * Entry point for a channel: stores nid and contentType, then "0" loads the home feed and any
     * other value, null included, loads the recommend feed. lastSequenceId is not cleared here, so
     * until the new first page arrives, loadMore would still send the previous cursor.
     */
    override fun search(nid: String?, contentType: String) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(nid, contentType),
                this,
                patchRedirect,
                false,
                1377,
                arrayOf(
                    String::class.java,
                    String::class.java
                ),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        this.nid = nid
        this.contentType = contentType
        if (nid == "0") {
            // 首页推荐频道
            loadHomeFeed()
        } else {
            // 兴趣推荐频道
            loadRecommendFeed()
        }
    }
}
