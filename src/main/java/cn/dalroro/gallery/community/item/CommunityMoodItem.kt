/*
 * Binds one mood entry (item type 105) into a CommunityMoodListViewHolder. It inflates the layout
 * and fills the user, time, title, like, comment, more and goods views through CommunityItemUtil.
 * It then loads the image grid. Taps on the card and on the image area both go to openDetail,
 * which reports a click event and opens the "/feed/detail" Flutter page. Every report receives the
 * entry's rank among content entries, not its raw adapter position.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.gallery.community.view.RecyclerMarginClickHelper
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.dranorex.sdk.flutter.FlutterPageManager

class CommunityMoodItem(private val type: String?, private val title: String?) : ListItem {
    /**
     * Must match the itemType declared in CommunityMoodListInfo, which is also 105.
     */
    override fun getItemType(): Int {
        return 105
    }

    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the view itself.
        val root = LayoutInflater.from(context).inflate(R.layout.community_item_mood, parent, false)
        return CommunityMoodListViewHolder(root)
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, data: List<ListInfo>?) {
        // If the holder or the entry at this position is of another type, binding does nothing and
        // leaves the views unchanged.
        val item = data?.get(position)
        (holder as? CommunityMoodListViewHolder)?.let { viewHolder ->
            (item as? CommunityMoodListInfo)?.let { info ->
                // 统计第一条内容之前的条目数，作为位置偏移
                var offset = 0
                // Counts the leading entries before the first recommend, video or mood entry. For
                // example, two banner entries followed by this mood entry at position 2 give
                // offset 2. The loop always stops by this entry's own position, because it is a
                // CommunityMoodListInfo.
                loop@ for (it in data!!) {
                    when (it) {
                        is CommunityRecommendInfo,
                        is CommunityVideoListInfo,
                        is CommunityMoodListInfo
                        -> break@loop
                        else -> offset++
                    }
                }
                with(viewHolder) {
                        // 用户信息
                        CommunityItemUtil.updateUser(avatarView, nickNameView, info.detailInfoBean)
                        // 时间
                        CommunityItemUtil.updateHotCount(timeView, info.detailInfoBean, info.homePage)

                        // 标题
                        CommunityItemUtil.updateContent(titleView, info.detailInfoBean)
                        // 评论点赞
                        CommunityItemUtil.updateLike(likeTextView, info.detailInfoBean, title, position, offset)
                        // Like and comment receive the same position and offset that openDetail
                        // uses for its own report.
                        CommunityItemUtil.updateComment(commentTextView, info.detailInfoBean, position, type, title, offset)
                        // 更多
                        CommunityItemUtil.updateMore(moreLayoutView,moreView, info.detailInfoBean)
                        // 推荐好物
                        CommunityItemUtil.updateCloth(recommendClothLayout, recommendClothNameView,info.detailInfoBean)

                    // A null rootView just leaves the card without a click handler.
                    rootView?.setOnClickListener {
                        openDetail(info, position, offset, context)
                    }

                    // 图片列表
                    setImageList(
                            info.detailInfoBean.articleInfo.imgVos,
                            info.detailInfoBean.contentId,
                            info.homePage
                    )

                    // Gives the image list the same click action as the card, so taps on the image
                    // area open the same detail page.
                    RecyclerMarginClickHelper.bindClickListener(
                        imagesRecyclerView, View.OnClickListener {
                            openDetail(info, position, offset, context)
                        })
                }
            }
        }
    }
    /**
     * The reported rank is position + 1 - offset as a string, so in the example above the first
     * content entry reports "1".
     */
    private fun openDetail(info: CommunityMoodListInfo, position: Int, offset: Int, context: Context?) {
        // When type equals this escaped constant, a personal-note click with the owner uid is
        // reported. Any other type reports with the list title and recDotType instead.
        if (type == "\u52a8\u6001") {
            CommunityDot.reportMyNoteClick(info.detailInfoBean.contentId,info.detailInfoBean.ownerInfo.uid,(position + 1 - offset).toString(),info.detailInfoBean.contentType)
        }else{
            CommunityDot.reportNoteClick(title, info.detailInfoBean.contentId, (position + 1 - offset).toString(),info.detailInfoBean.contentType,info.detailInfoBean.recDotType)
        }


        // The page receives the contentId and a contentType that is always the string "1",
        // whatever detailInfoBean.contentType holds.
        var param = HashMap<String, String>()
        param.put("contentId", info.detailInfoBean.contentId)
        param.put("contentType","${1}")
        FlutterPageManager.openPageWithParams(context, "/feed/detail", param)
    }
}
