/*
 * Holder for the inflated empty-state view; it adds nothing to ListViewHolder.
 */
package cn.dalroro.usercenter.homepage.pub

import android.view.View
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.huskar.base.PatchRedirect

class PubEmptyItemViewHolder(itemView: View) : ListViewHolder(itemView){
    companion object {
        private val patchRedirect: PatchRedirect? = null
    }
}
