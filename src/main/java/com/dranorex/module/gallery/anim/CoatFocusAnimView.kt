/*
 * An image view that pulses while it is both visible and activated. A 1.5 s fade from 0.1 to 1
 * alternates with a 1.5 s fade from 1 to 0.1. Each animation's end listener starts the other one,
 * so the loop runs without a timer. Before restarting, both listeners check visibility and
 * isActivated(). setActivated starts the chain with the fade-out and onVisibilityChanged starts it
 * with the fade-in. When their condition fails, either method cancels both animations and clears
 * the view's animation. Lookups through findViewById are cached in a map created on first use.
 */
package com.dranorex.module.gallery.anim

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.image.view.DYImageView

class CoatFocusAnimView : DYImageView {

    constructor(context: Context) : super(context) {
        showAnimation = AlphaAnimation(0.1f, 1f)
        showAnimation?.duration = 1500L
        hideAnimation = AlphaAnimation(1f, 0.1f)
        hideAnimation?.duration = 1500L
        // This has to follow the assignments above, because the listeners attach through safe
        // calls and would be skipped if the animations were still null.
        setupAnimationListeners()
    }

    private fun setupAnimationListeners() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 330, arrayOf<Class<*>?>(), Void.TYPE).isSupport) {
            return
        }
        showAnimation?.setAnimationListener(object : Animation.AnimationListener {
            // Inside this listener, this field shadows the companion's patchRedirect, so the proxy
            // call below passes this field and the listener object, not the view.
            private var patchRedirect: PatchRedirect? = null
            override fun onAnimationStart(arg0: Animation?) {
            }

            override fun onAnimationEnd(arg0: Animation?) {
                if (PatchProxy.proxy(arrayOf<Any?>(arg0), this, patchRedirect, false, 480, arrayOf<Class<*>?>(Animation::class.java), Void.TYPE).isSupport) {
                    return
                }
                // visibility and isActivated() are read from the enclosing view, so once it is
                // hidden or deactivated the next end callback does not restart the cycle.
                if (visibility == View.VISIBLE && isActivated()) {
                    startAnimation(hideAnimation)
                }
            }

            override fun onAnimationRepeat(arg0: Animation?) {
            }
        })
        hideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            private var patchRedirect: PatchRedirect? = null
            override fun onAnimationStart(arg0: Animation?) {
            }

            override fun onAnimationEnd(arg0: Animation?) {
                if (PatchProxy.proxy(arrayOf<Any?>(arg0), this, patchRedirect, false, 265, arrayOf<Class<*>?>(Animation::class.java), Void.TYPE).isSupport) {
                    return
                }
                // A finished fade-out starts the fade-in, so one full pulse takes 1500 + 1500 =
                // 3000 ms.
                if (visibility == View.VISIBLE && isActivated()) {
                    startAnimation(showAnimation)
                }
            }

            override fun onAnimationRepeat(arg0: Animation?) {
            }
        })
    }
    /**
     * Declared as null here; each constructor body assigns the real animations after this
     * initializer runs.
     */
    private var showAnimation: AlphaAnimation? = null
    private var hideAnimation: AlphaAnimation? = null

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedView, visibility), this, patchRedirect, false, 328, arrayOf<Class<*>?>(View::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupport) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)
        // Visibility and activation both start the loop: this path begins with the fade-in, while
        // setActivated begins with the fade-out.
        if (visibility == View.VISIBLE && isActivated()) {
            startAnimation(showAnimation)
        } else {
            showAnimation?.cancel()
            hideAnimation?.cancel()
            clearAnimation()
        }
    }

    override fun setActivated(activated: Boolean) {
        // The Boolean reaches the proxy as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>((if (activated) 1 else 0).toByte()), this, patchRedirect, false, 329, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType), Void.TYPE).isSupport) {
            return
        }
        // super runs first, so isActivated() already returns the new value when the condition
        // below and the listeners check it.
        super.setActivated(activated)
        if (activated && visibility == View.VISIBLE) {
            // This starts from full alpha fading down, and the hide listener then starts the
            // fade-in.
            startAnimation(hideAnimation)
        } else {
            showAnimation?.cancel()
            hideAnimation?.cancel()
            clearAnimation()
        }
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        showAnimation = AlphaAnimation(0.1f, 1f)
        showAnimation?.duration = 1500L
        hideAnimation = AlphaAnimation(1f, 0.1f)
        hideAnimation?.duration = 1500L
        setupAnimationListeners()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        showAnimation = AlphaAnimation(0.1f, 1f)
        showAnimation?.duration = 1500L
        hideAnimation = AlphaAnimation(1f, 0.1f)
        hideAnimation?.duration = 1500L
        setupAnimationListeners()
    }
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
    /**
     * It stays null until findCachedView first runs; clearViewCache skips the clear while it is
     * null.
     */
    private var viewCache:HashMap<Int,View?>?=null
    fun clearViewCache() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 332, arrayOf<Class<*>?>(), Void.TYPE).isSupport) {
            return
        }
        viewCache?.clear()
    }
    fun findCachedView(resId: Int): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(resId), this, patchRedirect, false, 331, arrayOf<Class<*>?>(Int::class.javaPrimitiveType), View::class.java)
        if (result.isSupport) {
            return result.result as View?
        }

        if (viewCache == null) {
            viewCache = HashMap<Int,View?>()
        }
        // A null result is cached as well, but it reads back as null, so that id is looked up
        // again next time.
        var view: View? = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
