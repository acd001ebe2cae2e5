/*
 * Callback that DanmuAdapter calls with the bean of a tapped cell that is not fake.
 */
package com.dranorex.module.gallery.adapter

import com.evmeto.lib.huskar.base.PatchRedirect
import com.dranorex.api.home.DanmuBean

interface OnDanmuClickListener{
    fun onDanmuClick(bean: DanmuBean)

    companion object {
        @JvmField
        val patchRedirect: PatchRedirect? = null
    }
}
