/*
 * Feeds a RecyclerView with danmu cells taken from the items list. The insertItem, removeItem and
 * clearItems helpers pair each list change with the matching notify call. RecyclerView calls
 * onCreateViewHolder, which inflates layout_danmu_cell into a VH, and onBindViewHolder, which
 * passes the item at that position and the current click listener to VH.onBind. The listener is
 * read at bind time, so a listener set later through setClickListener reaches only cells bound
 * after that. Each method returns the proxy's result early when PatchProxy.proxy reports
 * isSupport.
 */
package com.dranorex.module.gallery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.module.home.R
import com.evmeto.tribe.lib.util.OssImageUtils
import com.dranorex.api.home.DanmuBean

class DanmuAdapter(clickListener: OnDanmuClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * This list is public, so changing it directly skips the notify calls and leaves RecyclerView
     * out of step until a notify call is made.
     */
    val items = mutableListOf<DanmuBean>()

    fun insertItem(position: Int, item: DanmuBean) {
        if (PatchProxy.proxy(
                arrayOf(
                    position,
                    item
                ), this, patchRedirect, false, 452, arrayOf<Class<*>>(
                    Int::class.java, DanmuBean::class.java
                ), Void.TYPE
            ).isSupport
        ) return

        // position must lie in 0..items.size, or items.add throws IndexOutOfBoundsException and
        // nothing here catches it. With 3 items, position 3 appends the item and position 4
        // throws.
        items.add(position, item)
        notifyItemInserted(position)
    }

    fun removeItem(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(position), this, patchRedirect, false, 453, arrayOf<Class<*>>(Int::class.java), Void.TYPE).isSupport) return

        try {
            // When removeAt throws, notifyItemRemoved is skipped as well, so the list and the view
            // stay consistent.
            items.removeAt(position)
            notifyItemRemoved(position)
        } catch (e: Exception) {
            // positions out of range are ignored
        }
    }

    /**
     * clears the items of this adapter
     */
    fun clearItems() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, patchRedirect, false, 454, emptyArray<Class<*>>(), Void.TYPE).isSupport) return

        items.clear()
        // No positions are given, so every visible cell is rebound.
        notifyDataSetChanged()
    }

    private var clickListener: OnDanmuClickListener? = null

    /**
     * The constructor argument only sets the first listener; setClickListener can replace it
     * later.
     */
    init {
        this.clickListener = clickListener
    }

    fun bindItem(holder: DanmuAdapter.VH, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, patchRedirect, false, 458, arrayOf<Class<*>>(VH::class.java,Int::class.java), Void.TYPE).isSupport) return

        // position comes from RecyclerView and is expected to stay below items.size, the count
        // that getItemCount reports.
        val item = items[position]
        holder.onBind(item, clickListener)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH {
        return PatchProxy.proxy(
            arrayOf(
                parent,
                viewType
            ), this, patchRedirect, false, 456, arrayOf<Class<*>>(
                ViewGroup::class.java, Int::class.javaPrimitiveType!!
            ), VH::class.java
        ).run {
            if (isSupport) return@run result as VH
            // attachToRoot is false, so parent supplies only the layout params and RecyclerView
            // adds the view itself.
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_danmu_cell, parent, false)
            return VH(view)
        }
    }

    fun getClickListener(): OnDanmuClickListener? {
        return clickListener
    }

    fun setClickListener(clickListener: OnDanmuClickListener?) {
        this.clickListener = clickListener
    }

    fun getCount(): Int {
        return PatchProxy.proxy(
            emptyArray<Any>(),
            this,
            patchRedirect,
            false,
            455,
            emptyArray<Class<*>>(),
            Int::class.javaPrimitiveType
        ).run {
            // itemCount calls getItemCount, so the count also goes through the proxy check in that
            // method.
            if (isSupport) result as Int else itemCount
        }
    }

    override fun getItemCount(): Int {
        return PatchProxy.proxy(
            emptyArray<Any>(),
            this,
            patchRedirect,
            false,
            460,
            emptyArray<Class<*>>(),
            Int::class.javaPrimitiveType
        ).run {
            if (isSupport) result as Int else items.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(
                arrayOf(
                    holder,
                    position
                ), this, patchRedirect, false, 459, arrayOf<Class<*>>(
                    androidx.recyclerview.widget.RecyclerView.ViewHolder::class.java,
                    Int::class.java
                ), Void.TYPE
            ).isSupport
        ) return

        // Holders built by createItemViewHolder are VH, and this cast relies on that.
        bindItem(
            holder as VH,
            position
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PatchProxy.proxy(
            arrayOf(
                parent,
                viewType
            ), this, patchRedirect, false, 456, arrayOf<Class<*>>(
                ViewGroup::class.java, Int::class.javaPrimitiveType!!
            ), RecyclerView.ViewHolder::class.java
        ).run {
            if (isSupport) return@run result as RecyclerView.ViewHolder
            return createItemViewHolder(parent, viewType)
        }
    }


    /**
     * Holds the avatar and text views of one cell. They are looked up once in the constructor, so
     * each rebind of a recycled cell reuses them.
     */
    class VH : RecyclerView.ViewHolder {

        companion object {
            @JvmField
            var patchRedirect: PatchRedirect? = null
        }

        fun onBind(bean: DanmuBean, listener: OnDanmuClickListener?) {
            if (PatchProxy.proxy(arrayOf(bean, listener), this, patchRedirect, false, 546, arrayOf<Class<*>>(
                    DanmuBean::class.java, OnDanmuClickListener::class.java
                ), Void.TYPE).isSupport) return

            // A fake bean shows a transparent cell with text and avatar hidden. Any click listener
            // from an earlier bind is cleared for it.
            if (bean.isFake) {
                itemView.setOnClickListener(null)
                itemView.setBackgroundResource(R.drawable.shape_danmu_cell_trans_bg)
                contentView.visibility = View.GONE
                avatarView.visibility = View.GONE
            } else {
                // A real bean restores the background and visibility that a fake bean may have
                // changed on this recycled view.
                itemView.setBackgroundResource(R.drawable.shape_danmu_cell_bg)
                contentView.visibility = View.VISIBLE
                avatarView.visibility = View.VISIBLE

                // When fromUser is null, the safe call passes null to appendAvatarStyle.
                contentView.text = bean.content
                DYImageLoader.getInstance().loadImage(
                    itemView.context,
                    avatarView,
                    OssImageUtils.appendAvatarStyle(bean.fromUser?.avatar)
                )

                // Each bind sets a new listener that captures this bean, so a click reports the
                // bean most recently bound to the cell. When listener is null, a click does
                // nothing.
                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (PatchProxy.proxy(
                                arrayOf(view),
                                this,
                                patchRedirect,
                                false,
                                315,
                                arrayOf<Class<*>>(View::class.java),
                                Void.TYPE
                            ).isSupport
                        ) return

                        listener?.onDanmuClick(bean)
                    }
                })
            }
        }

        var avatarView: DYImageView

        var contentView: TextView

        /**
         * Both ids are expected in layout_danmu_cell, because the fields are non-null.
         */
        constructor(itemView: View) : super(itemView) {
            this.avatarView = itemView.findViewById(R.id.icon_avatar)
            this.contentView = itemView.findViewById(R.id.danmu_text) as TextView
        }
    }

}
