/*
 * Multi-type adapter that delegates work to a list of ListItem handlers. getItemViewType reads
 * each ListInfo's itemType, creation picks the first handler whose getItemType matches, and
 * binding passes the position and the whole data list to every handler. When the context is an
 * AppCompatActivity, the adapter observes that activity's ListViewModel and calls
 * notifyDataSetChanged on every dataChanged emission.
 */
package cn.dalroro.university.lib.list

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

open class ListAdapter(context: Context?, private var items: List<ListItem>, data: MutableList<ListInfo>) : BaseAdapter<RecyclerView.ViewHolder, ListInfo>(context, data) {

    init {
        if (context is AppCompatActivity) {
            // The ViewModel is scoped to the activity, so any code in that activity posting to
            // dataChanged refreshes this adapter. LiveData drops the observer when the activity is
            // destroyed.
            ViewModelProvider(context as ViewModelStoreOwner).get(ListViewModel::class.java).dataChanged.observe(context as LifecycleOwner, object : Observer<Int> {
                override fun onChanged(integer: Int?) {
                    notifyDataSetChanged()
                }
            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null list or null entry yields type 0, which must then match some handler or creation
        // throws.
        return getData()?.get(position)?.itemType ?: 0
    }

    fun getItems(): List<ListItem> {
        return items
    }

    open fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // Every handler is called for every position, so each handler decides for itself whether
        // the row belongs to it.
        for (item in items) {
            item.bindViewHolder(getContext(), holder, position, getData())
        }
    }

    /**
     * CustomListItem handlers bind through bindCustomViewHolder, and all other handlers use the
     * normal bindViewHolder.
     */
    open fun bindCustomItems(holder: ListViewHolder, position: Int) {
        for (item in items) {
            if (item is CustomListItem) {
                item.bindCustomViewHolder(getContext(), holder, position, getData())
            } else {
                item.bindViewHolder(getContext(), holder, position, getData())
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder as ListViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return onCreateListViewHolder(parent, viewType)
    }

    open fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        // The first match wins, so when two handlers declare the same type, the later one is never
        // used for creation.
        for (item in items) {
            if (item.getItemType() == viewType) {
                return item.createViewHolder(getContext(), parent, viewType)
            }
        }

        // Reached when no handler declares viewType, for example when an itemType of 0 has no
        // matching handler.
        throw IllegalStateException("ListAdapter onCreateViewHolder is null: $viewType")
    }

    fun setItems(items: List<ListItem>) {
        // Does not notify the RecyclerView, so bound rows keep their current views until they are
        // rebound.
        this.items = items
    }
}
