/*
 * Binds one local image file into an editor row. It reads the file's pixel size, caps it at the
 * screen width and loads the file through Glide at that size. Once the drawable is ready, the
 * ImageView's layout params are resized from it: doubled, or fitted to the screen width less 32dp.
 * The close icon reports ACTION_CLICK with the row's current adapter position to listener. Each
 * method and anonymous callback first defers to PatchProxy and returns its result when isSupport
 * is set.
 */
package cn.dalroro.university.mix.editor.viewholder

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.university.mix.editor.element.ImageActionListener
import cn.dalroro.university.publish.bean.UploadContentTypeBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.tribe.module.publish.R

/**
 * @Description: 编辑器图片元素
 */
class ImageElementHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val inputImage: ImageView = itemView.findViewById(R.id.iv_input_image)
    private val closeIcon: ImageView = itemView.findViewById(R.id.icon_close)
    /**
     * Optional owner callback; while it is null, taps on the close icon do nothing.
     */
    var listener: ImageActionListener? = null

    /**
     * The value returned by the requestOptions call chain below is not used, hence the
     * suppression.
     */
    @SuppressLint("CheckResult")
    fun bindImage(content: UploadContentTypeBean) {
        val patch = PatchProxy.proxy(arrayOf<Any>(content), this, patchRedirect, false, 5003,
                arrayOf<Class<*>?>(UploadContentTypeBean::class.java), Void.TYPE)
        if (patch.isSupport) {
            return
        }
        val requestOptions = RequestOptions()
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
        // allocating pixels; content.value is used as a file path.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(content.value, options)
        var imageWidth = options.outWidth
        var imageHeight = options.outHeight
        // Example: a 2160x1440 file on a 1080px-wide screen becomes 1080 x (1440*1080/2160 = 720).
        // Narrower images keep their own size, and integer division truncates the height.
        if (imageWidth > DYWindowUtils.getScreenWidth()) {
            imageWidth = DYWindowUtils.getScreenWidth()
            imageHeight = options.outHeight * DYWindowUtils.getScreenWidth() / options.outWidth
        }
        // Turns off disk caching and sets the decode size to the one computed above.
        requestOptions.sizeMultiplier(1.0f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(imageWidth, imageHeight)
        Glide.with(itemView.context)
                .load(content.value)
                .thumbnail(1.0f)
                .apply(requestOptions)
                .listener(object : RequestListener<Drawable> {
                    var patchRedirect: PatchRedirect? = null

                    // Returning false leaves failure handling to Glide's normal path.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        val proxy = PatchProxy.proxy(arrayOf<Any?>(e, model, target, (if (isFirstResource) 1 else 0).toByte()), this, patchRedirect, false, 4846, arrayOf<Class<*>?>(GlideException::class.java, Any::class.java, Target::class.java, Boolean::class.javaPrimitiveType), Boolean::class.javaPrimitiveType)
                        if (proxy.isSupport) {
                            return proxy.result as Boolean
                        }
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        val proxy = PatchProxy.proxy(arrayOf<Any>(resource, model, target, dataSource, (if (isFirstResource) 1 else 0).toByte()), this, patchRedirect, false, 4848, arrayOf<Class<*>?>(Any::class.java, Any::class.java, Target::class.java, DataSource::class.java, Boolean::class.javaPrimitiveType), Boolean::class.javaPrimitiveType)
                        // applyResourceLayout returns false, so Glide still sets the drawable into
                        // inputImage after the params are changed.
                        return if (proxy.isSupport) {
                            proxy.result as Boolean
                        } else applyResourceLayout(resource, model, target, dataSource, isFirstResource)
                    }

                    private fun applyResourceLayout(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        val proxy = PatchProxy.proxy(arrayOf<Any>(resource, model, target, dataSource, (if (isFirstResource) 1 else 0).toByte()), this, patchRedirect, false, 4847, arrayOf<Class<*>?>(Drawable::class.java, Any::class.java, Target::class.java, DataSource::class.java, Boolean::class.javaPrimitiveType), Boolean::class.javaPrimitiveType)
                        if (proxy.isSupport) {
                            return proxy.result as Boolean
                        }
                        //动态设置图片大小
                        val ll = inputImage.layoutParams
                        // Available width is the screen width minus 16dp on each side.
                        val width = DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(16 * 2f)
                        //放大两倍后超出可用宽度时，按可用宽度等比缩放，否则按两倍显示
                        if (resource.minimumWidth * 2 > width) {
                            ll.height = width * resource.minimumHeight / resource.minimumWidth
                            ll.width = width
                            // Params are assigned back so the view picks up the new size.
                            inputImage.layoutParams = ll
                        } else {
                            ll.height = resource.minimumHeight * 2
                            ll.width = resource.minimumWidth * 2
                            inputImage.layoutParams = ll
                        }
                        return false
                    }
                })
                .into(inputImage)
        closeIcon.setOnClickListener(object : View.OnClickListener {
            var patchRedirect: PatchRedirect? = null

            override fun onClick(v: View?) {
                if (PatchProxy.proxy(arrayOf<Any?>(v), this, patchRedirect, false, 5315, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupport) return
                if (listener != null) {
                    // adapterPosition is read at tap time, so it gives the row's position at the
                    // tap, not at bind.
                    listener!!.onImageAction(ImageActionListener.ACTION_CLICK, adapterPosition)
                }
            }
        })
    }

    companion object {
        /**
         * Used by bindImage's proxy call; each anonymous listener carries its own field of the
         * same name.
         */
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
