/*
 * Shows a fixed-width dialog with a user's extended profile: constellation, height, weight,
 * measurements, a body image and a chip list of description tags. onCreate inflates the layout,
 * binds the views and builds the tag list before it starts the network request, so the adapter and
 * its empty-text observer exist when the response arrives. Success and error both go through
 * bindUserExt. An error passes null, so every field falls back to its hidden placeholder.
 */
package cn.dalroro.usercenter.homepage.profile

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.usercenter.homepage.bean.UserExtBean
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.tribe.module.usercenter.R
import tv.douyu.lib.ui.utils.DensityUtils

/**
 * userId is sent as the ownerId query parameter once the dialog is created.
 */
class ProfileDialog(context: Context, var userId: String?, var isHomePage: Boolean) : Dialog(context, R.style.alert_dialog) {

    private lateinit var constellation: TextView

    private lateinit var userHeight: TextView

    private lateinit var userWeight: TextView

    private lateinit var measurements: TextView

    private lateinit var profileImage: DYImageView

    private lateinit var tagRecyclerView: RecyclerView

    private var tagAdapter: TagListAdapter? = null

    /**
     * Passed to TagListAdapter as its initial data; this class never adds to it directly.
     */
    private val tags: MutableList<String> = ArrayList()


    private lateinit var emptyText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_profile_layout)
        // Fixes the width at 320dp, converted to pixels; the height wraps the content.
        val window = window
        if (window != null) {
            window.setLayout(DYDensityUtils.dip2px(320f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // bindViews must run first: loadUserExt's callbacks write into the lateinit views, which
        // would throw UninitializedPropertyAccessException if they were still unset.
        bindViews()
        loadUserExt()
    }

    private fun loadUserExt() {
        val api = ServiceGenerator.create(ProfileApi::class.java)
        // An error binds null, so the dialog still shows placeholder values instead of staying
        // blank.
        api.getUserExt(userId).subscribe(object : NewAPISubscriber<UserExtBean?>() {
            override fun onNext(o: UserExtBean?) {
                bindUserExt(o)
            }

            override fun onError(i: Int, s: String?, errorModel: ErrorModel?) {
                bindUserExt(null)
            }
        })
    }

    private fun setupTagList() {
        tagAdapter = TagListAdapter(tags, true)
        tagRecyclerView.adapter = tagAdapter
        // At most three chips per row, and scrolling is enabled.
        val layoutManager = ChipsLayoutManager.newBuilder(context).setChildGravity(50).setMaxViewsInRow(3).setOrientation(1).setScrollingEnabled(true).withLastRow(true).build()
        tagRecyclerView.apply {
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                var horizontalSpacing = DensityUtils.dip2px(this@ProfileDialog.context, 8f)
                var verticalSpacing = DensityUtils.dip2px(this@ProfileDialog.context, 12f)
                // Puts 8dp on the left and right of every chip and 12dp below it, with nothing
                // above.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.set(horizontalSpacing, 0, horizontalSpacing, verticalSpacing)
                }
            })
            this.layoutManager = layoutManager
        }
        // The empty text only toggles on a full onChanged notification; item-range notifications
        // do not reach it. Until the first change, the text keeps the visibility set in the
        // layout.
        tagAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (tagAdapter?.itemCount == 0) {
                    emptyText.visibility = View.VISIBLE
                } else {
                    emptyText.visibility = View.GONE
                }
            }

        })
    }

    private fun bindViews() {
        constellation = findViewById(R.id.user_constellation)
        userHeight = findViewById(R.id.user_height)
        userWeight = findViewById(R.id.user_weight)
        measurements = findViewById(R.id.user_measurements)
        profileImage = findViewById(R.id.profile_image)
        tagRecyclerView = findViewById(R.id.user_label_list)
        emptyText = findViewById(R.id.empty_text)
        findViewById<View>(R.id.close_icon).setOnClickListener {
            dismiss()
        }
        // Needs tagRecyclerView and emptyText, which are bound above.
        setupTagList()
    }

    private fun bindUserExt(bean: UserExtBean?) {
        // A null bean passes null tags to the adapter.
        tagAdapter?.setTags(bean?.descLabel)
        showDetails(bean)
    }

    private fun showDetails(bean: UserExtBean?) {
        // A field that is empty, null or "0" shows 保密. For example, height "170" gives 身高：170cm,
        // while height "0" gives 身高：保密.
        constellation.text = "星座：" + (if (TextUtils.isEmpty(bean?.horoscope) || bean?.horoscope == "0") "保密" else bean?.horoscope)
        userHeight.text = "身高：" + (if (TextUtils.isEmpty(bean?.height) || bean?.height == "0") "保密" else "${bean?.height}cm")
        userWeight.text = "体重：" + (if (TextUtils.isEmpty(bean?.weight) || bean?.weight == "0") "保密" else "${bean?.weight}kg")
        // Measurements appear only when all three are set. Bust 90, waist 60 and hip 90 give
        // 90/60/90cm; if any one is missing, all three are hidden.
        val measurements = if (!(TextUtils.isEmpty(bean?.bust) || bean?.bust == "0") &&
                        !(TextUtils.isEmpty(bean?.waistline) || bean?.waistline == "0") &&
                        !(TextUtils.isEmpty(bean?.hipline) || bean?.hipline == "0"))
            "${bean?.bust}/${bean?.waistline}/${bean?.hipline}cm"
        else "保密"
        this.measurements.text = "三围：$measurements"
        // Without an image URL, the local unset placeholder is shown instead.
        if (!TextUtils.isEmpty(bean?.imageBody)) {
            DYImageLoader.getInstance().loadImage(context, profileImage, bean?.imageBody)
        } else {
            profileImage.setActualImageResource(R.drawable.user_image_unset)
        }
    }

}
