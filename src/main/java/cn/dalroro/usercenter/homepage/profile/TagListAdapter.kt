/*
 * Shows tag strings in a RecyclerView, one TextView per tag inflated from one item layout. setTags
 * replaces the list, prepends an add entry when isMinePage is set and refreshes all rows.
 * RecyclerView's create and bind calls go through createTagViewHolder and bindItem to
 * TagViewHolder.bind, which receives the tag, its position and the adapter's flags and listener as
 * they are at that moment.
 */
package cn.dalroro.usercenter.homepage.profile

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.tribe.module.usercenter.R

/**
 * Only setTags inserts the add entry, so a list passed to this constructor is shown as it is.
 */
class TagListAdapter(
    private var tags: MutableList<String>?,
    var fromDialog: Boolean = false,
    var isMinePage: Boolean = false,
    var clickListener: View.OnClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val backgroundColors = arrayOf("#0FF56C99","#0FC264FE", "#1A80D6FF", "#1408D9D6",  "#0FFF6F3C")
        val textColors = arrayOf("#FFFF76A3","#FFC264FE",  "#FF05ADFD",  "#FF08D9D6",  "#FFF97243")
        private val titleView: TextView = itemView.findViewById(R.id.tag_title)
        fun bind(title: String?,index:Int,fromDialog: Boolean,isMinePage:Boolean,clickListener:View.OnClickListener?) {
            titleView.text = title
            // Tags shown from the dialog cycle through the colour palette
            if (fromDialog) {
                // Both palettes have five entries and share this index, so they must stay the same
                // length; for example, index 7 gives 7 % 5 = 2, which picks the third background
                // and the third text colour.
                val bgIndex = index % backgroundColors.size
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor(backgroundColors[bgIndex]))
                // The radius is given as 15 dp and converted to pixels for the current screen
                // density.
                drawable.cornerRadius = DYDensityUtils.dpToPx(15f).toFloat()
                titleView.background = drawable
                titleView.setTextColor(Color.parseColor(textColors[bgIndex]))
            }
            // On the user's own page the first item is the "add tag" entry
            if (isMinePage && index == 0) {
                titleView.setOnClickListener(clickListener)
                val drawable = GradientDrawable()
                drawable.setColor(Color.parseColor("#0FF56C99"))
                drawable.cornerRadius = DYDensityUtils.dpToPx(15f).toFloat()
                titleView.background = drawable
                titleView.setTextColor(Color.parseColor("#FFFF76A3"))
            }
        }
    }

    /**
     * A null list and an empty list both give a count of 0.
     */
    override fun getItemCount(): Int {
        return tags?.let {
            if (it.isNullOrEmpty()) {
                0
            } else {
                it.size
            }
        } ?: kotlin.run {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createTagViewHolder is the only place holders are created.
        bindItem(holder as TagViewHolder, position)
    }

    fun bindItem(holder: TagViewHolder, position: Int) {
        holder.bind(tags?.get(position),position,fromDialog,isMinePage,clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTagViewHolder(parent, viewType)
    }

    fun createTagViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TagViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_selected_tag_item, parent, false)
        return TagViewHolder(view)
    }


    /**
     * The add entry is inserted into the list object that is passed in, so the caller's list
     * changes too.
     */
    public fun setTags(tags: MutableList<String>?) {
        this.tags = tags
        if (this.tags == null) {
            this.tags = ArrayList();
        }
        // The own page starts with an entry for adding a tag
        if (isMinePage) this.tags?.add(0,"+ 添加标签")
        notifyDataSetChanged()
    }
}
