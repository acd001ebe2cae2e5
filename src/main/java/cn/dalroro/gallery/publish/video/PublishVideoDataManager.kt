/*
 * Gathers state from the video publish screen's view holders and view models so it can publish a
 * post, keep or discard a local draft, and react to results returning to the screen. Each
 * operation scans viewHolders by type. PublishVideoMessageViewHolder supplies the message text,
 * PublishVideoViewHolder supplies the LocalVideoModel, and PublishCateViewHolder supplies a
 * category index that is looked up in PublishCateViewModel's list. Drafts go through mDrafts, and
 * a non-empty contentId disables draft saving. publish() saves a draft before handing off to
 * PublishContentManager and then finishes the hosting Activity.
 */
package cn.dalroro.gallery.publish.video

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.university.publish.PublishDataDrafts
import com.dalroro.tribe.actionSheet.CommonActionSheet
import com.dalroro.tribe.actionSheet.ItemClickListener
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.lib.util.TribeUtil
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishCateViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishVideoViewHolder
import com.evmeto.tribe.module.publish.bean.LocalVideoModel
import com.evmeto.tribe.module.publish.bean.PublishDataBean
import com.evmeto.tribe.module.publish.manager.PublishContentManager
import com.evmeto.tribe.module.publish.model.CreateContentBean
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.dranorex.api.usercenter.IModuleUserCenterProvider

/**
 * targetId and contentId are passed into the publish request. A non-empty contentId also makes
 * saveDraft a no-op and makes hasVideoDraft return false.
 */
class PublishVideoDataManager(val context:Context ,val presenter: IPresenter, var targetId:String?, var contentId:String?, private val viewHolders : List<RecyclerView.ViewHolder>, private val viewModels : List<BaseViewModel>, private val mDrafts : PublishDataDrafts?){


    /**
     * Every result goes to the video holder's presenter. For request 200 the reaction depends on
     * the holder type: result code 0 (Activity.RESULT_CANCELED) on the video holder clears the
     * stored draft, while RESULT_OK on the message holder refocuses its editor.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewHolders.forEach {
            if (it is PublishVideoViewHolder) {
                it.presenter.onActivityResult(requestCode, resultCode, data)
                if (requestCode == 200 && resultCode == 0) {
                    mDrafts?.clearDraft()
                }
            } else if (it is PublishVideoMessageViewHolder) {
                if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
                    // The one-second delay gives the returning screen time before the edit text
                    // takes focus and the soft keyboard is shown.
                    it.itemView.postDelayed(object : Runnable {
                        override fun run() {
                            it.presenter?.requestFocus()
                            val editTextView = it.presenter?.getEditTextView()
                            if (editTextView != null) {
                                DYKeyboardUtils.showSoftInput(editTextView)
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Checks run in this order: non-blank message, then a video with a non-empty path, then a
     * login token. The first failure shows a toast or opens the user center, and the method
     * returns without saving or publishing.
     */
    fun publish() {
        var content : String? = null
        var videoModel : LocalVideoModel? = null
        // If the list holds several holders of the same type, the last one wins.
        viewHolders.forEach {
                if (it is PublishVideoMessageViewHolder) {
                    content = it.presenter?.getMessage()
                } else if (it is PublishVideoViewHolder) {
                    videoModel = it.presenter?.getLocalVideoModel()
                }
        }

        // Emptiness is checked on the collapsed text, which is the same value later placed in the
        // request.
        if (TextUtils.isEmpty(TribeUtil.collapseBlankLines(content))) {
            ToastUtils.showToast("请输入正文")
            return
        }
        if (videoModel == null || videoModel?.videoPath == null || videoModel?.videoPath?.isEmpty() == true) {
            ToastUtils.showToast("请上传视频")
            return
        }
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getToken())) {
            DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)?.openUserInfo(context)
            return
        }
        // The current input is stored before the hand-off. saveDraft skips this itself when
        // contentId is set.
        saveDraft()
        // The request is built from the collapsed message, the selected category id, targetId,
        // contentId and the fixed string "2". The video is passed separately as videoModel.
        val builder = CreateContentBean.Builder()
                .setVideoPath(TribeUtil.collapseBlankLines(content))
                .setGroupName(getSelectedCateId())
                .setContent(targetId)
                .setVoteTitle(contentId)
                .setTargetId(2.toString())
                .build()
        PublishContentManager.getInstance().publishVideo(builder, videoModel)

        // Only an Activity context can be finished; any other context leaves the screen open.
        if (context is Activity) {
            (context as Activity).finish()
        }
    }

    /**
     * Returns at once when contentId is set. Otherwise it copies the message, the video model and
     * its thumbnail path, and the selected category id into a PublishDataBean. The bean is
     * persisted only if the video path is non-empty, so a message without a video is never stored
     * as a draft.
     */
    fun saveDraft() {
        if (!TextUtils.isEmpty(contentId)) {
            return
        }
        val builder = PublishDataBean()
        var content : String? = null
        var videoModel : LocalVideoModel? = null
        var coverPath : String? = null

        viewHolders.forEach {
            if (it is PublishVideoMessageViewHolder) {
                content = it.presenter?.getMessage()
                builder.content = content
            } else if (it is PublishVideoViewHolder) {
                videoModel = it.presenter?.getLocalVideoModel()
                builder.localVideoModel = videoModel
                coverPath = it.presenter?.getLocalVideoModel()?.thumbPath
                builder.coverPath = coverPath
            }
        }
        builder.nid = getSelectedCateId()

        if (!TextUtils.isEmpty(builder.localVideoModel?.videoPath)) {
            mDrafts?.saveDraft(builder)
        }
    }

    /**
     * Reads the selected index from the category holder and looks it up in PublishCateViewModel's
     * cate list. Example: index 2 returns getCateList()[2].id. It returns null when no category
     * holder exists or the position is -1.
     */
    private fun getSelectedCateId() : String? {
        var selectCateId : String? = null
        var selectCateModulePosition = -1
        viewHolders.forEach {
            if (it is PublishCateViewHolder) {
                selectCateModulePosition = it.presenter?.getSelectPosition()!!
            }
        }

        if (selectCateModulePosition != -1) {
            viewModels.forEach {
                if (it is PublishCateViewModel) {
                    selectCateId = it.getCateList().get(selectCateModulePosition).id
                }
            }
        }
        return selectCateId
    }

    /**
     * Reports whether the screen holds a video worth keeping. When contentId is empty and no video
     * path is present, it also clears the stored draft before returning false.
     */
    private fun hasVideoDraft() : Boolean {
        var videoModel : LocalVideoModel? = null
        if (!TextUtils.isEmpty(contentId)) {
            return false
        }
        viewHolders.forEach {
            if (it is PublishVideoViewHolder) {
                videoModel = it.presenter?.getLocalVideoModel()
            }
        }

        if (videoModel != null && videoModel?.videoPath != null && videoModel?.videoPath?.isEmpty() == false) {
            return true
        }

        mDrafts?.clearDraft()
        return false
    }

    /**
     * When a video is present, the sheet offers two choices: keep (save the draft, then finish) or
     * discard (clear the draft, then finish). Otherwise the activity finishes at once, and in the
     * no-video case hasVideoDraft has already cleared the stored draft.
     */
    fun showExitDialog(activity : Activity) {
        if (hasVideoDraft()) {
            val actionSheet = CommonActionSheet(activity)
            actionSheet.addTitle("将此次编辑内容保留，再次进入直接使用？")
            actionSheet.addTextItem("保留", object : ItemClickListener {
                override fun onClick() {
                    saveDraft()
                    activity.finish()
                }
            })
            actionSheet.setCancelText("不保留")
            actionSheet.setCancelTextColor(Color.parseColor("#121212"))
            actionSheet.setCancelClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    mDrafts?.clearDraft()
                    activity.finish()
                }
            })
            actionSheet.show()
        } else {
            activity.finish()
        }
    }

}
