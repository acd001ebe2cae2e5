/*
 * Loads a user's liked collocations page by page and hands them to the view as list entries.
 * loadLikes fetches the first page and reports through onRefreshSuccess or onRefreshError.
 * loadMoreLikes fetches the next page and reports through onLoadMoreSuccess or onLoadMoreError.
 * Both share lastSequenceId, which each successful response advances, so loadMoreLikes only
 * requests data after a load has produced at least one item.
 */
package cn.dalroro.usercenter.homepage.like

import android.text.TextUtils

import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.business.FooterInfo
import cn.dalroro.usercenter.homepage.bean.LikeResponse

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

import java.util.ArrayList

class LikePresenter : MvpRxPresenter<IView>(), IPresenter {
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * Paging cursor: the sequenceId of the last item received, reused by loadMoreLikes.
     */
    private var lastSequenceId: String? = null

    override fun loadLikes(uid: String?) {
        if (PatchProxy.proxy(arrayOf(uid), this,patchRedirect,false,4096,arrayOf(String::class.java),Void.TYPE).isSupport){
            return
        }
        // Request without a cursor, used for the first page.
        ServiceGenerator.create(LikeApi::class.java).loadData(uid)
            .subscribe(object : NewAPISubscriber<LikeResponse?>() {
                var subscriberPatchRedirect: PatchRedirect? = null

                override fun onSuccess(response: LikeResponse?) {
                    if ( PatchProxy.proxy(arrayOf(response), this,subscriberPatchRedirect,false,4109,arrayOf(LikeResponse::class.java),Void.TYPE).isSupport){
                        return
                    }
                    val list: MutableList<ListInfo> = ArrayList<ListInfo>()
                    if (response?.list != null) {
                        // Items keep response order, and the cursor ends at the last item's
                        // sequenceId.
                        for (collocation1 in response?.list!!) {
                            val info = LikeListInfo()
                            info.collocation = collocation1
                            list.add(info)
                            lastSequenceId = collocation1.sequenceId
                        }
                        if (!list.isEmpty()) {
                            // Pads an odd count to even before the footer; e.g. 5 items gain an
                            // EmptyListInfo and then a FooterInfo, giving 7 entries.
                            if (list.size % 2 != 0){
                                list.add(EmptyListInfo())
                            }
                            list.add(FooterInfo())
                        }
                    }
                    // Called even when the response or its list is null, in which case the view
                    // gets an empty list with no footer.
                    getView()?.onRefreshSuccess(list)
                }

                override fun onFailure(code: Int, msg: String?, errorModel: ErrorModel?) {
                    if (PatchProxy.proxy(arrayOf(code,msg,errorModel), this,subscriberPatchRedirect,false,4111,arrayOf(Int::class.java,String::class.java,ErrorModel::class.java),Void.TYPE).isSupport){
                        return
                    }
                    getView()?.onRefreshError()
                }

            })
    }

    override fun loadMoreLikes(uid: String?) {
        if (PatchProxy.proxy(arrayOf(uid), this,patchRedirect,false,4097,arrayOf(String::class.java),Void.TYPE).isSupport){
            return
        }
        // Without a cursor from an earlier successful load, the request is not sent and the view
        // gets a load-more error at once.
        if (TextUtils.isEmpty(lastSequenceId)) {
            getView()?.onLoadMoreError()
        } else {
            // Sends the cursor so the server returns items after the last one received.
            ServiceGenerator.create(LikeApi::class.java).loadData(uid,lastSequenceId!!,"1")
                .subscribe(object : NewAPISubscriber<LikeResponse?>() {
                    var subscriberPatchRedirect: PatchRedirect? = null

                    override fun onSuccess(response: LikeResponse?) {
                        if (PatchProxy.proxy(arrayOf(response), this,subscriberPatchRedirect,false,4231,arrayOf(LikeResponse::class.java),Void.TYPE).isSupport){
                            return
                        }
                        val list: MutableList<ListInfo> = ArrayList<ListInfo>()
                        if (response?.list != null) {
                            for (collocation1 in response?.list!!) {
                                val info = LikeListInfo()
                                info.collocation = collocation1
                                list.add(info)
                                lastSequenceId = collocation1.sequenceId
                            }
                            // An empty page adds nothing and leaves the cursor unchanged.
                            if (!list.isEmpty()) {
                                if (list.size % 2 != 0) {
                                    list.add(EmptyListInfo())
                                }
                                list.add(FooterInfo())
                            }
                        }
                        // Delivers the new page only; combining it with earlier entries is left to
                        // the view.
                        getView()?.onLoadMoreSuccess(list)
                    }

                    override fun onFailure(code: Int, msg: String?, errorModel: ErrorModel?) {
                        if (PatchProxy.proxy(arrayOf(code,msg,errorModel), this,subscriberPatchRedirect,false,4233,arrayOf(Int::class.java,String::class.java,ErrorModel::class.java),Void.TYPE).isSupport){
                            return
                        }
                        getView()?.onLoadMoreError()
                    }

                })
        }
    }
}
