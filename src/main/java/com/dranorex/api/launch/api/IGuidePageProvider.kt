/*
 * IDYProvider contract whose one method shows a guide page from a Context.
 */
package com.dranorex.api.launch.api

import android.content.Context
import com.evmeto.lib.dyrouter.api.IDYProvider

interface IGuidePageProvider : IDYProvider{
    fun showGuidePage(context: Context)
}
