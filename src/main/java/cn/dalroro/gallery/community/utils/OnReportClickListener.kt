/*
 * Callback that hands on a report click together with its reason string.
 */
package cn.dalroro.gallery.community.utils

import com.evmeto.lib.huskar.base.PatchRedirect

public interface OnReportClickListener {

    public companion object {
        var patchRedirect: PatchRedirect? = null
    }

    fun onReportClick(reason: String)
}
