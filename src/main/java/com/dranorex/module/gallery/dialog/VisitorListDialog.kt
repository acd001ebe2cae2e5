/*
 * Bottom-sheet dialog that shows one cloth press's owner header and a paged list of its visitors.
 * onCreate builds the views, sizes the window, and then requests a first page of 20 with offset
 * "0" and isForward 0. Each pull-up then requests the next 20 using the seqId of the last visitor
 * loaded, with isForward 1. The first page replaces the contents of the items list, and later
 * pages append to it. Because items is the same list the adapter renders, every change is followed
 * by notifyDataSetChanged. An empty or failed first page shows the empty view, and an empty later
 * page marks the list as having no more data.
 */
package com.dranorex.module.gallery.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.libpullupanddown.DYRefreshLayout
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.module.home.R
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.lib.util.OssImageUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.dranorex.DYStatusView
import com.dranorex.module.gallery.api.GalleryApi
import com.dranorex.module.gallery.bean.BrowseListResponse
import com.dranorex.module.gallery.dot.GalleryDot
import com.dranorex.sdk.flutter.FlutterPageManager

/**
 * Implements OnLoadMoreListener so that the refresh layout calls onLoadMore when the user pulls up
 * at the bottom of the list.
 */
class VisitorListDialog(context: Context, var clothPressId: String, var isHomePage: Boolean) : Dialog(context, R.style.ActionSheet), OnLoadMoreListener {

    private lateinit var iconAvatar: DYImageView
    private lateinit var nickname: TextView
    private lateinit var iconClose: ImageView
    private lateinit var charmValue: TextView
    private lateinit var visitorListView: RecyclerView
    private lateinit var dyRefreshView: DYRefreshLayout
    private lateinit var dyStatusView: DYStatusView
    private lateinit var visitHint: TextView
    /**
     * Created in initViews and handed to ListAdapter; it stays null until then.
     */
    private var items: MutableList<ListInfo>? = null
    // Paging offset: seqId of the last visitor loaded so far
    private var seqId: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        val patchRedirect = patchRedirect
        // When the proxy reports isSupport, the normal creation below is skipped entirely.
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(savedInstanceState), this, patchRedirect, false, 419, arrayOf(Bundle::class.java), Void.TYPE)
        if (!proxy.isSupport) {
            super.onCreate(savedInstanceState)
            // Views must be bound before loading starts, because the network callbacks write into
            // these lateinit fields.
            initViews()
            val win = window
            // Full width and a fixed 644dp height, anchored to the bottom edge.
            win?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DYDensityUtils.dpToPx(644f))
            win?.setGravity(Gravity.BOTTOM)
            win?.setWindowAnimations(com.evmeto.module.LibCommonMaterial.R.style.ActionSheet_AnimStyle)
            loadInitialData()
        }
    }

    private fun initViews() {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 427, arrayOf(), Void.TYPE)
        if (!proxy.isSupport) {
            setContentView(R.layout.visitor_list_layout)
            iconAvatar = findViewById(R.id.icon_avatar)
            nickname = findViewById(R.id.nickname)
            iconClose = findViewById(R.id.dialog_close)
            charmValue = findViewById(R.id.charm_value)
            visitorListView = findViewById(R.id.visitor_list_view)
            dyRefreshView = findViewById(R.id.visitor_dialog_refresh)
            dyStatusView = findViewById(R.id.visitor_dialog_status_view)
            visitHint = findViewById(R.id.dialog_hint)

            // Pull-down refresh is off and auto-load is off, so the next page is fetched only when
            // the user pulls up.
            dyRefreshView.setEnableRefresh(false)
            dyRefreshView.setOnLoadMoreListener(this)
            dyRefreshView.setEnableAutoLoadMore(false)

            val listItems = ArrayList<ListItem>()
            // The row's click listener closes the dialog; VisitorItem passes it on to each
            // holder's bindInfo.
            listItems.add(VisitorItem(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val patchRedirect = patchRedirect
                    val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 532, arrayOf<Class<*>>(View::class.java), Void.TYPE)
                    if (!proxy.isSupport) {
                        this@VisitorListDialog.dismiss()
                    }
                }
            }, isHomePage))
            items = mutableListOf()
            // mutableListOf yields a java.util.ArrayList on the JVM, which makes this cast
            // succeed; the adapter then shares this exact list.
            val adapter = ListAdapter(context, listItems, items as ArrayList<ListInfo>)
            visitorListView.layoutManager = LinearLayoutManager(context)
            visitorListView.adapter = adapter

            iconClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val patchRedirect = patchRedirect
                    val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 398, arrayOf<Class<*>>(View::class.java), Void.TYPE)
                    if (!proxy.isSupport) {
                        this@VisitorListDialog.dismiss()
                    }
                }
            })
        }
    }

    private fun loadInitialData() {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 420, arrayOf(), Void.TYPE)
        if (!proxy.isSupport) {
            // Currently the only start-up step is fetching the first page.
            loadFirstPage()
        }
    }

    private fun loadFirstPage() {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 422, arrayOf(), Void.TYPE)
        if (!proxy.isSupport) {
            // The first request passes offset "0" and isForward 0, while the page size of 20
            // matches the one loadMore uses.
            ServiceGenerator.create<GalleryApi>(GalleryApi::class.java).getBrowseList("20", "0", 0, clothPressId).subscribe(
                object : NewAPISubscriber<BrowseListResponse>() {
                    override fun onFailure(code: Int, message: String?, error: ErrorModel?) {
                        val patchRedirect = patchRedirect
                        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(code, message, error), this, patchRedirect, false, 527, arrayOf<Class<*>>(Integer.TYPE, String::class.java, ErrorModel::class.java), Void.TYPE)
                        if (proxy.isSupport) {
                            return
                        }
                        // A failed request looks the same to the user as a press with no visitors.
                        showEmptyState()
                    }

                    override fun onNext(response: BrowseListResponse?) {
                        val patchRedirect = patchRedirect
                        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(response), this, patchRedirect, false, 525, arrayOf<Class<*>>(BrowseListResponse::class.java), Void.TYPE)
                        if (proxy.isSupport) {
                            return
                        }
                        // The header is bound before the list is checked, so the owner details
                        // still appear when there are no visitors.
                        bindUserInfo(response)
                        val listInfos: MutableList<ListInfo> = mutableListOf()
                        // seqId advances only when visitors arrived; for example, if the last of
                        // 20 entries has seqId "57", the next loadMore sends offset "57".
                        if (response != null && !response.danmuVoList.isNullOrEmpty()) {
                            response.danmuVoList.forEach {
                                listInfos.add(VisitorListInfo(it, clothPressId))
                            }
                            seqId = response.danmuVoList.last().seqId
                        }
                        refreshList(listInfos)
                    }
                }
            )
        }
    }

    private fun bindUserInfo(response: BrowseListResponse?) {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(response), this, patchRedirect, false, 421, arrayOf(BrowseListResponse::class.java), Void.TYPE)
        if (!proxy.isSupport) {
            // A null response or user leaves the avatar URL, nickname and charm text null.
            DYImageLoader.getInstance().loadImage(context, iconAvatar, OssImageUtils.appendAvatarStyle(response?.user?.avatar))
            nickname.text = response?.user?.nickname
            charmValue.text = response?.hot

            val uid = response?.user?.uid
            // Only when the press's owner is the signed-in user does the hint become a clickable
            // two-colour HTML line.
            if (uid == UserInfoManager.getInstance().uid) {
                visitHint.text = Html.fromHtml("<font color='#999999'>好友互访、点赞、评论提升魅力值</font><font color='#996cf5'>  成为装扮达人 ></font>")
                visitHint.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val patchRedirect = patchRedirect
                        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 399, arrayOf<Class<*>>(View::class.java), Void.TYPE)
                        if (!proxy.isSupport) {
                            val params: HashMap<String, String> = HashMap()
                            params["clothPressId"] = clothPressId
                            // This opens the Flutter contribution page for this press, sends a
                            // click dot, and then closes the dialog.
                            FlutterPageManager.openPageWithParams(context, "/dress/contribution", params)
                            GalleryDot.sendClickSubmitDot(response?.user?.uid, clothPressId)
                            this@VisitorListDialog.dismiss()
                        }
                    }
                })
            }
        }
    }

    private fun refreshList(listInfos: MutableList<ListInfo>) {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(listInfos), this, patchRedirect, false, 424, arrayOf(MutableList::class.java), Void.TYPE)
        if (!proxy.isSupport) {
            // This ends any refresh indicator even though pull-down refresh is disabled.
            dyRefreshView.finishRefresh()
            // On an empty first page the list is left as it was and the empty view is shown
            // instead.
            if (listInfos.isEmpty()) {
                showEmptyState()
            } else {
                // Clearing before adding makes each first-page load replace the rows rather than
                // duplicate them.
                items?.clear()
                items?.addAll(listInfos)
                visitorListView.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun showEmptyState() {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 423, arrayOf(), Void.TYPE)
        if (!proxy.isSupport) {
            dyStatusView.showEmptyView()
            dyStatusView.setEmptyMessageTextView("还没有访客~")
        }
    }

    private fun loadMore() {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 426, arrayOf(), Void.TYPE)
        if (!proxy.isSupport) {
            // Paging continues from the stored seqId, and isForward 1 asks for the following
            // entries.
            ServiceGenerator.create<GalleryApi>(GalleryApi::class.java).getBrowseList("20", seqId, 1, clothPressId).subscribe(
                object : NewAPISubscriber<BrowseListResponse>() {

                    override fun onFailure(code: Int, message: String?, error: ErrorModel?) {
                        // Only the loading indicator is stopped; seqId is left unchanged, so the
                        // next pull retries the same offset.
                        dyRefreshView.finishLoadMore()
                    }

                    override fun onNext(response: BrowseListResponse?) {
                        val patchRedirect = patchRedirect
                        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(response), this, patchRedirect, false, 343, arrayOf<Class<*>>(BrowseListResponse::class.java), Void.TYPE)
                        if (proxy.isSupport) {
                            return
                        }
                        val listInfos: MutableList<ListInfo> = mutableListOf()
                        if (response != null && !response.danmuVoList.isNullOrEmpty()) {
                            response.danmuVoList.forEach {
                                listInfos.add(VisitorListInfo(it, clothPressId))
                            }
                            // The cursor moves to the last returned visitor, ready for the
                            // following page.
                            seqId = response.danmuVoList.last().seqId
                        }
                        appendList(listInfos)
                    }
                }
            )
        }
    }

    /**
     * Appends a later page to the shared list; loadMore calls it after each successful response.
     */
    fun appendList(list: List<ListInfo>) {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf(list), this, patchRedirect, false, 425, arrayOf(List::class.java), Void.TYPE)
        if (!proxy.isSupport) {
            dyRefreshView.finishLoadMore()
            if (list.isEmpty()) {
                // After this call the layout stops offering load-more, so an empty page ends
                // paging.
                dyRefreshView.setNoMoreData(true)
            } else {
                items?.addAll(list)
                visitorListView.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The refresh layout invokes this on pull-up because the dialog registered itself in
     * initViews.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        val patchRedirect = patchRedirect
        val proxy: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(refreshLayout), this, patchRedirect, false, 428, arrayOf<Class<*>>(RefreshLayout::class.java), Void.TYPE)
        if (!proxy.isSupport) {
            loadMore()
        }
    }

    /**
     * This single redirect is shared by every instance and passed into each PatchProxy.proxy call
     * in the class, including those in the listeners and subscribers.
     */
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

}
