/*
 * Holds one show callback and one hide callback per page id, and calls the matching one with a
 * null result when that page is shown or hidden. Registering again under the same id replaces the
 * earlier callback.
 */
package com.dranorex.sdk.flutter.manager

import com.evmeto.bridge.DYBridgeCallback

object FlutterFragmentManager {

    private val showCallbacks: MutableMap<String, DYBridgeCallback> = HashMap()
    private val hideCallbacks: MutableMap<String, DYBridgeCallback> = HashMap()

    fun registerShowCallback(pageId: String, callback: DYBridgeCallback) {
        showCallbacks[pageId] = callback
    }

    fun registerHideCallback(pageId: String, callback: DYBridgeCallback) {
        hideCallbacks[pageId] = callback
    }

    fun sendShowResult(pageId: String) {
        try {
            // An unknown page id does nothing, and an exception from the callback is printed, not
            // rethrown.
            showCallbacks[pageId]?.onResult(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun sendHideResult(pageId: String) {
        try {
            hideCallbacks[pageId]?.onResult(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
