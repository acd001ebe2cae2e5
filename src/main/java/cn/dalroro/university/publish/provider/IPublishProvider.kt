/*
 * Router-provider contract for opening the publish page from an intent, optionally tagged with a
 * string type and tolerating a null context.
 */
package cn.dalroro.university.publish.provider

import android.content.Context
import android.content.Intent
import com.evmeto.lib.dyrouter.api.IDYProvider

interface IPublishProvider : IDYProvider {
    fun openPublishPage(context: Context, intent: Intent)

    fun openPublishPageWithType(context: Context?, intent: Intent, type: String)
}
