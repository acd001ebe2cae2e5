/*
 * Plays a bundled SVGA animation from the app assets each time this view becomes visible, relying
 * on the base view's constructors for inflation and its showFromAssetsNew for playback.
 */
package cn.dalroro.usercenter.homepage.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.evmeto.lib.svga.view.DYSVGAView

class CharmStarSVGA : DYSVGAView {
    companion object {
        const val assetFileName: String = "charm_star_01.svga"
    }
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Called when visibility changes on this view or an ancestor; only VISIBLE starts playback
     * again, with Integer.MAX_VALUE as the first argument to showFromAssetsNew.
     */
    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            this.showFromAssetsNew(Integer.MAX_VALUE, assetFileName)
        }
    }
}
