/*
 * Router provider interface through which publish code asks for a location picker, shown from the
 * given Activity.
 */
package cn.dalroro.university.publish.provider

import android.app.Activity

import com.evmeto.lib.dyrouter.api.IDYProvider

interface IPublishLocationProvider : IDYProvider {
    fun showLocationPicker(activity: Activity)
}
