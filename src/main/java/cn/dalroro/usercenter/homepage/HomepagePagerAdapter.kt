/*
 * Pager adapter that serves a caller-supplied fragment list through LazyFragmentPagerAdapter. Page
 * titles come from a settable array whose default holds two entries.
 */
package cn.dalroro.usercenter.homepage

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evmeto.module.base.viewpager.LazyFragmentPagerAdapter

class HomepagePagerAdapter(fm: FragmentManager) : LazyFragmentPagerAdapter(fm) {

    var fragments: List<Fragment>? = null

    var titles: Array<String> = arrayOf("爆了料", "给了力")
        set(title) {
            field = title
        }

    override fun getItem(container: ViewGroup?, position: Int): Fragment {
        // Precondition: fragments must be assigned before items are requested, since getCount
        // reports 0 while it is null.
        return fragments!![position]
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles and fragments are sized independently, so with the default two titles, position 2
        // gets a null title.
        return if (position < titles.size) {
            titles[position]
        } else null
    }
}
