/*
 * A Glide transformation that copies an image and fades its lower half from opaque toward
 * transparent while keeping each pixel's colour. Glide uses updateDiskCacheKey, equals and
 * hashCode to decide whether a cached result can be reused. All three depend only on the class or
 * a fixed string, so every instance counts as the same transformation.
 */
package com.dranorex.module.gallery.view

import android.graphics.Bitmap
import android.graphics.Color

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult

import java.security.MessageDigest

//传入原始图性，输出新的bitmap，下半部分逐渐透明
class GradualBitmapTransform : BitmapTransformation() {

    private val keyName = "com.trible.module.gallery.view.GradualBitmapTransform"

    /**
     * These bytes are fed to the cache key digest, encoded with Glide's Key.CHARSET.
     */
    private val keyBytes = keyName.toByteArray(Key.CHARSET)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        if (PatchProxy.proxy(arrayOf(messageDigest), this, patchRedirect, false, 581, arrayOf<Class<*>>(MessageDigest::class.java), Void.TYPE).isSupport) {
            return
        }
        messageDigest.update(keyBytes)
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val patchRedirect = patchRedirect
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(pool, toTransform, Integer.valueOf(outWidth), Integer.valueOf(outHeight)), this, patchRedirect, false, 582, arrayOf<Class<*>>(BitmapPool::class.java, Bitmap::class.java, Integer.TYPE, Integer.TYPE), Bitmap::class.java)
        if (result.isSupport) {
            return result.result as Bitmap
        }
        // The result keeps the source bitmap's size. Pixels are read in row order, so the array
        // index equals y * width + x.
        val width = toTransform.width
        val height = toTransform.height
        val array = IntArray(width * height)
        var index = 0
        for (heightIndex in 0 until height) {
            for (widthIndex in 0 until width) {
                val pixel = toTransform.getPixel(widthIndex, heightIndex)
                val r: Int = Color.red(pixel)
                val g = Color.green(pixel)
                val b = Color.blue(pixel)
                val halfHeight = height / 2
                // Rows above the middle stay fully opaque. Below it, alpha falls linearly with
                // integer division. For height 100, halfHeight is 50, so row 75 gets 255 - 6375/50
                // = 128 and row 99 gets 6.
                val alphaPixel = if (heightIndex < halfHeight) {
                    255
                } else {
                    255 - 255 * (heightIndex - halfHeight) / halfHeight
                }
                val argb = Color.argb(alphaPixel,r, g, b)
                array[index++] = argb
            }
        }
        // Builds a new bitmap from the pixel array instead of changing the input bitmap.
        val bitmap = Bitmap.createBitmap(array,width,height, Bitmap.Config.ARGB_4444)
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is GradualBitmapTransform
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, patchRedirect, false, 583, arrayOf<Class<*>>(), Integer.TYPE)
        if (result.isSupport) {
            return result.result as Int
        }
        return keyName.hashCode()
    }

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
