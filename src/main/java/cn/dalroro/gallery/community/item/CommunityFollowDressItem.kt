/*
 * Binds one followed-feed outfit card by creating its holder from the dress layout, filling it
 * from the CommunityFollowDressListInfo at the position, and wiring the follow button. A tap
 * either opens the user-center info screen for logged-out users or calls FollowManager to follow
 * or unfollow the owner. On success it writes the new followStatus back into the shared
 * CollocationBean and restyles the button, so a later rebind of the row shows the same state.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.dalroro.gallery.api.manager.FollowManager
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.lib.util.TribeUtil
import com.dranorex.api.usercenter.IModuleUserCenterProvider

class CommunityFollowDressItem : ListItem {

    /**
     * Inflates without attaching to parent, since RecyclerView attaches item views itself.
     */
    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.community_item_dress, parent, false)
        return CommunityFollowDressListViewHolder(view)
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, items: MutableList<ListInfo>?) {
        val item = items?.get(position)
        // Rows whose holder or data are of another type are left exactly as they were.
        if (holder is CommunityFollowDressListViewHolder && item is CommunityFollowDressListInfo) {
            holder.bindCollocation(item.collocation)
            holder.setImageList(item.collocation?.clothImageList);
            holder.clothNum?.text = "${item.collocation?.clothNum}件衣服"
            holder.hotValue?.text = "${TribeUtil.formatLargeNumber(item.collocation?.hot)}人气"
            if (context != null) {
                // A null status falls back to "0", which updateFollowButton draws with the 关注
                // label.
                holder.updateFollowButton(item.collocation?.followStatus?: "0", context)
            }
            // The listener is replaced on every bind and captures this row's item and holder, so
            // the status checked is the bean's value at tap time.
            holder.followButton?.setOnClickListener {
                // Logged-out taps open the user-center info screen and return without sending any
                // request.
                if (!UserInfoManager.getInstance().isLogin()) {
                    DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java).openUserInfo(context)
                    return@setOnClickListener
                }
                // "0" and "3" request a follow and "1" and "2" an unfollow; any other value, null
                // included, makes the tap do nothing.
                if (item.collocation?.followStatus == "0" || item.collocation?.followStatus == "3") {
                    // onSuccess reads the status again rather than taking it from the tap, so the
                    // change applies to what the bean holds when the request completes.
                    FollowManager.getInstance().follow(context, item.collocation?.owner, true, object : FollowManager.Callback {
                        override fun onError(code: Int, message: String?) {
                        }
                        override fun onSuccess(result: String?) {
                            // Following turns "0" into "1" and "3" into "2"
                            when (item.collocation?.followStatus) {
                                "0" -> {
                                    item.collocation?.followStatus = "1"
                                }
                                "3" -> {
                                    item.collocation?.followStatus = "2"
                                }
                            }
                            // Restyles from the value just written, so the button and the bean
                            // agree before any rebind.
                            if (context != null) {
                                holder.updateFollowButton(item.collocation?.followStatus!!, context)
                            }
                        }
                    })
                } else if (item.collocation?.followStatus == "1" || item.collocation?.followStatus == "2") {
                    // Mirrors the follow branch with false as the third argument; an error leaves
                    // both bean and button unchanged.
                    FollowManager.getInstance().follow(context, item.collocation?.owner, false, object : FollowManager.Callback {
                        override fun onError(code: Int, message: String?) {
                        }

                        override fun onSuccess(result: String?) {
                            // Unfollowing turns "1" into "0" and "2" into "3"
                            when (item.collocation?.followStatus) {
                                "1" -> {
                                    item.collocation?.followStatus = "0"
                                }
                                "2" -> {
                                    item.collocation?.followStatus = "3"
                                }
                            }
                            if (context != null) {
                                holder.updateFollowButton(item.collocation?.followStatus!!, context)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Returns 3, the same value CommunityFollowDressListInfo declares as its itemType.
     */
    override fun getItemType(): Int {
        return 3
    }
}
