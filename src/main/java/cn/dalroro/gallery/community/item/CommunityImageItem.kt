/*
 * Shows one image of a post in a list and opens a full-screen preview when it is tapped.
 * createViewHolder inflates the image row into a CommunityImageViewHolder. bindViewHolder reads
 * the CommunityImageListInfo at the position, sizes and rounds the frame when the info has a
 * positive width and height, then loads the URL as an animated image for ".gif" links or through
 * Glide otherwise. The click handler indexes imageList with the bound position, so the row's list
 * position and the image's index in imageList must match. Each overridable method and the
 * contentId setter first ask PatchProxy and return early when its result reports isSupport.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import cn.dalroro.university.lib.list.utils.ListUIUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.previewimage.module_image_preview.views.ImagePreviewActivity
import com.evmeto.tribe.lib.util.OssImageUtils

class CommunityImageItem(imageList: MutableList<String>?, contentId: String, homePage: Boolean) : ListItem {
    var imageList: MutableList<String>? = imageList
    /**
     * The constructor's initial value goes straight to the backing field, so only later
     * assignments pass through this setter.
     */
    var contentId: String = contentId
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    patchRedirect,
                    false,
                    1430,
                    arrayOf(String::class.java),
                    Void.TYPE
                ).isSupport
            ) {
                return
            }

            field = value
        }
    var homePage: Boolean = homePage

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * Opens the preview at position and reports a click with a 1-based index. With 3 images,
     * position 2 opens the third image and reports "3", while position 3 does nothing.
     */
    private fun showPreview(context: Context, position: Int) {
        if (PatchProxy.proxy(
                arrayOf(context, position),
                this,
                patchRedirect,
                false,
                1429,
                arrayOf(Context::class.java, Int::class.javaPrimitiveType),
                Void.TYPE
            ).isSupport
        ) {
            return
        }

        imageList?.run {
            if (position < this.size) {
                imageList?.let {
                    ImagePreviewActivity.launchWithSource(context, it.toTypedArray(), position, 0)
                    CommunityDot.reportPicClick(contentId, "${position + 1}", "1")
                }
            }
        }
    }

    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        val result = PatchProxy.proxy(
            arrayOf(context, parent, viewType),
            this,
            patchRedirect,
            false,
            1426,
            arrayOf(Context::class.java, ViewGroup::class.java, Int::class.javaPrimitiveType),
            ListViewHolder::class.java
        )
        if (result.isSupport) {
            return result.result as ListViewHolder
        }
        // The view is inflated with attachToRoot false so the list can attach it itself.
        val view = LayoutInflater.from(context).inflate(R.layout.community_item_mood_image, parent, false)
        return CommunityImageViewHolder(view)
    }

    override fun bindViewHolder(context: Context?, viewHolder: ListViewHolder?, position: Int, list: MutableList<ListInfo>?) {
        if (PatchProxy.proxy(
                arrayOf(context, viewHolder, position, list),
                this,
                patchRedirect,
                false,
                1427,
                arrayOf(Context::class.java, ListViewHolder::class.java, Int::class.javaPrimitiveType, List::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // A null list gives null and skips binding, but a position outside the list throws from
        // get.
        val imageInfo = list?.get(position)
        if (viewHolder is CommunityImageViewHolder && imageInfo is CommunityImageListInfo) {
            // Width and height of 0 or less leave the frame at the size and look of its layout
            // file.
            if (imageInfo.width > 0 && imageInfo.height > 0) {
                viewHolder.imageViewLayout?.apply {
                    // Both sizes are used as pixels, and the new params carry no constraints or
                    // margins from the layout file.
                    layoutParams = ConstraintLayout.LayoutParams(imageInfo.width, imageInfo.height)
                }
                // Corners are rounded by 8dp converted to pixels for the screen density.
                viewHolder.imageViewLayout?.apply { setRadius(DYDensityUtils.dpToPx(8f)) }
                viewHolder.imageView?.setActualImageScaleType(ImageView.ScaleType.CENTER_CROP)
                viewHolder.imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            // The listener is replaced on each bind, so a recycled row opens the position it was
            // bound to last.
            viewHolder.imageView?.setOnClickListener(object : View.OnClickListener {
                var patchRedirect: PatchRedirect? = null

                override fun onClick(view: View?) {
                    if (PatchProxy.proxy(
                            arrayOf(view),
                            this,
                            patchRedirect,
                            false,
                            1550,
                            arrayOf(View::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    ListUIUtils.setClickEnabled(homePage)
                    // The context comes from the clicked view itself, and position is the one
                    // captured when this row was bound.
                    showPreview(viewHolder.imageView?.context!!, position)
                }
            })
            // A null URL counts as not animated. Any URL that contains ".gif" anywhere, such as
            // "a.gif?x=1", takes the animated path.
            if (imageInfo.imageUrl?.contains(".gif") ?: false) {
                DYImageLoader.getInstance().loadAnimatedImage(context, viewHolder.imageView, OssImageUtils.appendWebpStyle(imageInfo.imageUrl))
            } else {
                loadImage(viewHolder, imageInfo.imageUrl)
            }
        }

    }

    /**
     * Requires a non-null imageView, or the first call throws. The request asks for a big resize
     * of path, crops to the center and turns off the fade-in.
     */
    fun loadImage(viewHolder: CommunityImageViewHolder, path: String?) {
        if (PatchProxy.proxy(
                arrayOf(viewHolder, path),
                this,
                patchRedirect,
                false,
                1428,
                arrayOf(CommunityImageViewHolder::class.java, String::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }

        // Loading into the view through Glide clears any earlier request for that view, so a
        // recycled row does not show an older image once this one finishes.
        Glide.with(viewHolder.imageView!!)
                .load(OssImageUtils.appendBigResize(path))
                .apply(RequestOptions()
                        .centerCrop()
                        .dontAnimate())
                .into(viewHolder.imageView)
    }
    /**
     * This equals the default itemType of CommunityImageListInfo.
     */
    override fun getItemType(): Int {
        return 1001
    }
}
