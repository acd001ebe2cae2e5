/*
 * Shows a list of CategoryInfo entries as single-select text rows in a RecyclerView. The
 * categories list is the only selection state: a tap clears every other entry, toggles the tapped
 * one, and redraws all rows. Each tap also posts a category id, or "0" when the selected row is
 * tapped again, to a ClickCategoryLiveDataViewModel scoped to the hosting activity.
 * getSelectedPosition reads the same list back.
 */
package com.evmeto.tribe.module.publish.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.evmeto.tribe.module.publish.R

class PublishCategoryAdapter(val context:Context, val categories: MutableList<CategoryInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun createCategoryHolder(viewGroup: ViewGroup, i: Int): PublishCategoryViewHolder {
        return PublishCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.view_publish_category_item, viewGroup, false))
    }

    fun bindCategory(categoryViewHolder: PublishCategoryViewHolder, position: Int) {
        val categoryInfo = categories[position]
        categoryViewHolder.textView?.text = categoryInfo.category.name
        categoryViewHolder.textView?.isSelected = categoryInfo.isSelected
        // Example: with rows A, B and C where B is selected, tapping B posts "0" and leaves
        // nothing selected. Tapping A instead posts A's id and selects only A.
        categoryViewHolder.textView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The tapped entry is skipped here, so its old state is still readable when
                // choosing between "0" and the id.
                categories.forEach {
                    it.isSelected
                    if (it != categoryInfo) {
                        it.isSelected = false
                    }
                }
                // 再次点击已选中的分类时发送 "0"
                val cancelClick = categoryInfo.isSelected
                // The event is posted only when the context is a FragmentActivity. The local
                // selection still changes either way.
                if(context is FragmentActivity){
                    ViewModelProviders.of(context).get(ClickCategoryLiveDataViewModel::class.java).clickEvent.postValue(if (cancelClick) "0" else categoryInfo.category.id)
                }
                // A repeat click deselects this item; otherwise exactly this item is
                // selected.
                categoryInfo.isSelected = !cancelClick
                // A full redraw is needed because a row other than this one may have lost its
                // selection.
                notifyDataSetChanged()

            }
        })
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createCategoryHolder(viewGroup, i)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because onCreateViewHolder builds every holder through
        // createCategoryHolder.
        bindCategory(viewHolder as PublishCategoryViewHolder, i)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Returns the index of the first selected entry, or -1 when none is selected or the list is
     * empty.
     */
    fun getSelectedPosition(): Int {
        for (i in 0 until categories.size) {
            if (categories[i].isSelected) {
                return i
            }
        }
        return -1
    }

    inner class PublishCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView?

        init {
            textView = view.findViewById(R.id.publish_category_text)
        }
    }
}
