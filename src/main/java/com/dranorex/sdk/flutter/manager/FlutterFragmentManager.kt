package com.dranorex.sdk.flutter.manager

import com.evmeto.bridge.DYBridgeCallback

object FlutterFragmentManager {

    /**
     * One callback per pageId. Registering again replaces the previous one, and entries are never
     * removed.
     */
    private val primaryCallbacks: MutableMap<String, DYBridgeCallback> = HashMap()
    private val secondaryCallbacks: MutableMap<String, DYBridgeCallback> = HashMap()

    fun registerPrimaryCallback(pageId: String, callback: DYBridgeCallback) {
        primaryCallbacks[pageId] = callback
    }

    fun registerSecondaryCallback(pageId: String, callback: DYBridgeCallback) {
        secondaryCallbacks[pageId] = callback
    }

    /**
     * An unknown pageId does nothing. A failing callback is printed, not thrown to the caller.
     */
    fun sendPrimaryResult(pageId: String) {
        try {
            primaryCallbacks[pageId]?.onResult(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun sendSecondaryResult(pageId: String) {
        try {
            secondaryCallbacks[pageId]?.onResult(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
