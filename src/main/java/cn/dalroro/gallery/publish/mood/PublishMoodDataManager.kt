/*
 * Collects what the user entered on the mood publishing screen and turns it into a publish
 * request, a saved draft or an exit decision. Message text, images and the selected category are
 * read from the presenters of the given view holders rather than from the view models, so the
 * holders must already exist when these methods run. A non-empty contentId switches off all draft
 * handling: nothing is saved and the exit dialog is skipped. publish checks the text and the
 * user's phone, saves a draft, hands the request to PublishContentManager and finishes the
 * activity.
 */
package cn.dalroro.gallery.publish.mood

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalroro.tribe.actionSheet.CommonActionSheet
import com.dalroro.tribe.actionSheet.ItemClickListener
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.lib.util.TribeUtil
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishCateViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishImageViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishMoodMessageViewHolder
import com.evmeto.tribe.module.publish.bean.PublishDataBean
import com.evmeto.tribe.module.publish.manager.PublishContentManager
import com.evmeto.tribe.module.publish.model.CreateContentBean
import com.evmeto.tribe.module.publish.model.PublishImageBean
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import cn.dalroro.university.publish.PublishDataDrafts

class PublishMoodDataManager(val context: Context, val presenter: IPresenter, var targetId: String?
                             , var contentId: String?, private val viewHolders: List<RecyclerView.ViewHolder>, private val viewModels: MutableList<BaseViewModel>, private val drafts: PublishDataDrafts?) {

    /**
     * The selected position comes from the last category holder in the list and indexes the last
     * category view model's list. For example, position 2 returns getCateList()[2].id. With no
     * category holder, or a position of -1, the result is null.
     */
    private fun getSelectedCateId(): String? {
        var index = -1
        var cateId: String? = null
        viewHolders.forEach {
            if (it is PublishCateViewHolder) {
                index = it.mPresenter?.getSelectPosition()!!
            }
        }
        if (index != -1) {
            viewModels.forEach {
                if (it is PublishCateViewModel) {
                    cateId = it.getCateList()[index].id
                }
            }
        }
        return cateId
    }

    private fun hasDraftContent(): Boolean {
        if (!TextUtils.isEmpty(contentId)) {
            return false
        }

        var msg:String? = ""
        var imageList:MutableList<PublishImageBean>? = null
        viewHolders.forEach {
            if (it is PublishMoodMessageViewHolder) {
                msg = it.mPresenter?.getMessage()
            } else if (it is PublishImageViewHolder) {
                imageList = it.presenter?.getImageData()
            }
        }

        // Because blank lines are collapsed first, text made only of empty lines does not count as
        // draft content; real text or at least one image does.
        return !TextUtils.isEmpty(TribeUtil.collapseBlankLines(msg)) || (imageList != null && imageList!!.isNotEmpty())
    }

    /**
     * 将界面上的内容发布
     */
    fun publish() {
        var msg:String? = null
        var imageList:MutableList<PublishImageBean>? = null
        viewHolders.forEach {
            if (it is PublishMoodMessageViewHolder) {
                msg = it.mPresenter?.getMessage()
            } else if (it is PublishImageViewHolder) {
                imageList = it.presenter?.getImageData()
            }
        }


        // Images alone are not enough to publish: text that is empty after collapsing blank lines
        // stops here with a toast.
        if (TextUtils.isEmpty(TribeUtil.collapseBlankLines(msg))) {
            ToastUtils.showToast("请输入正文")
            return
        }

        val isHavePhone = UserInfoManager.getInstance().getPhone()
        // Users without a phone number are sent to the user center's openMessages, and nothing is
        // published or saved.
        if (TextUtils.isEmpty(isHavePhone)) {
            val usercenter = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
            usercenter?.openMessages(context)
            return
        }


        // 保存草稿
        saveDraft()
        // The draft is saved before the request is built, so the entered content stays stored even
        // after publishing. The message passed on is the collapsed text, and the category id comes
        // from getSelectedCateId.
        val createContentBean = CreateContentBean.Builder().setVideoPath(TribeUtil.collapseBlankLines(msg))
                .setContent(targetId)
                .setVoteTitle(contentId)
                .setGroupName(getSelectedCateId())//标签id
                .setTargetId("1")
                .build()
        PublishContentManager.getInstance().publishImageBeans(createContentBean, imageList)

        // The screen is closed only when the context is an Activity; otherwise it stays open after
        // the request is handed off.
        if (context is Activity) {
            (context as Activity).finish()
        }
    }


    fun saveDraft() {

        if (!TextUtils.isEmpty(contentId)) {
            return
        }

        // Unlike publish, the draft keeps the raw message without collapsing blank lines, and it
        // is written only when a drafts store was supplied.
        val draft = PublishDataBean()


        viewHolders.forEach {
            if (it is PublishMoodMessageViewHolder) {
                draft.content = it.mPresenter?.getMessage()
            } else if (it is PublishImageViewHolder) {
                draft.imageData = it.presenter?.getImageData()
            }
        }


        draft.nid = getSelectedCateId()

        drafts?.saveDraft(draft)

    }


    fun showExitDialog(activity: Activity) {
        if (!hasDraftContent()) {
            activity.finish()
            return
        }
        val sheet = CommonActionSheet(activity)
        sheet.addTitle("将此次编辑内容保留，再次进入直接使用？")
        // Keeping saves the current content before closing; declining clears any stored draft, so
        // the next visit starts empty.
        sheet.addTextItem("保留", ItemClickListener {
            saveDraft()
            activity.finish()
        })
        sheet.setCancelText("不保留")
        sheet.setCancelTextColor(Color.parseColor("#121212"))
        sheet.setCancelClickListener(View.OnClickListener {
            drafts?.clearDraft()
            activity.finish()
        })

        sheet.show()
    }
}
