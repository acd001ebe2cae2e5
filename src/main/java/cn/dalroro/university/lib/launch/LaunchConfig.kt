/*
 * Process-wide registry of bottom-bar tabs: addItem inflates a tab view and addHomeItem stores it
 * in homeItemList, whose order defines every tab index. A tab click posts its view id to
 * itemClickEvent on the LaunchEventModel from LaunchStoreOwner. The observers registered in init
 * then update the selected state of each icon and label. Indexes posted to scrollEvent go through
 * selectItem. Clicking the already selected tab again posts its index to tabIndexEvent on the
 * model scoped to that fragment's activity.
 */
package cn.dalroro.university.lib.launch

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cn.dalroro.university.lib.launch.guide.GuideBean
import cn.dalroro.university.sdk.launch.R
import com.evmeto.lib.base.DYEnvConfig

@SuppressLint("StaticFieldLeak")
object LaunchConfig {

    @JvmField
    val instance = this

    val homeItemList = arrayListOf<HomeItem>()

    var enabled = true

    var launchView: View? = null

    //路线引导
    var guideBeans = arrayListOf<GuideBean>()
    var guideViews = arrayListOf<View>()

    var homeViews = arrayListOf<View>()

    /**
     * Both observers are attached with observeForever when this object is first accessed, and
     * nothing here removes them; LiveData requires that first access to happen on the main thread.
     */
    init {
        ViewModelProvider(LaunchStoreOwner).get(LaunchEventModel::class.java)
            .apply {

                itemClickEvent.observeForever {
                    // 点击的是未显示的item时不处理
                    if (homeItemList.any { item -> item.itemView.id == it && !item.showStatus }) return@observeForever
                    homeItemList.forEachIndexed { index, homeItem ->
                        if (!homeItem.showStatus) {
                            return@forEachIndexed
                        }
                        val iv = homeItem.itemView.findViewById<ImageView>(R.id.home_bottom_image)
                        val selected = iv.isSelected
                        // Only an item that was already selected and is clicked again posts here;
                        // index counts hidden items, so with [A, hidden B, C] clicking C again
                        // posts 2.
                        if (selected) {
                            val currentIndex = homeItem.itemView.id
                            if (it == currentIndex) {
                                homeItem.itemFragment?.run {
                                    ViewModelProvider(requireActivity()).get(LaunchEventModel::class.java)
                                        .apply {
                                            tabIndexEvent.postValue(index)
                                        }
                                }
                            }
                        }
                        // Each shown item ends up selected only if its view id equals the clicked
                        // id; hidden items keep their state.
                        iv.isSelected = homeItem.itemView.id == it
                        homeItem.itemView.findViewById<TextView>(R.id.home_bottom_text)?.isSelected = iv.isSelected
                    }
                }

            }

        // get returns the same instance as above because both calls use LaunchStoreOwner's store.
        ViewModelProvider(LaunchStoreOwner).get(LaunchEventModel::class.java)
            .apply {

                scrollEvent.observeForever {
                    selectItem(it)
                }

            }
    }

    /**
     * 选中某个item
     */
    fun selectItem(index: Int) {
        // index counts hidden items, which are skipped: with [A, hidden B, C], selectItem(2)
        // selects C and clears A, while selectItem(1) clears both shown items.
        homeItemList.forEachIndexed { i, homeItem ->
            if (!homeItem.showStatus) {
                return@forEachIndexed
            }
            val iv = homeItem.itemView.findViewById<ImageView>(R.id.home_bottom_image)
            val position = i == index
            iv.isSelected = position
            homeItem.itemView.findViewById<TextView>(R.id.home_bottom_text)?.isSelected = iv.isSelected
        }
    }

    /**
     * Returns the first item whose icon is selected, checking hidden items too, and falls back to
     * 0 when none is selected or the list is empty.
     */
    fun getSelectedIndex(): Int {
        homeItemList.forEachIndexed { i, homeItem ->
            val iv = homeItem.itemView.findViewById<ImageView>(R.id.home_bottom_image)
            if (iv.isSelected) {
                return i
            }
        }
        return 0
    }

    /**
     * 添加一个页面item
     */
    fun addItem(
            text: String,
            @DrawableRes drawableRes: Int,
            fragment: Fragment? = null,
            showStatus: Boolean = true,
            more: Boolean = false,
            onClickListener: View.OnClickListener,
    ) {
        // With a null root the item root's layout_ attributes are not applied; its layout params
        // come from the parent it is later added to.
        val layout = LayoutInflater.from(DYEnvConfig.appContext).inflate(R.layout.item_home_bottom, null, false)
        // This generated id is the value itemClickEvent carries and the observer compares with
        // each item view, which keeps tabs distinct.
        layout.id = View.generateViewId()
        layout.findViewById<TextView>(R.id.home_bottom_text).text = text
        layout.findViewById<ImageView>(R.id.home_bottom_image).setImageResource(drawableRes)
        layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The caller's listener runs first; postValue delivers the id later on the main
                // thread, so the selection changes after that listener returns.
                onClickListener.onClick(v)
                ViewModelProvider(LaunchStoreOwner).get(LaunchEventModel::class.java)
                        .apply {
                            itemClickEvent.postValue(layout.id)
                        }
            }
        })
        addHomeItem(layout, fragment, showStatus, more)
    }

    fun addHomeItem(
            view: View,
            fragment: Fragment? = null,
            showStatus: Boolean,
            more: Boolean
    ) {
        homeItemList.add(HomeItem(view, fragment, showStatus, more))
    }

}
