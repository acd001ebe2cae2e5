/*
 * Loads the bundled bold serif font from assets once, on first access to the object, and gives the
 * same Typeface to every caller.
 */
package com.dranorex.module.gallery.manager

import android.graphics.Typeface
import com.evmeto.lib.base.DYEnvConfig

object TypefaceManager {
    private val typeface : Typeface = Typeface.createFromAsset(
            DYEnvConfig.appContext.applicationContext.assets,
            "fonts/SourceHanSerifCN-Bold-2.otf"
    )
    fun getTypeface(): Typeface{
        return typeface
    }
}
