/*
 * Binds one visitor row from a VisitorListInfo: avatar, nickname, relative time and hot count from
 * its DanmuBean, plus a click handler. bindInfo unwraps the info and hands its bean, the
 * clothPressId and the visit-back flag to bindContent, which does all the work.
 */
package com.dranorex.module.gallery.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.module.home.R
import com.evmeto.tribe.lib.util.OssImageUtils
import com.evmeto.tribe.lib.util.TribeUtil
import com.dranorex.api.home.DanmuBean
import com.dranorex.api.home.IModuleHomeApi
import com.dranorex.module.gallery.dot.GalleryDot

/**
 * Des: 访客列表ViewHolder
 */
class VisitorViewHolder(itemView: View?) : ListViewHolder(itemView) {
    var avatarView: DYImageView? = itemView?.findViewById(R.id.visitor_avatar)
    var nicknameView: TextView? = itemView?.findViewById(R.id.visitor_nickname)
    var timeView: TextView? = itemView?.findViewById(R.id.visitor_time)
    var hotView: TextView? = itemView?.findViewById(R.id.visitor_hot)
    var emptyView: TextView? = itemView?.findViewById(R.id.cloth_press_empty)
    var backView: TextView? = itemView?.findViewById(R.id.visitor_back)

    private fun bindContent(danmuBean: DanmuBean?, listener: View.OnClickListener?, clothPressId: String?, isVisitBack: Boolean) {
        DYImageLoader.getInstance().loadImage(itemView.context, avatarView, OssImageUtils.appendAvatarStyle(danmuBean?.fromUser?.avatar))
        nicknameView?.text = danmuBean?.fromUser?.nickname
        timeView?.text = danmuBean?.let { TribeUtil.formatRelativeDate(it.timestamp) }
        hotView?.text = TribeUtil.formatLargeNumber(danmuBean?.hot)
        val clothPresses = danmuBean?.fromUser?.clothPressIdList
        // The row's link is the visitor's first cloth press id as text; it stays empty when that
        // list is null or empty, and the empty case drives the layout and click logic below.
        val descText = if (clothPresses != null && clothPresses.isNotEmpty()) clothPresses.first().toString() else ""
        // An empty link shows the empty label and hides the hot count and back button; otherwise
        // it is the reverse.
        emptyView?.visibility = if (TextUtils.isEmpty(descText)) View.VISIBLE else View.GONE
        hotView?.visibility = if (TextUtils.isEmpty(descText)) View.GONE else View.VISIBLE
        backView?.visibility = if (TextUtils.isEmpty(descText)) View.GONE else View.VISIBLE
        backView?.text = if (isVisitBack) "回访" else "访问"
        itemView.setOnClickListener {
            val tribeApi = DYRouter.getInstance()
                    .navigation(IModuleHomeApi::class.java)
            // Dot type is 0 for a visitor with no cloth press and 1 otherwise; the dot also gets
            // the sender uid, the bean uid and this row's clothPressId.
            val dotType = if (TextUtils.isEmpty(descText)) "0" else "1"
            GalleryDot.sendClickVisitorDot(dotType, danmuBean?.fromUid?.toString(), danmuBean?.uid?.toString(), clothPressId)
            tribeApi?.openUrl(itemView.context, descText)
            // The outer listener hears only clicks on rows that have a link.
            if (!TextUtils.isEmpty(descText)) {
                listener?.onClick(itemView)
            }
        }
    }

    fun bindInfo(info: VisitorListInfo?, listener: View.OnClickListener?, isVisitBack: Boolean) {
        bindContent(info?.danmuBean, listener, info?.clothPressId, isVisitBack)
    }
}
