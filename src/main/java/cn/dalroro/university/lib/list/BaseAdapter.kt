/*
 * Generic RecyclerView adapter base that holds a nullable mutable data list and an optional item
 * click listener, leaving holder creation and binding to subclasses. The data mutators only change
 * the list and never notify the RecyclerView, so callers must call a notify method themselves
 * after addData, clearData or setData.
 */
package cn.dalroro.university.lib.list

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<VH : RecyclerView.ViewHolder, T>(private val context: Context?, private  var data: MutableList<T>?) : RecyclerView.Adapter<VH>() {

    private var onItemClickListener: OnItemClickListener? = null

    fun addData(data: List<T>?) {
        if (data == null) return
        // When the adapter has no list (data is null), the added items are dropped rather than
        // stored.
        this.data?.addAll(data)
    }

    fun clearData() {
        data?.clear()
    }

    fun getData(): MutableList<T>? {
        return data
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return data?.size ?: 0
    }

    fun getContext(): Context? {
        return context
    }

    fun getOnItemClickListener(): OnItemClickListener? {
        return onItemClickListener
    }

    fun setData(data: MutableList<T>?) {
        this.data = data
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * Same effect as setOnItemClickListener, but open so that subclasses can override it.
     */
    open fun setItemClickListener(listener: OnItemClickListener?) {
        this.onItemClickListener = listener
    }


    /**
     * Reports the position captured when this listener was built, not the holder's current adapter
     * position. The click listener is read at click time, so a later setOnItemClickListener call
     * also applies to existing rows.
     */
    inner class AdapterItemClickListener constructor(private val position: Int, private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener {
        override fun onClick(view: View?) {
            getOnItemClickListener()?.onItemClick(position, view, viewHolder)
        }

    }

}
