/*
 * Serves a fixed list of already-built page views to a ViewPager, so each position always maps to
 * the same View object. instantiateItem attaches that view to the container and returns the view
 * itself as the page key. That is why isViewFromObject can compare the view with the key directly,
 * and why destroyItem can detach the page again by position alone. Each method first defers to the
 * proxy and returns its result when isSupport is set.
 */
package cn.dalroro.university.lib.launch.guide

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

class GuidePageAdapter(var viewList: List<View>) : PagerAdapter() {

    companion object {
        var patchRedirect: PatchRedirect? = null
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (PatchProxy.proxy(arrayOf<Any?>(container, position, `object`), this, patchRedirect, false, 3816, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.javaPrimitiveType!!, Any::class.java), Void.TYPE).isSupport) {
            return
        }
        // Removing by position relies on viewList staying unchanged while pages are shown, so the
        // index still names the view added earlier.
        container.removeView(viewList[position])
    }

    override fun getCount(): Int {
        val result = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 3814, arrayOf(), Int::class.javaPrimitiveType!!)
        if (result.isSupport) {
            return result.result as Int
        }
        return viewList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val result = PatchProxy.proxy(arrayOf<Any?>(container, position), this, patchRedirect, false, 3815, arrayOf<Class<*>>(ViewGroup::class.java, Int::class.javaPrimitiveType!!), Any::class.java)
        if (result.isSupport) {
            return result.result
        }
        container.addView(viewList[position])
        return viewList[position]
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(view, `object`), this, patchRedirect, false, 3817, arrayOf<Class<*>>(View::class.java, Any::class.java), Boolean::class.javaPrimitiveType!!)
        if (result.isSupport) {
            return result.result as Boolean
        }
        return view == `object`
    }
}
