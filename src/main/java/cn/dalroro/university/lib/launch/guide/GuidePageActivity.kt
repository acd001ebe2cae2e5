/*
 * Builds a swipeable guide from LaunchConfig.instance.guideBeans by inflating one page per bean
 * with its background and center image, then hands the finished view list to GuidePageAdapter.
 * onCreate sets the layout before initView runs, because initView looks up the pager and indicator
 * by id. A page listener hides the circle indicator on the last page, which is also the only page
 * whose confirm button is made visible here. onConfirmClick then opens HomeActivity and finishes
 * this screen.
 */
package cn.dalroro.university.lib.launch.guide

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.dalroro.university.lib.launch.LaunchConfig
import cn.dalroro.university.lib.launch.home.HomeActivity
import cn.dalroro.university.sdk.launch.R
import com.dalroro.tribe.view.CircleIndicator
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYStatusBarUtil
import com.evmeto.module.base.SoraActivity

class GuidePageActivity : SoraActivity() {

    companion object {
        var patchRedirect: PatchRedirect? = null
    }

    override fun setupToolBar(i: Int) {}

    override fun bindToolbarViews() {}

    private fun initView() {
        // When the proxy call reports isSupport, the rest of the body is skipped; the other
        // methods here use the same early return.
        if (PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 3743, arrayOf(), Void.TYPE).isSupport) {
            return
        }
        val viewPager: ViewPager = findViewById(R.id.guide_page_view_pager)
        val circleIndicator: CircleIndicator = findViewById(R.id.guide_page_circle_indicator)
        circleIndicator.setBackgroundColor(Color.parseColor("#996CF5"))
        circleIndicator.setBackgroundUnSelectedResId(Color.parseColor("#D6C4FB"))

        // Every page view is built up front, before the adapter sees it, and an empty guideBeans
        // list gives a pager with no pages.
        val viewList = ArrayList<View>()
        val guideBeans: List<GuideBean> = LaunchConfig.instance.guideBeans
        for (i in guideBeans.indices) {
            // With a null parent, this inflate does not apply the item root's layout attributes.
            val view = LayoutInflater.from(context).inflate(R.layout.guide_page_item, null)
            val guideRootContainer = view.findViewById<View>(R.id.guide_root_item)
            guideRootContainer.background = context.getDrawable(guideBeans[i].bgImage)
            val centerImage = view.findViewById<ImageView>(R.id.guide_page_image_center)
            centerImage.setImageResource(guideBeans[i].centerImage)
            val btnConfirm = view.findViewById<TextView>(R.id.guide_page_confirm)
            // With three beans only index 2 has its confirm button set visible; earlier pages keep
            // whatever visibility the item layout gives it.
            if (i == LaunchConfig.instance.guideBeans.size - 1) {
                btnConfirm.visibility = View.VISIBLE
            }
            viewList.add(view)
        }

        viewPager.adapter = GuidePageAdapter(viewList)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(i: Int) {
                if (PatchProxy.proxy(arrayOf(i), this, patchRedirect, false, 3729, arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), Void.TYPE).isSupport) {
                    return
                }
                // With three pages, selecting page 2 hides the indicator, while selecting page 0
                // or 1 shows it again.
                circleIndicator.visibility = if (i == viewList.size - 1) View.GONE else View.VISIBLE
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        circleIndicator.setViewPager(viewPager)
    }

    fun onConfirmClick(v: View) {
        if (PatchProxy.proxy(arrayOf(v), this, patchRedirect, false, 3744, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupport) {
            return
        }
        // HomeActivity is started before finish(), so this guide screen is closed once home has
        // been launched.
        HomeActivity.startHome(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, patchRedirect, false, 3742, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupport) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guide_page_activity)
        DYStatusBarUtil.setStatusBarStyle(window, true)
        initView()
    }
}
