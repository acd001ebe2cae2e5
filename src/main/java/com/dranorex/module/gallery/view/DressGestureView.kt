/*
 * Shows a pull-out tab for finding dresses. It has a collapsed holder and, during a drag, a
 * background strip that widens with the drag distance. The host drives it through onScroll:
 * positive distances stretch the strip, -1 marks release, and 0 resets. On release, a fully
 * stretched strip opens the dress page before the view slides back. updateContent reads the
 * last-open timestamp from DYKV to choose the labels and backgrounds and to set hasNewDress, which
 * keeps the holder's fade loop running. openDressPage requires login, opens a Flutter route,
 * stores the open time and sends a click event.
 */
package com.dranorex.module.gallery.view

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView

import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV
import com.evmeto.module.home.R
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.tribe.lib.util.TribeUtil
import com.orhanobut.logger.MasterLog
import com.dranorex.api.usercenter.IModuleUserCenterProvider
import com.dranorex.module.gallery.dot.GalleryDot
import com.dranorex.sdk.flutter.FlutterPageManager

class DressGestureView : RelativeLayout {
    private lateinit var holderText: TextView
    private lateinit var tipText: TextView
    private lateinit var findMoreBg: View
    private var fadeInAnimation: AlphaAnimation? = null
    private var fadeOutAnimation: AlphaAnimation? = null
    private lateinit var holderWrap: RelativeLayout
    /**
     * Pixel bounds of the strip width during a drag; onScroll clamps every target width between
     * these two.
     */
    private val collapsedWidth = DYDensityUtils.dp2px(33f)
    private val expandedWidth = DYDensityUtils.dp2px(65f)
    private val tipMargin = DYDensityUtils.dp2px(13f)
    /**
     * Lowest alpha the strip gets while dragging, so a short pull is still half visible.
     */
    private val minAlpha = 0.5f
    /**
     * DYKV key holding the millis of the last page open, compared by calendar day in
     * updateContent.
     */
    private val viewedKey = "more_dress"
    private var dragOffset: Float = 0.toFloat()
    /**
     * Set on release at full width so the page opens only once until updateContent clears it.
     */
    private var dressOpened: Boolean = false
    /**
     * True when the page was not opened today; it gates the fade loop and picks the color
     * animation's end color.
     */
    private var hasNewDress: Boolean = false

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initAnimations() {
        fadeInAnimation = AlphaAnimation(0.3f, 1.0f)
        fadeInAnimation!!.duration = 1500

        fadeOutAnimation = AlphaAnimation(1.0f, 0.3f)
        fadeOutAnimation!!.duration = 1500

        setAnimationListeners()
    }

    private fun initView(context: Context) {
        // With attachToRoot true the returned view is this layout, so the lookups below search its
        // inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.gallery_more_dress_view, this, true)
        tipText = view.findViewById<TextView>(R.id.gallery_dress_more)
        findMoreBg = view.findViewById<View>(R.id.find_dress_bg)
        holderText = view.findViewById<TextView>(R.id.gallery_holder_text)
        holderWrap = view.findViewById<RelativeLayout>(R.id.gallery_place_wrap)

        setOnClickListener { openDressPage() }

        // The animations must exist before updateContent, because its new-dress branch starts
        // fadeInAnimation.
        initAnimations()
        updateContent()
    }

    private fun cancelAnimations() {
        if (fadeInAnimation != null) fadeInAnimation!!.cancel()
        if (fadeOutAnimation != null) fadeOutAnimation!!.cancel()
        holderWrap.clearAnimation()
    }

    // The two fades restart each other while a new dress is pending and the holder is shown
    private fun setAnimationListeners() {
        if (fadeInAnimation != null) {
            fadeInAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    // Checking both flags each cycle ends the loop once updateContent clears
                    // hasNewDress or setHolderMode hides the holder.
                    if (holderWrap.visibility == View.VISIBLE && hasNewDress) {
                        holderWrap.startAnimation(fadeOutAnimation)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        if (fadeOutAnimation != null) {
            fadeOutAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    if (holderWrap.visibility == View.VISIBLE && hasNewDress) {
                        holderWrap.startAnimation(fadeInAnimation)
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
    }

    fun updateContent() {
        // A timestamp from the current day means the page was already opened today, so no
        // new-dress state is shown.
        val viewedToday = TribeUtil.isSameDay(DYKV.getDefault().getLong(viewedKey), System.currentTimeMillis())
        hasNewDress = !viewedToday

        if (viewedToday) {
            tipText.text = "发现裙子"
            tipText.setTextColor(Color.parseColor("#CCffffff"))
            // If the drawable lookup yields null, the texts get no bottom icon.
            val drawable: Drawable? = context?.getDrawable(R.drawable.icon_find_more)
            tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
            val padding = DYDensityUtils.dp2px(3f)
            tipText.compoundDrawablePadding = padding
            findMoreBg.setBackgroundResource(R.drawable.gallery_find_more)

            // The viewed branch stops the fade loop; the other branch starts it instead.
            cancelAnimations()
            holderText.text = "发现裙子"
            holderText.setTextColor(Color.parseColor("#CCffffff"))
            holderText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
            holderText.compoundDrawablePadding = padding
            holderWrap.setBackgroundResource(R.drawable.gallery_find_more_1)
        } else {
            tipText.text = "有新裙子"
            tipText.setTextColor(Color.parseColor("#ffffff"))
            val drawable: Drawable? = context?.getDrawable(R.drawable.icon_find_more)
            tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
            val padding = DYDensityUtils.dp2px(3f)
            tipText.compoundDrawablePadding = padding
            findMoreBg.setBackgroundResource(R.drawable.gallery_new_dress)

            holderText.text = "有新裙子"
            holderText.setTextColor(Color.parseColor("#ffffff"))
            holderText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
            holderText.compoundDrawablePadding = padding
            holderWrap.setBackgroundResource(R.drawable.gallery_new_dress_1)
            holderWrap.startAnimation(fadeInAnimation)
        }

        // Both branches end in the same collapsed state: full strip alpha, the collapsed width,
        // base tip margin and the holder shown.
        findMoreBg.alpha = 1.0f
        dragOffset = 0f

        findMoreBg.layoutParams.width = collapsedWidth
        dressOpened = false

        setTipMargin(tipMargin)
        setHolderMode(true)
    }

    /**
     * Holder mode and drag mode are exclusive: exactly one of holderWrap or the strip with its tip
     * is visible.
     */
    private fun setHolderMode(enabled: Boolean) {
        if (enabled) {
            findMoreBg.visibility = View.GONE
            tipText.visibility = View.GONE
            holderWrap.visibility = View.VISIBLE
        } else {
            findMoreBg.visibility = View.VISIBLE
            tipText.visibility = View.VISIBLE
            holderWrap.visibility = View.GONE
        }
    }

    private fun startColorAnimation() {
        val animatorSet = AnimatorSet()
        // The start color is fixed; only the end color depends on whether a new dress is pending.
        val endColor = if (hasNewDress) "#99e0a3ff" else "#4D000000"
        val fistAnim = createColorAnimator(Color.parseColor("#4DB98AFF"), Color.parseColor(endColor))
        animatorSet.playTogether(fistAnim)
        animatorSet.start()
    }

    /**
     * Each frame builds a fresh rounded GradientDrawable in the interpolated color and sets it as
     * the holder background.
     */
    private fun createColorAnimator(start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofObject(ArgbEvaluator(), start, end)
        animator.duration = 1500

        animator.addUpdateListener { animator ->
            val curColor = animator.animatedValue as Int
            val mColorDrawable = GradientDrawable()
            mColorDrawable.shape = GradientDrawable.RECTANGLE
            mColorDrawable.setColor(curColor)
            mColorDrawable.cornerRadius = DYDensityUtils.dp2px(4f).toFloat()

            // At the new-dress end color, the resource background is restored 50 ms later; in the
            // other case the last gradient frame stays.
            if (curColor == Color.parseColor("#99e0a3ff")) {
                // At the final color, switch back to the regular background shortly after
                holderWrap.background = mColorDrawable
                holderWrap.postDelayed({
                    holderWrap.setBackgroundResource(R.drawable.gallery_new_dress_1)
                }, 50)
            } else {
                holderWrap.background = mColorDrawable
            }
        }

        return animator
    }

    /**
     * Expects dist in pixels of drag; 0 and -1 are reserved signals handled before any resizing.
     */
    fun onScroll(dist: Int) {
        MasterLog.d("jdoe", "scrollView dist = $dist")

        // 0 resets the view, -1 means the drag was released
        if (dist == 0) {
            updateContent()
            startColorAnimation()
            return
        }

        if (dist == -1) {
            checkFullyExpanded()
            animateSlideBack()
        } else {
            setHolderMode(false)
            cancelAnimations()

            // Example at density 3: collapsed 99px, expanded 195px. dist 40 gives 139px; dist 120
            // gives 219px, clamped to 195px.
            var targetWidth = collapsedWidth + dist

            if (targetWidth < collapsedWidth) targetWidth = collapsedWidth
            if (targetWidth > expandedWidth) targetWidth = expandedWidth

            val layoutParams = findMoreBg.layoutParams
            layoutParams.width = targetWidth
            findMoreBg.layoutParams = layoutParams

            // Alpha is the stretched fraction of the range, from the strip's measured width; width
            // 147 gives (147-99)/96 = 0.5, and anything below 0.5 is raised to minAlpha.
            var nowAlpha = (findMoreBg.width - collapsedWidth) / (expandedWidth - collapsedWidth.toFloat())

            if (nowAlpha < minAlpha) nowAlpha = minAlpha

            findMoreBg.alpha = nowAlpha
            findMoreBg.setBackgroundResource(R.drawable.gallery_new_dress)
            // The tip moves right by exactly the amount the strip grew beyond its collapsed width.
            setTipMargin(targetWidth - collapsedWidth + tipMargin)
        }
    }

    private fun checkFullyExpanded() {
        // Exact equality, so the page opens only when the measured strip has reached the clamped
        // maximum.
        if (findMoreBg.width == expandedWidth) {
            if (!dressOpened) openDressPage()
            dressOpened = true
        }
    }

    private fun openDressPage() {
        // Status is "1" when the tip shows the new-dress text set in updateContent, else "0"; it
        // is sent with the click event.
        val status = if (tipText.text?.toString() == "有新裙子") "1" else "0"
        val userInfoManager = UserInfoManager.getInstance()

        // Logged-out users are sent to the user center instead; no timestamp is stored, so the
        // new-dress state stays.
        if (!userInfoManager.isLogin()) {
            val provider = DYRouter.getInstance().navigation(IModuleUserCenterProvider::class.java)
            provider?.openUserInfo(context)
            GalleryDot.sendClickFindMoreDot(status, "")
            return
        }

        // Animation resource ids for the page's enter and exit transitions.
        val params = HashMap<String, Int>()
        params["animIn"] = R.anim.lib_anim_actionsheet_in
        params["animOut"] = R.anim.lib_anim_no

        FlutterPageManager.openPageWithParams(context, "/dress/findDress", params)
        // Stored after opening, so the next updateContent finds today's date and shows the viewed
        // state.
        DYKV.getDefault().putLong(viewedKey, System.currentTimeMillis())

        GalleryDot.sendClickFindMoreDot(status, userInfoManager.getUid())
    }

    private fun animateSlideBack() {
        // Zero or negative, so the whole view translates left by the strip's stretch over 200 ms.
        val distance = collapsedWidth - findMoreBg.width
        val translateAnim = TranslateAnimation(0.0f, distance.toFloat(), 0.0f, 0.0f)
        translateAnim.duration = 200

        startAnimation(translateAnim)
        translateAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}

            // After sliding back, the view is reset to the collapsed state and the background
            // color animation plays.
            override fun onAnimationEnd(animation: Animation?) {
                updateContent()
                startColorAnimation()
            }
        })
    }

    /**
     * Fresh params replace any from the layout, keeping only vertical centering and the given
     * start margin.
     */
    private fun setTipMargin(margin: Int) {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.marginStart = margin
        tipText.layoutParams = params
    }
}
