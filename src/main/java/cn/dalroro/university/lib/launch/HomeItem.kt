package cn.dalroro.university.lib.launch

import android.view.View

import androidx.fragment.app.Fragment

/**
 * The fragment is optional, while the view is always present.
 */
data class HomeItem(val view: View, val fragment: Fragment?, val hasShowStatus: Boolean, val isMoreItem: Boolean)
