/*
 * Keeps one event sink per process in a lazily built singleton. attachEventSink makes it ready and
 * runs the queued status callbacks. After detachEventSink, newly added callbacks wait for the next
 * attach. sendEvent forwards maps to whatever sink is set at the moment it runs.
 */
package com.dranorex.sdk.flutter.manager

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

/**
 * Holds the sink of the Flutter event channel. Ready once the Dart side listens and the sink is
 * attached; callbacks added before that run then, once each.
 */
class FlutterEventChannelManager private constructor() {

    private var eventSink: EventChannel.EventSink? = null
    private val statusCallbacks = ArrayList<OnStatusCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun isReady(): Boolean = eventSink != null

    fun attachEventSink(sink: EventChannel.EventSink) {
        eventSink = sink
        // The queue is copied and cleared before any callback runs. A callback that adds another
        // therefore runs the new one at once, since the sink is already set, and no callback runs
        // twice.
        val pending = ArrayList(statusCallbacks)
        statusCallbacks.clear()
        for (callback in pending) {
            callback.onSinkAttached()
        }
    }

    fun detachEventSink() {
        eventSink = null
    }

    /**
     * Runs the callback now when ready, else once the sink is attached.
     */
    fun addStatusCallback(callback: OnStatusCallback) {
        if (isReady()) {
            callback.onSinkAttached()
        } else {
            statusCallbacks.add(callback)
        }
    }

    /**
     * Sent on the main thread, as the engine requires; dropped while no sink is attached.
     */
    fun sendEvent(event: Map<String, Any?>) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread, the same event is posted and this method runs again there; the
            // sink is read only at that later time.
            mainHandler.post { sendEvent(event) }
            return
        }
        eventSink?.success(event)
    }

    interface OnStatusCallback {
        fun onSinkAttached()
    }

    companion object {
        private val holder by lazy { FlutterEventChannelManager() }

        @JvmStatic
        fun getInstance(): FlutterEventChannelManager = holder
    }
}
