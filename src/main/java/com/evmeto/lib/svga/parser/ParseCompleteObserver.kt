/*
 * Adapts an RxJava Observer of SVGAVideoEntity to a DYSVGAParser.ParseCompletion callback. onNext
 * hands a parsed entity to onComplete or reports a null one as an error. onError forwards the
 * throwable, and onCompleted adds nothing. With a null callback, every event is dropped.
 */
package com.evmeto.lib.svga.parser

import android.util.Log

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.svga.util.SVGAConfig
import com.opensource.svgaplayer.SVGAVideoEntity

import rx.Observer

/**
 * 解析svga时使用的observer
 */
internal class ParseCompleteObserver(private val callback: DYSVGAParser.ParseCompletion?) :
        Observer<SVGAVideoEntity> {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * Runs when the garbage collector reclaims the observer; in debug mode it logs the instance's
     * hash code.
     */
    protected fun finalize() {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false,
                7970, arrayOf<Class<*>>(), Void.TYPE)
        if (result.isSupport) {
            return
        }
        if (SVGAConfig.isDebug) {
            Log.i(SVGAConfig.TAG,
                    ParseCompleteObserver::class.java.simpleName + " finalized，instanse：" + hashCode())
        }
    }

    override fun onCompleted() {

    }

    override fun onError(e: Throwable?) {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(e), this, patchRedirect, false,
                7969, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE)
        if (result.isSupport) {
            return
        }
        callback?.onError(e)
    }

    override fun onNext(t: SVGAVideoEntity?) {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(t), this, patchRedirect, false,
                7967, arrayOf<Class<*>>(SVGAVideoEntity::class.java), Void.TYPE)
        if (result.isSupport) {
            return
        }
        if (callback != null) {
            if (t != null) {
                callback.onComplete(t)
            } else {
                // A null entity is reported through onError with a message, so the callback still
                // gets an outcome from this onNext.
                callback.onError(Exception("the SVGAVideoEntity was released"))
            }
        }
    }

}
