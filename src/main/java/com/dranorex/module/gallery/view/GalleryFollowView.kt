/*
 * Shows a content owner's avatar and a follow prompt, and stays hidden until bind supplies an
 * owner. bind stores the owner, a hidden flag and an id, then updateVisibility decides whether the
 * whole view and the prompt appear. Clicks on the avatar, the prompt or the container all lead to
 * one action. That action either opens the owner's homepage or sends a follow request. A
 * successful follow marks the owner as followed and runs updateVisibility again.
 */
package com.dranorex.module.gallery.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dalroro.gallery.api.community.OwnerInfoBean
import cn.dalroro.gallery.api.manager.FollowManager

import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.module.home.R
import com.evmeto.sdk.user.UserInfoManager
import com.dranorex.api.usercenter.homepage.IHomepageProvider
import com.dranorex.module.gallery.dot.GalleryDot

class GalleryFollowView : ConstraintLayout, View.OnClickListener {

    lateinit var userIcon: DYImageView
    lateinit var followText: TextView

    /**
     * Holds the last owner passed to bind. A null owner keeps the view hidden, and a successful
     * follow rewrites its followStatus in place.
     */
    private var owner: OwnerInfoBean? = null

    /**
     * When true, updateVisibility hides the view whatever the owner is.
     */
    private var hidden: Boolean = false


    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    // 已关注或相互关注时打开主页，未关注时发起关注
    private fun onFollowAction() {
        // Each method first offers its call to PatchProxy. If the result reports support, the
        // method returns without running its own body.
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 475, arrayOf<Class<*>>(), Void.TYPE).isSupport) {
            return
        }
        // A null owner or any other status value matches neither branch, so the click then does
        // nothing.
        if (owner?.followStatus == "1" || owner?.followStatus == "2") {
            // The click report gets "2" on this branch and "1" on the follow branch, together with
            // the owner uid and clothPressId.
            GalleryDot.sendClickFollowDot("2", owner?.uid, clothPressId)
            DYRouter.getInstance().navigation(IHomepageProvider::class.java)
                ?.openHomepage(context, owner?.uid)
        } else if (owner?.followStatus == "0" || owner?.followStatus == "3") {
            GalleryDot.sendClickFollowDot("1", owner?.uid, clothPressId)
            FollowManager.getInstance().follow(
                context,
                owner?.uid,
                true,
                object : FollowManager.Callback {

                    override fun onSuccess(t: String?) {
                        // Setting "1" makes the next updateVisibility hide the follow prompt while
                        // the avatar stays shown.
                        owner?.followStatus = "1"
                        updateVisibility()
                    }

                    // A failed follow leaves followStatus and the view unchanged.
                    override fun onError(errorCode: Int, message: String?) {
                    }

                })
        }
    }

    private fun initView(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, patchRedirect, false, 471, arrayOf<Class<*>>(Context::class.java), Void.TYPE).isSupport) {
            return
        }
        // With attachToRoot true, the layout's views become children of this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.gallery_follow_view, this, true)
        userIcon = findViewById(R.id.user_icon)
        followText = findViewById(R.id.follow_text)
        userIcon.setOnClickListener(this)
        followText.setOnClickListener(this)
        setOnClickListener(this)
        // Starts hidden so nothing shows before bind is called.
        visibility = View.GONE
    }

    private fun updateVisibility() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 473, arrayOf<Class<*>>(), Void.TYPE).isSupport) {
            return
        }
        if (hidden) {
            visibility = View.GONE
        } else {
            var selfUid = UserInfoManager.getInstance().uid
            // An owner whose uid equals the signed-in user's uid gets no follow view at all.
            if (owner == null || owner?.uid == selfUid) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // The avatar is reloaded on every update that shows the view.
                DYImageLoader.getInstance().loadImage(context, userIcon, owner?.avatar)
                if (owner?.followStatus == "1" || owner?.followStatus == "2")
                    followText.visibility = View.GONE
                else
                    followText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Used only in the click reports. It stays empty until bind sets it.
     */
    var clothPressId: String = ""

    fun bind(owner: OwnerInfoBean?, hidden: Boolean, clothPressId: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(owner, (if (hidden) 1 else 0).toByte(), clothPressId), this, patchRedirect, false, 472, arrayOf<Class<*>>(OwnerInfoBean::class.java, java.lang.Boolean.TYPE, String::class.java), Void.TYPE).isSupport) {
            return
        }
        this.owner = owner
        this.hidden = hidden
        this.clothPressId = clothPressId
        // Runs only after all three fields are assigned, so it reads the new state.
        updateVisibility()
    }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, patchRedirect, false, 474, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupport) {
            return
        }
        // Each branch compares v against one of the three views that have this listener.
        when (v) {
            userIcon -> {
                onFollowAction()
            }
            followText -> {
                onFollowAction()
            }
            this -> {
                onFollowAction()
            }
        }
    }

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
