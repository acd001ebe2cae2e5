/*
 * Holds a dispatch type, a string map and a Context as mutable fields.
 */
package cn.dalroro.university.lib.launch

import android.content.Context

data class H5Model(var dispatchType: String, var map: Map<String, String>, var context: Context)
