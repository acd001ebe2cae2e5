/*
 * Shows community feeds as swipeable tabs: a fixed square tab with id "0" plus one tab per
 * category that the presenter returns. loadData asks the presenter for the category list, which
 * comes back through showCateList and rebuilds the pager, adapter and tab strip from scratch.
 * cateIds is parallel to the pages, so the page-change listener can report which category was
 * selected. A shared FeedRefreshViewModel on the activity records a chosen category id and
 * triggers a reload, so the rebuilt tabs open on that category.
 */
package cn.dalroro.gallery.community.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.adapter.CommunityCatePagerAdapter
import cn.dalroro.gallery.community.contract.IFirstCatePresenter
import cn.dalroro.gallery.community.contract.IFirstCateView
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.gallery.community.presenter.FirstCatePresenter
import cn.dalroro.gallery.community.viewmodel.FeedRefreshData
import cn.dalroro.gallery.community.viewmodel.FeedRefreshViewModel
import com.evmeto.lib.DYFlycoTabLayout.SlidingTabLayout
import com.evmeto.module.base.mvp.MvpFragment

class FirstCateFragment : MvpFragment<IFirstCateView, IFirstCatePresenter>(), IFirstCateView {

    private lateinit var slidingTabLayout: SlidingTabLayout
    private lateinit var viewPager: ViewPager

    //当前选中的分类id  用来定位要展示的tab
    private var selectedCateId: String? = null

    //每个tab对应的分类id
    private val cateIds: MutableList<String> = mutableListOf()

    companion object {
        fun newInstance(args: Bundle): FirstCateFragment {
            val fragment = FirstCateFragment()
            fragment.v3(args)
            return fragment
        }
    }

    override fun getFragmentTag(): String {
        return FirstCateFragment::class.java.simpleName
    }

    override fun initViews() {
        slidingTabLayout = mRootView.findViewById(R.id.slide_tab_layout)
        viewPager = mRootView.findViewById(R.id.view_pager)
        viewPager.c(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Checking the bound guards against a selection event arriving while cateIds is
                // out of step with the adapter, for example during a rebuild.
                if (position < cateIds.size) {
                    CommunityDot.dotTabSelected("推荐", cateIds[position])
                }
            }
        })
    }

    /**
     * Rebuilds the tabs in full on every call; cateIds is cleared first so its indices stay
     * aligned with the new fragments list.
     */
    override fun showCateList(list: List<CateItem>?) {
        cateIds.clear()

        val fragments: MutableList<Fragment> = ArrayList()
        val titles: MutableList<String> = ArrayList()

        fragments.add(CommunityFragment.newInstance(null, "2,4"))
        titles.add("广场")
        cateIds.add("0")
        var selectedPosition = 0
        // With a null or empty list only the square page exists, so the tab strip is hidden and
        // the offscreen limit is left unchanged.
        if (list.isNullOrEmpty()) {
            slidingTabLayout.visibility = View.GONE
        } else {
            slidingTabLayout.visibility = View.VISIBLE
            // Page positions sit one ahead of list indices because of the square tab. If
            // selectedCateId matches item index 1, the selected position is 2. With no match it
            // stays 0, and with duplicate ids the last match wins.
            list.forEachIndexed { index, cateItem ->
                fragments.add(CommunityFragment.newInstance(cateItem.id, "2,4"))
                cateIds.add(cateItem.id)
                titles.add(cateItem.name)
                if (selectedCateId == cateItem.id) {
                    selectedPosition = index + 1
                }
            }

            // A limit of list.size + 1 keeps every page, square included, alive instead of
            // recreating it on swipe.
            viewPager.offscreenPageLimit = list.size + 1
        }

        val commonPagerAdapter = CommunityCatePagerAdapter(a1(), fragments, titles.toTypedArray())
        viewPager.adapter = commonPagerAdapter
        slidingTabLayout.setViewPager(viewPager)
        // The tab is selected after setViewPager binds the new adapter, so the position refers to
        // the rebuilt pages.
        slidingTabLayout.setCurrentTab(selectedPosition)
        slidingTabLayout.notifyDataSetChanged()
    }

    override fun showEmptyView() {
        // do nothing
    }

    override fun createPresenter(): IFirstCatePresenter {
        return FirstCatePresenter()
    }

    override fun loadData() {
        mPresenter.loadCateList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //监听 记录当前点击的哪个二级分类
        activity?.let { ViewModelProvider(it).get(FeedRefreshViewModel::class.java) }?.refreshData
            ?.observe(L1(), Observer<FeedRefreshData> { data ->
                selectedCateId = data.cateId
                presenter.loadCateList()
            })
        return super.onCreateView(inflater, container, savedInstanceState, R.layout.community_first_cate)
    }
}
