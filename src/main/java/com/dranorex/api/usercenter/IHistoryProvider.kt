/*
 * IDYProvider contract whose single method opens a history view from a Context.
 */
package com.dranorex.api.usercenter

import android.content.Context
import com.evmeto.lib.dyrouter.api.IDYProvider

interface IHistoryProvider :IDYProvider {
    fun openHistory(context: Context)
}
