/*
 * Wraps an Activity in a data class with a mutable reference.
 */
package cn.dalroro.university.lib.launch

import android.app.Activity

data class ItemShowComplete(var activity: Activity)
