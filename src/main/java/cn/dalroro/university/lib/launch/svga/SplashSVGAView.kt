/*
 * DYSVGAView that starts the splash SVGA asset the first time it becomes visible and ignores every
 * later visibility change.
 */
package cn.dalroro.university.lib.launch.svga

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.evmeto.lib.svga.view.DYSVGAView

class SplashSVGAView : DYSVGAView {

    companion object {
        const val SVGA_FILE_NAME = "gallery_splash_activity_v2.svga"
    }

    // 首次可见时只播放一次
    private var hasPlayed = false

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Android also calls this when an ancestor changes visibility, with changedView being that
     * ancestor, so a parent turning VISIBLE can trigger playback.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE && !hasPlayed) {
            showFromAssetsNew(1, SVGA_FILE_NAME)
            // Set after starting playback so that later VISIBLE events, such as a parent being
            // hidden and shown again, do not replay the animation.
            hasPlayed = true
        }
    }
}
