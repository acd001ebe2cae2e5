/*
 * Shows one garment cell in a gallery: a cover image over a shadow or default coat, a name label,
 * and hanger, bow and focus decorations. Setting image loads the cover through Glide and sets the
 * name. Setting lastCell, or changing the activated state, runs loadImages, which reapplies the
 * label, add-icon and focus visibility and reloads the three decorations from dressData or bundled
 * drawables. Activation changes are applied later through post and the static refreshView. Every
 * method first calls PatchProxy.proxy and skips its own body when the result reports isSupport.
 */
package com.dranorex.module.gallery.view

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.module.home.R
import com.dranorex.api.home.Records
import com.dranorex.module.gallery.bean.ImageDress

class OverlayImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        @JvmStatic
        var patchRedirect: PatchRedirect? = null

        @JvmStatic
        fun refreshView(view: OverlayImageView) {
            if (PatchProxy.proxy(arrayOf(view), null, patchRedirect, true, 503, arrayOf(OverlayImageView::class.java), Void.TYPE).isSupport) {
                //PatchProxy 是否存在更新支持
                return
            }
            // Called by the runnable that setActivated posts, so the reload runs after
            // setActivated has returned.
            view.loadImages()
        }
    }

    /**
     * 衣服
     */
    lateinit var imageView: ImageView
    /**
     * 聚焦效果
     */
    lateinit var focus: DYImageView
    /**
     * 蝴蝶结
     */
    lateinit var iconBow: DYImageView
    /**
     * 衣服挂
     */
    lateinit var coatHanger: DYImageView
    /**
     * 是否为最后一个，添加图标
     */
    lateinit var editStatus: ImageView
    /**
     * 名字
     */
    private lateinit var editText: TextView
    /**
     * 缩放区域
     */
    lateinit var scaleArea: View
    /**
     * 默认图片（阴影或默认衣服）
     */
    lateinit var defaultImage: ImageView
    private var fadeInAnimation: AlphaAnimation? = null
    private var fadeOutAnimation: AlphaAnimation? = null

    /**
     * Marks the trailing add cell. Every assignment, even of the same value, reruns loadImages, so
     * the add icon, hidden label and fully opaque default image appear at once.
     */
    var lastCell = false
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(if (value) 1.toByte() else 0.toByte()), this, patchRedirect, false, 495, arrayOf(Boolean::class.java), Void.TYPE).isSupport) {
                //PatchProxy 是否存在更新支持
                return
            }
            field = value
            loadImages()
        }
    var image: Records? = null
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 496, arrayOf(Records::class.java), Void.TYPE).isSupport) {
                //PatchProxy 是否存在更新支持
                return
            }
            // Assigning null only stores it; the previous cover, default image and name stay on
            // screen.
            field = value
            field?.apply {
                // This return leaves the whole setter, so on a destroyed Activity the value is
                // stored but no view changes and Glide is not called.
                if (context is Activity && (context as Activity).isDestroyed)
                    return
                // A null or empty cover hides imageView and shows the default coat drawable
                // instead; a non-empty cover is loaded with GradualBitmapTransform and drawn over
                // a shadow drawable.
                if (cover != null && cover!!.isNotEmpty()) {
                    imageView.visibility = View.VISIBLE
                    val options = RequestOptions().transform(GradualBitmapTransform())
                    Glide.with(context).load(cover)
                            .apply(options)
                            .into(imageView)
                    defaultImage.visibility = View.VISIBLE
                    defaultImage.setImageResource(R.drawable.icon_coat_shadow)
                } else {
                    defaultImage.visibility = View.VISIBLE
                    defaultImage.setImageResource(R.drawable.icon_coat_default)
                    imageView.visibility = View.GONE
                }
                editText.text = name
            }
        }
    /**
     * Has no setter, so a new value is drawn only at the next loadImages, which runs on a lastCell
     * assignment, an activation change or refreshView.
     */
    var dressData: ImageDress? = null

    init {
        // Animates the many visibility switches that the update methods make.
        layoutTransition = LayoutTransition()
        // Must come before loadImages, which reads the lateinit views and would otherwise throw
        // UninitializedPropertyAccessException.
        initViews(context)
        loadImages()
    }

    /**
     * 初始化View
     *
     * @param context
     */
    private fun initViews(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, patchRedirect, false, 497, arrayOf(Context::class.java), Void.TYPE).isSupport) {
            //PatchProxy 是否存在更新支持
            return
        }
        LayoutInflater.from(context).inflate(R.layout.view_overlayable_image, this, true)
        imageView = findViewById(R.id.image_view)
        coatHanger = findViewById(R.id.icon_coat_hanger)
        focus = findViewById(R.id.image_focus)
        iconBow = findViewById(R.id.icon_bow)
        editStatus = findViewById(R.id.icon_edit_status)
        editText = findViewById(R.id.edit_text)
        scaleArea = findViewById(R.id.scale_area)
        defaultImage = findViewById(R.id.image_default)
        fadeInAnimation = AlphaAnimation(0.1f, 1.0f).apply { duration = 250 }
        fadeOutAnimation = AlphaAnimation(1.0f, 0.1f).apply { duration = 150 }
    }

    /**
     * 更新文本框可见
     */
    private fun updateEditTextVisibility() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 502, emptyArray(), Void.TYPE).isSupport) {
            //PatchProxy 是否存在更新支持
            return
        }
        if (isActivated)
            editText.visibility = View.VISIBLE
        else
            editText.visibility = View.GONE
    }

    /**
     * 更新焦点状态
     */
    private fun updateFocusState() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 500, emptyArray(), Void.TYPE).isSupport) {
            //PatchProxy 是否存在更新支持
            return
        }
        focus.isActivated = isActivated
        val isActivated = isActivated
        focus.visibility = if (isActivated) View.VISIBLE else View.GONE
        iconBow.visibility = if (isActivated) View.VISIBLE else View.GONE
        // Only an activated cell that is not the last one fades the default image; the last cell
        // keeps it fully opaque even when activated.
        if (isActivated && !lastCell) {
            fadeInAnimation?.cancel()
            defaultImage.startAnimation(fadeOutAnimation)
            // An AlphaAnimation does not keep its end value on its own, so alpha is set to 0.1 to
            // hold the faded look after the 150 ms run.
            defaultImage.alpha = 0.1f
        } else {
            fadeOutAnimation?.cancel()
            defaultImage.alpha = 1f
        }
    }

    /**
     * 更新编辑状态
     */
    private fun updateEditStatus() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 501, emptyArray(), Void.TYPE).isSupport) {
            //PatchProxy 是否存在更新支持
            return
        }
        editStatus.visibility = View.GONE
        if (lastCell) {
            editText.visibility = View.GONE
            editStatus.visibility = View.VISIBLE
            editStatus.setImageResource(R.drawable.icon_add)
        }
    }

    private fun loadImages() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 499, emptyArray(), Void.TYPE).isSupport) {
            //PatchProxy 是否存在更新支持
            return
        }
        // Order matters: updateEditStatus runs after updateEditTextVisibility, so on the last cell
        // the label ends up hidden even when activated. Swapping the two calls would show the name
        // on the add cell.
        updateEditTextVisibility()
        updateEditStatus()
        updateFocusState()

        // Each decoration uses its dressData URL when that URL is non-empty and otherwise its
        // bundled drawable, so a null dressData gives all three defaults.
        if (dressData?.coatHangerUrl != null && dressData!!.coatHangerUrl!!.isNotEmpty())
            DYImageLoader.getInstance().loadImage(context, coatHanger, dressData!!.coatHangerUrl)
        else
            DYImageLoader.getInstance().loadImageRes(context, coatHanger, R.drawable.icon_coat_hanger)
        if (dressData?.bowImageUrl != null && dressData!!.bowImageUrl!!.isNotEmpty())
            DYImageLoader.getInstance().loadImage(context, iconBow, dressData!!.bowImageUrl)
        else
            DYImageLoader.getInstance().loadImageRes(context, iconBow, R.drawable.icon_bow)
        if (dressData?.focusImageUrl != null && dressData!!.focusImageUrl!!.isNotEmpty())
            DYImageLoader.getInstance().loadImage(context, focus, dressData!!.focusImageUrl)
        else
            DYImageLoader.getInstance().loadImageRes(context, focus, R.drawable.icon_gallery_focus)
    }

    fun isLastCell() = lastCell

    override fun setActivated(activated: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(if (activated) 1.toByte() else 0.toByte()), this, patchRedirect, false, 498, arrayOf(java.lang.Boolean.TYPE), Void.TYPE).isSupport) {
            //PatchProxy 是否存在更新支持
            return
        }
        // Compared before super.setActivated changes isActivated, so setting the same value again
        // triggers no reload.
        val refresh = activated != isActivated
        super.setActivated(activated)
        if (refresh) {
            // Posting defers the refresh until after this call returns, when the update methods
            // read the new activated state.
            post(object : Runnable {
                private val patchRedirect: PatchRedirect? = null

                override fun run() {
                    if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, patchRedirect, false, 400, emptyArray(), Void.TYPE).isSupport)
                        return
                    refreshView(this@OverlayImageView)
                }
            })
        }
    }
}
