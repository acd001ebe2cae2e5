/*
 * An MVP fragment that inflates the shell layout, creates a ShellPresenter as its presenter and
 * adds nothing else to the screen. Views found by id are kept in a lazily created map, which is
 * cleared when the view is destroyed so that lookups after a new view is created search the fresh
 * hierarchy.
 */
package com.dranorex.appinit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evmeto.app.launch.R
import com.evmeto.module.base.mvp.MvpFragment

class ShellFragment : MvpFragment(), IShellContract.IView {



    companion object {
        fun newInstance(args: Bundle): ShellFragment {
            val fragment = ShellFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun initView() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates this layout, so onCreateView only supplies the shell resource.
        return super.createView(inflater, container, savedInstanceState, R.layout.fragment_shell)
    }

    override fun createPresenter(): IShellContract.IPresenter {
        return ShellPresenter()
    }

    override fun getTitle(): String {
        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy and must not be returned for a recreated
        // one.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    var viewCache: HashMap<Int, View?>? = null

    // Looks up a view in the fragment's root view by id, remembering the result.
    fun findCachedView(id: Int): View? {
        if(viewCache == null){
            viewCache = HashMap()
        }
        var result = viewCache!![id]

        if(result == null){
            // Before onCreateView or after onDestroyView there is no root view, so the lookup
            // returns null and caches nothing.
            val rootView = view ?: return null
            result = rootView.findViewById<View>(id)

            // A missing id is stored as null, which the check above treats as not cached, so it is
            // searched again on the next call.
            viewCache!!.put(id , result)
        }
        return result
    }
}
