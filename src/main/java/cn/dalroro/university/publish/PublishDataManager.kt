/*
 * Collects what the user entered into the publish screen's view holders and then publishes it,
 * saves it as a draft, or asks on exit whether to keep it. Each operation walks the shared
 * viewHolders list and picks holders by type: the title holder supplies title or cover text, the
 * mixed editor supplies the content pages, and the category holder's selected position is turned
 * into an id through the matching view model in viewModels. A non-empty contentId marks editing of
 * an existing item, which turns off draft saving and the exit prompt. Publishing passes the
 * assembled data to PublishContentManager and then closes the hosting Activity.
 */
package cn.dalroro.university.publish

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.university.publish.bean.UploadContentTypeBean

import com.alibaba.fastjson.JSON
import com.dalroro.tribe.actionSheet.CommonActionSheet
import com.dalroro.tribe.actionSheet.ItemClickListener
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.module.publish.adapter.viewholder.MixEditorViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishCateViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.TitleViewHolder
import com.evmeto.tribe.module.publish.bean.PublishDataBean
import com.evmeto.tribe.module.publish.manager.PublishContentManager
import com.evmeto.tribe.module.publish.model.CreateContentBean
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.dranorex.api.usercenter.IModuleUserCenterProvider

class PublishDataManager(
    val context: Context,
    val presenter: IPresenter,
    private val viewHolders: MutableList<RecyclerView.ViewHolder>,
    private val viewModels: MutableList<BaseViewModel>,
    var targetId: String?,
    val contentId: String?,
    private val mDrafts: PublishDataDrafts?
) {

    /**
     * 获取当前选中分类的id
     */
    private fun getSelectedCateId(): String? {
        // -1 means no category holder was found; if several exist, the last one's selection wins.
        var pos = -1
        for (temp in viewHolders) {
            if (temp is PublishCateViewHolder) {
                pos = temp.presenter?.getSelectPosition()!!
            }
        }
        var cateId: String? = null
        if (pos != -1) {
            for (temp in viewModels) {
                if (temp is PublishCateViewModel) {
                    // The holder's position indexes the view model's category list, so position 2
                    // yields the id of the third category; the last matching view model wins.
                    cateId = temp.getCateList()[pos].id
                }
            }
        }
        return cateId
    }

    /**
     * 是否含有正文内容（编辑已有内容时不算）
     */
    private fun hasContent(): Boolean {
        // Editing an existing item never counts as unsaved content, so the exit prompt is skipped.
        if (!TextUtils.isEmpty(contentId)) {
            return false
        }
        var pages: ArrayList<UploadContentTypeBean> = ArrayList()
        for (temp in viewHolders) {
            if (temp is MixEditorViewHolder) {
                pages = temp.presenter?.getContent() as ArrayList<UploadContentTypeBean>
                // Only the first editor holder is read; with no editor the list stays empty and
                // the result is false.
                break
            }
        }
        return pages.isNotEmpty()
    }

    /**
     * 内容发布
     */
    fun publish() {
        var pages: ArrayList<UploadContentTypeBean> = ArrayList()
        var videoPath = ""
        var coverPath = ""
        var contentTotalCount = 0
        for (temp in viewHolders) {
            if (temp is TitleViewHolder) {
                coverPath = temp.presenter.message
            } else if (temp is MixEditorViewHolder) {
                pages = temp.presenter?.getContent() as ArrayList<UploadContentTypeBean>
                // An empty editor stops the whole publish before any later holder is read, so
                // nothing is checked or sent.
                if (temp.presenter?.isEmpty() == true) {
                    ToastUtils.showToast("请输入正文")
                    return;
                }
            }
        }
        val images = ArrayList<UploadContentTypeBean>()
        for (uploadContentTypeBean in pages) {
            // Type 1 entries add their text length to a 10000 budget, and the first of them also
            // becomes videoPath.
            if (uploadContentTypeBean.type == "1".toInt()) {
                if (TextUtils.isEmpty(videoPath)) {
                    videoPath = uploadContentTypeBean.value
                }
                contentTotalCount += uploadContentTypeBean.value.length
                if (contentTotalCount > 10000) {
                    ToastUtils.showToast("正文最大10000个字")
                    return
                }
            } else if (uploadContentTypeBean.type == "2".toInt()) {
                images.add(uploadContentTypeBean)
                // Each image costs one unit of the same budget: 9999 text characters plus one
                // image gives 10000 and passes, while a second image gives 10001 and is rejected.
                contentTotalCount++
                if (contentTotalCount > 10000) {
                    ToastUtils.showToast("正文最大10000个字")
                    return
                }
                // The check runs after adding, so it is the 13th image that triggers it.
                if (images.size > 12) {
                    ToastUtils.showToast("图片最大12张")
                    return
                }
            }
        }
        if (images.size == 0) {
            ToastUtils.showToast("至少上传1张图片")
            return
        }

        val userInfoManager = UserInfoManager.getInstance()
        // Without a token the user is sent to the login page, and nothing is saved or published.
        if (TextUtils.isEmpty(userInfoManager.getToken())) {
            val userProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
            userProvider?.openUserInfo(context)
            return
        }

        // The draft is written before publishing; saveDraft returns at once when editing existing
        // content.
        saveDraft()

        val publishContentBean = CreateContentBean.Builder()
            .setGroupName(getSelectedCateId())
            .setCoverPath(coverPath)
            .setVideoPath(videoPath)
            .setVoteTitle(contentId)
            .setContent(targetId)
            .setTargetId("4")
            .build()
        // Uploading and sending are left to PublishContentManager, and the Activity is finished as
        // soon as this call returns.
        PublishContentManager.getInstance().publishContentTypes(
            publishContentBean,
            images,
            pages
        )
        // Only an Activity context gets RESULT_OK and is closed; any other context is left as it
        // is.
        if (context is Activity) {
            context.setResult(Activity.RESULT_OK)
            context.finish()
        }
    }

    /**
     * 保存草稿
     */
    fun saveDraft() {
        // Drafts are kept only for new content, so editing an existing item never overwrites the
        // stored draft.
        if (!TextUtils.isEmpty(contentId)) {
            return
        }
        val contentBean = PublishDataBean()
        for (temp in viewHolders) {
            if (temp is TitleViewHolder) {
                contentBean.title = temp.presenter.getMessage()
            } else if (temp is MixEditorViewHolder) {
                // The editor pages are serialized with fastjson into a single string field.
                contentBean.content = JSON.toJSONString(temp.presenter?.getContent())
            }
        }
        contentBean.nid = getSelectedCateId()
        // Without a drafts store nothing is persisted.
        mDrafts?.saveDraft(contentBean)
    }

    /**
     * Called when leaving the page: if there is unsaved new content, the user chooses between
     * keeping it as a draft and discarding it; otherwise the Activity simply closes.
     */
    fun showExitDialog(activity: Activity) {
        if (hasContent()) {
            val out = CommonActionSheet(activity)
            out.addTitle("将此次编辑内容保留，再次进入直接使用？")
            out.addTextItem("保留", object : ItemClickListener {
                override fun onClick() {
                    saveDraft()
                    activity.finish()
                }
            })
            out.setCancelText("不保留")
            out.setCancelTextColor(Color.parseColor("#121212"))
            out.setCancelClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Discarding removes the stored draft as well, not only the edits made in this
                    // session.
                    mDrafts?.clearDraft()
                    activity.finish()
                }
            })
            out.show()
        } else {
            activity.finish()
        }
    }
}
