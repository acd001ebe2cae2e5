/*
 * Pairs a view with an optional fragment and two display flags.
 */
package cn.dalroro.university.lib.launch

import android.view.View

import androidx.fragment.app.Fragment

data class HomeItem(val itemView: View, val itemFragment: Fragment?, val showStatus: Boolean, val isMoreItem: Boolean)
