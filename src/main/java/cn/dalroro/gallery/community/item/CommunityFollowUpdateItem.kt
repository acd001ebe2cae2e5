/*
 * Shows one followed user's update as a list row and handles taps on it. createViewHolder inflates
 * the row layout into a CommunityFollowUpdateListViewHolder. bindViewHolder fills the avatar and
 * nickname from the CommunityFollowUpdateListInfo at the given position. A tap opens the
 * "/dress/detail" Flutter page, tells the listener, then calls cleanFollow for that user's uid.
 * Each overridable method first asks PatchProxy and returns its result instead when that result
 * reports isSupport.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.api.CommunityFollowApi
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.alibaba.fastjson.JSON
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.dranorex.sdk.flutter.FlutterPageManager

/**
 * The listener is shared by every row this item binds and is called once per tap, after the detail
 * page is opened.
 */
class CommunityFollowUpdateItem(val listener: CommunityFollowClickListener) : ListItem {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        val result = PatchProxy.proxy(
            arrayOf(context, parent, viewType),
            this,
            patchRedirect,
            false,
            1395,
            arrayOf(Context::class.java, ViewGroup::class.java, Int::class.javaPrimitiveType),
            ListViewHolder::class.java
        )
        if (result.isSupport) {
            return result.result as ListViewHolder
        }
        // The let block runs whether the holder's patchRedirect is null or not, and yields the
        // inflated view; attachToRoot is false so the list attaches the row itself.
        val view =
            CommunityFollowUpdateListViewHolder.patchRedirect
                .let {
                    LayoutInflater.from(context).inflate(R.layout.community_cloth_update_item, parent, false)
                }
        return CommunityFollowUpdateListViewHolder(view)
    }

    override fun bindViewHolder(
        context: Context?,
        listViewHolder: ListViewHolder?,
        position: Int,
        list: MutableList<ListInfo>?
    ) {

        if (PatchProxy.proxy(
                arrayOf(context, listViewHolder, position, list),
                this,
                patchRedirect,
                false,
                1396,
                arrayOf(Context::class.java, ListViewHolder::class.java, Int::class.javaPrimitiveType, List::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // A null list gives null and skips binding through the type check below, but a position
        // outside the list throws from get.
        val listInfo = list?.get(position)
        // Binding only happens when both the holder and the info have the expected types; any
        // other pair leaves the row untouched.
        if (listViewHolder is CommunityFollowUpdateListViewHolder && listInfo is CommunityFollowUpdateListInfo) {
            DYImageLoader.getInstance().loadImage(
                context,
                listViewHolder.avatarView,
                listInfo.bean?.userInfo?.avatar
            )
            listViewHolder.nickNameView.text = listInfo.bean?.userInfo?.nickname
            // A new listener is set on every bind, so a recycled row always acts on the info it
            // was bound to last.
            listViewHolder.rootLayout.setOnClickListener(object : View.OnClickListener {
                var patchRedirect: PatchRedirect? = null

                override fun onClick(view: View?) {
                    if (PatchProxy.proxy(
                            arrayOf(view),
                            this,
                            patchRedirect,
                            false,
                            1517,
                            arrayOf(View::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }

                    val map = hashMapOf<String, Any>()
                    // Only id is set on the bean, and a missing bean or id becomes 0, so the
                    // detail page receives id 0 in that case.
                    val bean = CollocationBean().apply {
                        id = listInfo?.bean?.id?.toLong() ?: 0L
                    }
                    // Serializing and parsing again turns the bean into a generic JSON object, so
                    // the map holds plain key-value data rather than the bean class.
                    map["data"] = JSON.parseObject(JSON.toJSONString(bean))
                    map["isMe"] = false
                    FlutterPageManager.openPageWithParams(context, "/dress/detail", map)
                    // The cast cannot fail here, since the enclosing check already proved listInfo
                    // has this type.
                    listener.onFollowClick(listInfo as CommunityFollowUpdateListInfo)
                    // The request's result and errors are both ignored, so a failed clean has no
                    // effect on the page already opened or on the listener call.
                    ServiceGenerator.create(CommunityFollowApi::class.java).cleanFollow(listInfo?.bean?.uid)
                        .subscribe(object : NewAPISubscriber<String>() {
                            override fun onError(i: Int, s: String?, errorModel: ErrorModel?) {}

                            override fun onNext(result: String?) {

                            }
                        })
                }
            })
        }
    }

    /**
     * This equals the default itemType of CommunityFollowUpdateListInfo.
     */
    override fun getItemType(): Int {
        return 1
    }
}
