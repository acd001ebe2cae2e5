/*
 * Shows one medal in a 320dp-wide dialog. The medal comes from the MedalBean handed in, or from a
 * ProfileApi.getMedal request keyed by taskId when no bean is given. onCreate sets the layout and
 * binds every view through initViews, which also builds the two-column task grid. It then goes to
 * showMedal, either directly or through loadMedal. showMedal fills one of two panels: the owner's
 * panel when isHomePage is true, otherwise the other-user panel. The lateinit views are only
 * assigned in initViews, so showMedal must not run before onCreate.
 */
package cn.dalroro.usercenter.homepage.task

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.usercenter.homepage.bean.MedalBean
import cn.dalroro.usercenter.homepage.profile.ProfileApi

import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.tribe.module.usercenter.R

@SuppressLint("CheckResult")
class MedalDetailDialog @JvmOverloads constructor(
        context: Context,
        var taskId: String?,
        var isHomePage: Boolean,
        var medalBean: MedalBean? = null
) : Dialog(context, R.style.alert_dialog) {
    /**
     * These views are assigned only in initViews; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var medalPic: DYImageView
    lateinit var medalName: TextView
    lateinit var crystalNum: TextView
    lateinit var timestamp: TextView
    lateinit var taskRecyclerView: RecyclerView
    lateinit var taskHint: TextView
    lateinit var topBg: ImageView


    //我的勋章
    lateinit var mineMedalView: View

    //他人勋章
    lateinit var otherMedalView: View
    lateinit var otherMedalPic: DYImageView
    lateinit var otherMedalName: TextView
    lateinit var otherMedalTime: TextView

    /**
     * Created in initTaskAdapter; showMedal later hands it the bean's preTasks.
     */
    var taskAdapter: TaskListAdapter? = null
    private fun initTaskAdapter() {
        taskAdapter = TaskListAdapter()
        taskRecyclerView.adapter = taskAdapter
        // Two columns; the decoration adds 24dp below and 6dp to the right of each cell, including
        // cells in the right column.
        val manager = GridLayoutManager(context, 2)
        // Spacing below and to the right of every task cell
        taskRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = DYDensityUtils.dip2px(24f)
                outRect.right = DYDensityUtils.dip2px(6f)
            }
        })
        taskRecyclerView.layoutManager = manager
    }

    private fun initViews() {
        mineMedalView = findViewById(R.id.mine_medal)
        medalPic = findViewById(R.id.medal_img)
        medalName = findViewById(R.id.medal_name)
        crystalNum = findViewById(R.id.crystal_num)
        taskHint = findViewById(R.id.task_hint)
        timestamp = findViewById(R.id.medal_get_time)
        taskRecyclerView = findViewById(R.id.task_list)
        topBg = findViewById(R.id.top_bg)

        otherMedalView = findViewById(R.id.other_medal)
        otherMedalPic = findViewById(R.id.other_medal_pic)
        otherMedalName = findViewById(R.id.other_medal_name)
        otherMedalTime = findViewById(R.id.other_medal_time)
        // The close icon only dismisses; no result is passed back.
        findViewById<View>(R.id.icon_close).setOnClickListener { dismiss() }

        // Must follow the taskRecyclerView lookup above, because it sets that view's adapter,
        // decoration and layout manager.
        initTaskAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_medal_detail_layout)
        // Width is fixed at 320dp converted to pixels, and height wraps the content.
        window?.setLayout(DYDensityUtils.dip2px(320f), ViewGroup.LayoutParams.WRAP_CONTENT)
        initViews()
        // A bean passed by the caller is shown with no request; only a null bean triggers a fetch
        // by taskId, which may itself be null.
        if (medalBean != null) {
            showMedal(medalBean)
        } else {
            loadMedal()
        }
    }

    private fun loadMedal() {
        ServiceGenerator.generate(ProfileApi::class.java).getMedal(taskId)
                .subscribe(object : NewAPISubscriber<MedalBean?>() {
                    override fun onNext(medalBean: MedalBean?) {
                        showMedal(medalBean)
                    }

                    // On failure, showMedal(null) still switches which panel is visible but leaves
                    // every text and image as inflated.
                    override fun onError(code: Int, errorMsg: String?, model: ErrorModel?) {
                        showMedal(null)
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    private fun showMedal(medalBean: MedalBean?) {
        // isHomePage picks the panel: the owner's view gets prize, hint, background and task list,
        // while the other view gets only picture, name and desc.
        if (isHomePage) {
            mineMedalView.visibility = View.VISIBLE
            otherMedalView.visibility = View.GONE
            medalBean?.run {
                DYImageLoader.getInstance().loadImage(context, medalPic, this.pic)
                medalName.text = this.name
                crystalNum.text = this.prize.detail

                // Equal limitNum and num puts the fixed label in the hint, moves desc into the
                // timestamp field and uses the second background. Otherwise desc goes in the hint
                // and the timestamp is hidden; for example, limitNum 5 with num 3 takes the else
                // branch. Both branches set all three views.
                if (limitNum == num) {
                    taskHint.text = "获取途径"
                    timestamp.visibility = View.VISIBLE
                    timestamp.text = this.desc
                    topBg.setImageResource(R.drawable.icon_dialog_top_bg2)
                } else {
                    taskHint.text = this.desc
                    timestamp.visibility = View.GONE
                    topBg.setImageResource(R.drawable.icon_dialog_top_bg)
                }
                // The prerequisite tasks fill the two-column grid built in initTaskAdapter.
                taskAdapter?.setItems(this.preTasks)
            }
        } else {
            mineMedalView.visibility = View.GONE
            otherMedalView.visibility = View.VISIBLE
            // Prize, hint and task list are not shown for another user's medal.
            medalBean?.let { bean ->
                DYImageLoader.getInstance().loadImage(context, otherMedalPic, bean.pic)
                otherMedalName.text = bean.name
                otherMedalTime.text = bean.desc
            }
        }
    }
}
