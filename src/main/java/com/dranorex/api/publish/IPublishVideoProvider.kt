/*
 * IDYProvider contract that opens video publishing, passing an Intent along with the Context.
 */
package com.dranorex.api.publish

import android.content.Context
import android.content.Intent
import com.evmeto.lib.dyrouter.api.IDYProvider

interface IPublishVideoProvider : IDYProvider{
    fun openPublishVideo(context: Context, intent: Intent)
}
