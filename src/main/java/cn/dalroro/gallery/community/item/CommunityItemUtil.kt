/*
 * Binds one community feed entry's DetailInfoBean to the views of a feed item: author avatar and
 * name, body text, hot count or date, like, comment, more-actions and outfit controls. Each public
 * method takes nullable views plus the bean and sets text, icons and visibility right away. It
 * also installs click listeners that report an event through CommunityDot and then route through
 * DYRouter services, FlutterPageManager or ReportAndHelper. Each listener captures the bean it was
 * bound with, and a later call on the same view replaces it. getContentText picks the body text by
 * contentType, and resizeImageUrl builds a cropped image URL on its own without touching any view.
 */
package cn.dalroro.gallery.community.item

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.api.community.LikeManager
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.gallery.community.utils.ReportAndHelper
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYNumberUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.lib.util.HyperLinkHelper
import com.evmeto.tribe.lib.util.OssImageUtils
import com.evmeto.tribe.lib.util.TribeUtil
import com.evmeto.tribe.lib.util.UIUtils
import com.dranorex.api.home.IModuleHomeApi
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import com.dranorex.api.usercenter.homepage.IHomepageProvider
import com.dranorex.sdk.flutter.FlutterPageManager
import java.util.HashMap

/**
 * 社区feed条目视图绑定工具
 */
class CommunityItemUtil {
    /**
     * The helpers keep no state and sit in the companion, so callers use
     * CommunityItemUtil.updateX(...) without an instance.
     */
    companion object {
        /**
         * The avatar and the nickname both report an author click and then open the owner's
         * homepage, each using its own view's context.
         */
        fun updateUser(view: DYImageView?, nameView: TextView?, detailInfoBean: DetailInfoBean) {
            view?.setOnClickListener {
                CommunityDot.reportAuthorClick(detailInfoBean.ownerInfo.uid, detailInfoBean.contentType)
                val provider =
                        DYRouter.getInstance().navigation<IHomepageProvider>(IHomepageProvider::class.java)
                provider?.openHomepage(view.context, detailInfoBean.ownerInfo.uid)
            }
            nameView?.setOnClickListener {
                CommunityDot.reportAuthorClick(detailInfoBean.ownerInfo.uid, detailInfoBean.contentType)
                val provider =
                        DYRouter.getInstance().navigation<IHomepageProvider>(IHomepageProvider::class.java)
                provider?.openHomepage(nameView.context, detailInfoBean.ownerInfo.uid)
            }
            DYImageLoader.getInstance().loadImage(view?.context, view, detailInfoBean.ownerInfo?.avatar)
            nameView?.text = detailInfoBean.ownerInfo?.nickname
        }

        /**
         * 更新正文内容
         */
        fun updateContent(view: TextView?, detailInfoBean: DetailInfoBean) {
            // Content type "1" (articleInfo in getContentText) may show up to 10 lines; every
            // other type is limited to 2.
            if (detailInfoBean.contentType == "1") {
                view?.maxLines = 10
            } else {
                view?.maxLines = 2
            }
            // The body text from getContentText goes through HyperLinkHelper, which colors its
            // links #F56C99.
            view?.text = HyperLinkHelper.linkifyText(
                    getContentText(detailInfoBean),
                    Color.parseColor("#F56C99")
            )
        }

        /**
         * For timeline videos the view shows the relative creation time from ctime with no extra
         * styling. Otherwise it shows the owner's hot count with the hot icon, the background
         * shape and 3dp padding.
         */
        fun updateHotCount(view: TextView?, detailInfoBean: DetailInfoBean, isTimelineVideo: Boolean) {
            view?.visibility = View.VISIBLE
            if (!isTimelineVideo) {
                // A hot count that is empty or exactly "0" hides the view; the styling and text
                // below are still applied.
                if ((TextUtils.isEmpty(detailInfoBean.ownerInfo.hotCount) || detailInfoBean.ownerInfo.hotCount == "0") && view != null) {
                    view.visibility = View.GONE
                }
                val drawable = view?.context?.getDrawable(R.drawable.icon_hot)
                view?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                // One 3dp value, converted to pixels, serves as both the icon gap and the left and
                // right padding.
                val padding =
                        DYDensityUtils.dip2px(
                                3f
                        )
                view?.compoundDrawablePadding = padding
                view?.setBackgroundResource(R.drawable.shape_hot_bg)
                view?.setPadding(padding, 0, padding, 0)
            }
            // ctime is parsed to a long before relative formatting, while hotCount goes to
            // formatLargeNumber as it is.
            view?.text =
                    if (isTimelineVideo) TribeUtil.formatRelativeDate(DYNumberUtils.parseLong(detailInfoBean.ctime)) else TribeUtil.formatLargeNumber(
                            detailInfoBean.ownerInfo.hotCount
                    )
        }

        /**
         * Shows the like count and the current icon, then installs a toggle. Status "0" likes,
         * status "1" unlikes, and any other status makes a click do nothing after the login and
         * double-click checks.
         */
        fun updateLike(view: TextView?, detailInfoBean: DetailInfoBean, source: String?, position: Int, offset: Int) {
            view?.text = TribeUtil.formatLargeNumber(detailInfoBean.upDownInfo?.num)
            updateLikeIcon(detailInfoBean.upDownInfo?.upDownStatus == "1", view)

            view?.setOnClickListener {
                // A user who is not logged in is sent to the user-info page from
                // IModuleUserCenterProvider, and nothing is reported or changed.
                if (!UserInfoManager.getInstance().isLogin()) {
                    DYRouter.getInstance().navigation<IModuleUserCenterProvider>(IModuleUserCenterProvider::class.java)?.openUserInfo(it.context)
                    return@setOnClickListener
                }
                // A click that UIUtils.isDoubleClick flags is dropped, so it neither reports nor
                // changes the status.
                if (UIUtils.isDoubleClick()) {
                    return@setOnClickListener
                }
                if (detailInfoBean.upDownInfo?.upDownStatus == "0") {
                    // The reported position is position + 1 - offset; for example, position 4 with
                    // offset 1 reports "4".
                    CommunityDot.reportLikeClick(
                            "1", source,
                            detailInfoBean.contentId,
                            (position + 1 - offset).toString(),
                            detailInfoBean.contentType,
                            detailInfoBean.recDotType
                    )
                    // The icon changes before LikeManager.changeLikeStatus is called, and
                    // upDownStatus is read again from the bean on each click.
                    updateLikeIcon(true, view)
                    LikeManager.changeLikeStatus("1", detailInfoBean.contentId)
                } else if (detailInfoBean.upDownInfo?.upDownStatus == "1") {
                    CommunityDot.reportLikeClick(
                            "0", source,
                            detailInfoBean.contentId,
                            (position + 1 - offset).toString(),
                            detailInfoBean.contentType,
                            detailInfoBean.recDotType
                    )
                    updateLikeIcon(false, view)
                    LikeManager.changeLikeStatus("0", detailInfoBean.contentId)
                }
            }
        }

        /**
         * 更新点赞小图标
         */
        private fun updateLikeIcon(isLike: Boolean, textView: TextView?) {
            // Both branches set the drawable's bounds from its intrinsic size, because
            // setCompoundDrawables, unlike setCompoundDrawablesWithIntrinsicBounds, does not size
            // the drawable. Both also use a 4dp gap.
            if (isLike) {
                val drawable =
                        textView?.context?.resources?.getDrawable(R.drawable.icon_feed_like)?.apply {
                            this.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                textView?.setCompoundDrawables(drawable, null, null, null)
                textView?.compoundDrawablePadding =
                        DYDensityUtils.dip2px(
                                4f
                        )
            } else {
                val drawable =
                        textView?.context?.resources?.getDrawable(R.drawable.icon_feed_unlike)
                        ?.apply {
                            this.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                textView?.setCompoundDrawables(drawable, null, null, null)
                textView?.compoundDrawablePadding =
                        DYDensityUtils.dip2px(
                                4f
                        )
            }
        }

        /**
         * At click time the signed-in uid is compared with the owner's uid: the owner gets the
         * delete action sheet and anyone else the common sheet. The sheet's context comes from
         * titleView, not from more.
         */
        fun updateMore(more: View?, titleView: ImageView?, detailInfoBean: DetailInfoBean) {
            more?.setOnClickListener {
                val mAccountManager = UserInfoManager.getInstance()
                if (TextUtils.equals(
                                mAccountManager.getUid(),
                                detailInfoBean.ownerInfo?.uid
                        )
                ) {
                    ReportAndHelper.showDeleteActionSheet(
                            titleView?.context, detailInfoBean
                    )
                } else {
                    ReportAndHelper.showCommonActionSheet(
                            detailInfoBean, titleView?.context
                    )
                }
            }
        }

        /**
         * Shows the comment count. A click opens a Flutter page with contentId, contentType and
         * initialToComment set to true.
         */
        fun updateComment(view: TextView?, detailInfoBean: DetailInfoBean, position: Int, from: String?, homePageAssociationName: String?, offset: Int) {
            view?.text = TribeUtil.formatLargeNumber(detailInfoBean.commentNum)
            view?.setOnClickListener {
                val bundle = HashMap<String, Any>()
                bundle.put("contentId", detailInfoBean.contentId)
                bundle.put("contentType", detailInfoBean.contentType)
                bundle.put("initialToComment", true)
                // When from equals the escaped constant, the click is reported through
                // reportMyNoteClick with the owner uid. Every other source reports a comment click
                // tagged with homePageAssociationName.
                if (from == "\u52a8\u6001") {
                    CommunityDot.reportMyNoteClick(detailInfoBean.contentId,detailInfoBean.ownerInfo.uid, (position + 1 - offset).toString(), detailInfoBean.contentType)
                } else {
                    CommunityDot.reportCommentClick(
                            homePageAssociationName,
                            detailInfoBean.contentId,
                            (position + 1 - offset).toString(),
                            detailInfoBean.contentType,
                            detailInfoBean.recDotType
                    )
                }
                // Video content (type "2") opens /feed/video; every other type opens /feed/detail
                // with the same bundle.
                if (detailInfoBean.contentType == "2") {
                    FlutterPageManager.openPageWithParams(view.context, "/feed/video", bundle)
                } else {
                    FlutterPageManager.openPageWithParams(view.context, "/feed/detail", bundle)
                }
            }
        }

        /**
         * The outfit row is shown only when the bean has a cloth, and only then are its listener
         * and name set.
         */
        fun updateCloth(skirtView: View?, skirtName: TextView?, detailInfoBean: DetailInfoBean) {
            val cloth = detailInfoBean.cloth
            skirtView?.visibility = if (cloth == null) View.GONE else View.VISIBLE
            if (cloth != null) {
                skirtView?.setOnClickListener {
                    // The click reports the cloth id with the content id, then passes the bean's
                    // cloth to IModuleHomeApi.showCollocation.
                    CommunityDot.reportNoteSkirtClick(detailInfoBean.cloth.id.toString(), detailInfoBean.contentId)
                    DYRouter.getInstance().navigation<IModuleHomeApi>(IModuleHomeApi::class.java)?.showCollocation(skirtView.context, false, detailInfoBean.cloth)
                }
                skirtName?.text = cloth.name
            }
        }

        /**
         * 處理圖片url規則
         */
        fun resizeImageUrl(url: String): String {
            var result = url
            // parseImageSize gives the width and height at indexes 0 and 1. A null result or
            // non-numeric values leave the URL unchanged.
            val size = OssImageUtils.parseImageSize(url)
            if (size != null) {
                val width = size[0]
                val height = size[1]
                if (DYNumberUtils.isNumber(width) && DYNumberUtils.isNumber(height)
                ) {
                    val scaleH = width.toDouble()
                    val scaleV = height.toDouble()
                    // The target box is the screen width minus 32dp, with a height of three
                    // quarters of that width plus 120dp. With a 1000px width and 120dp = 360px,
                    // the height is 750 + 360 = 1110.
                    val screenWidth =
                            (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(32f)).toDouble()
                    val screenHeight =
                            3 * screenWidth / 4 + DYDensityUtils.dip2px(120f)
                    //横幅类
                    if (scaleH / scaleV > screenWidth / screenHeight) {
                        // GIF URLs get only the crop. Other images are also fitted into 1080x1080,
                        // converted to JPEG and saved at quality 70.
                        if (url.contains(".gif")) {
                            val m = (scaleV * screenWidth / screenHeight).toInt()
                            return "$url?x-oss-process=image/crop,g_center,w_$m"
                        } else {
                            val m = (scaleV * screenWidth / screenHeight).toInt()
                            return "$url?x-oss-process=image/crop,g_center,w_$m/resize,m_mfit,h_1080,w_1080/format,jpg/quality,Q_70"
                        }
                    } else {
                        // A taller image keeps its full width and is cropped in height instead;
                        // 500x1000 gives m = 500*1110/1000 = 555.
                        if (url.contains(".gif")) {
                            val m = (scaleH * screenHeight / screenWidth).toInt()
                            return "$url?x-oss-process=image/crop,g_center,h_$m"
                        } else {
                            val m = (scaleH * screenHeight / screenWidth).toInt()
                            return "$url?x-oss-process=image/crop,g_center,h_$m/resize,m_mfit,h_1080,w_1080/format,jpg/quality,Q_70"
                        }
                    }
                }
            }
            return result
        }

        /**
         * 获取内容
         */
        private fun getContentText(infoBean: DetailInfoBean): String {
            // Returns "" when the type is not "1", "2" or "4", or when the matching section is
            // missing.
            var content = ""
            if (infoBean.contentType == "4") {
                if (infoBean.mixInfo != null) {
                    // For mixed type "4", a non-empty title wins; otherwise the value of the first
                    // content entry with mixType "1" is used. Because forEach is inline, that
                    // return exits getContentText itself.
                    if (!TextUtils.isEmpty(infoBean.mixInfo?.title)) {
                        content = infoBean.mixInfo?.title!!
                        return content
                    }
                    if (infoBean.mixInfo?.content != null) {
                        infoBean.mixInfo?.content?.forEach { mix ->
                            if (mix.mixType == "1") {
                                content = mix.value
                                return content
                            }
                        }
                    }
                }
            } else if (infoBean.contentType == "1") {
                if (infoBean.articleInfo != null) {
                    // For articles (type "1") the article's content is used, and for videos (type
                    // "2") the video content, falling back to "".
                    content = infoBean.articleInfo.content
                }
            } else if (infoBean.contentType == "2") {
                if (infoBean.videoInfo != null) {
                    content = infoBean.videoInfo?.content ?: ""
                }
            }
            return content
        }
    }
}
