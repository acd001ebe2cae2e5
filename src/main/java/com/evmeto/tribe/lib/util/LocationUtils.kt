/*
 * Requests a device location and caches the latest success in a companion-level field shared
 * across the process. getLocation starts a request whose listener saves the location, notifies the
 * caller and then stops the request. getCurrentLocation only reads the cache and starts no
 * request.
 */
package com.evmeto.tribe.lib.util

import android.content.Context
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.location.core.Location
import com.evmeto.lib.location.core.LocationListener
import com.evmeto.lib.location.core.LocationRequestFactory

class LocationUtils {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
        /**
         * Null until a location is saved; a failed request leaves the previous value in place.
         */
        private var currentLocation: Location? = null
        fun getCurrentLocation(): Location? {
            // The local val shares the field's name, but inside its own initializer patchRedirect
            // still refers to the companion field.
            val patchRedirect = PatchProxy.proxy(
                arrayOf(), this, patchRedirect, false, 6475, arrayOf(), Location::class.java
            )
            return if (patchRedirect.isSupport) {
                patchRedirect.result as Location?
            } else {
                currentLocation
            }
        }

        fun saveLocation(location: Location?) {
            val proxy = PatchProxy.proxy(
                arrayOf(location), this, patchRedirect, false, 6476, arrayOf(Location::class.java), Void.TYPE
            )
            if (proxy.isSupport) {
                return
            }
            currentLocation = location
        }

        fun getLocation(context: Context, callback: Callback) {
            val proxy = PatchProxy.proxy(
                arrayOf(context, callback),
                this,
                patchRedirect,
                false,
                6477,
                arrayOf(Context::class.java, Callback::class.java),
                Void.TYPE
            )
            if (proxy.isSupport) {
                return
            }
            val request = LocationRequestFactory().create(context, 4)
            request.start(object : LocationListener {
                override fun onLocationSuccess(location: Location) {
                    val proxy = PatchProxy.proxy(
                        arrayOf(location),
                        this,
                        patchRedirect,
                        false,
                        6355,
                        arrayOf(Location::class.java),
                        Void.TYPE
                    )
                    if (proxy.isSupport) {
                        return
                    }
                    // Saving before the callback lets onSuccess read the new value through
                    // getCurrentLocation.
                    LocationUtils.saveLocation(location)
                    callback.onSuccess(location)
                    // Stops the request after the first success, passing the same listener object
                    // that was given to start.
                    request.stop(this)
                }

                override fun onLocationFail(code: Int, msg: String) {
                    val proxy = PatchProxy.proxy(
                        arrayOf(code, msg),
                        this,
                        patchRedirect,
                        false,
                        6356,
                        arrayOf(Integer.TYPE, String::class.java),
                        Void.TYPE
                    )
                    if (proxy.isSupport) {
                        return
                    }
                    // The cache is not touched on failure, so getCurrentLocation still returns any
                    // earlier location.
                    callback.onFail(code, msg)
                    request.stop(this)
                }
            })
        }
    }


}
