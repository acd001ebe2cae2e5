/*
 * Shows a list of MedalBaseBean entries as RecyclerView rows, each row a title with a check or
 * uncheck icon on its left. setItems stores the list and redraws it, and getItemCount reports its
 * size. RecyclerView then calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createTaskViewHolder and bindTaskItem and then to TaskViewHolder.bind. Every method first passes
 * its arguments to PatchProxy.proxy with the shared patchRedirect. When the returned isSupport is
 * true, the method returns the proxy's result, or just returns, and skips its own body.
 */
package cn.dalroro.usercenter.homepage.task

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.usercenter.homepage.bean.MedalBaseBean
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.tribe.module.usercenter.R

class TaskListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until setItems is called, and while null the adapter reports zero rows.
     */
    private var items: List<MedalBaseBean>? = null

    companion object {
        var patchRedirect: PatchRedirect? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The arguments, the id, and the parameter and return types passed here identify this call
        // to PatchProxy, and the same pattern opens every method below.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(parent, viewType),
            this, patchRedirect, false, 4205,
            arrayOf<Class<*>>(
                ViewGroup::class.java, Int::class.javaPrimitiveType!!
            ),
            RecyclerView.ViewHolder::class.java
        )
        if (result.isSupport) {
            return result.result as RecyclerView.ViewHolder
        }
        return createTaskViewHolder(parent, viewType)
    }

    fun createTaskViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(parent, viewType),
            this, patchRedirect, false, 4205,
            arrayOf<Class<*>>(
                ViewGroup::class.java, Int::class.javaPrimitiveType!!
            ),
            TaskViewHolder::class.java
        )
        if (result.isSupport) {
            return result.result as TaskViewHolder
        }
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.task_cell_item, parent, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(holder, position),
            this, patchRedirect, false, 4208,
            arrayOf<Class<*>>(
                RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType!!
            ),
            Void.TYPE
        )
        if (result.isSupport) {
            return
        }
        // The cast holds because, on the default path, createTaskViewHolder is the only place
        // holders are built.
        bindTaskItem(holder as TaskViewHolder, position)
    }

    fun bindTaskItem(holder: TaskViewHolder, position: Int) {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(holder, position),
            this, patchRedirect, false, 4207,
            arrayOf<Class<*>>(
                TaskViewHolder::class.java, Int::class.javaPrimitiveType!!
            ),
            Void.TYPE
        )
        if (result.isSupport) {
            return
        }
        // A null list passes null to bind instead of throwing, and otherwise position must be
        // within the list given to setItems.
        holder.bind(items?.get(position))
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(),
            this, patchRedirect, false, 4209,
            arrayOf<Class<*>>(),
            Int::class.java
        )
        if (result.isSupport) {
            return result.result as Int
        }
        // A null list and an empty list both yield 0, so RecyclerView shows no rows.
        items?.let {
            return if (it.isNotEmpty()) {
                it.size
            } else {
                0
            }
        }
        return 0
    }

    fun setItems(items: List<MedalBaseBean>?) {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(items),
            this, patchRedirect, false, 4204,
            arrayOf<Class<*>>(List::class.java),
            Void.TYPE
        )
        if (result.isSupport) {
            return
        }
        this.items = items
        // Every row is rebound, since no finer-grained change is reported.
        notifyDataSetChanged()
    }

    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView

        companion object {
            var patchRedirect: PatchRedirect? = null
        }

        init {
            // The title view is looked up once per holder, so bind does not search the view tree
            // each time the holder is reused.
            titleView = itemView.findViewById(R.id.task_title)
        }

        fun bind(data: MedalBaseBean?) {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(data),
                this, patchRedirect, false, 4108,
                arrayOf<Class<*>>(
                    MedalBaseBean::class.java
                ),
                Void.TYPE
            )
            if (result.isSupport) {
                return
            }
            titleView.text = data?.name
            // The check drawable is chosen only when num equals limitNum exactly: for example, 3
            // of 3 gets the check icon, while 2 of 3 gets the uncheck icon.
            val drawable: Drawable? =
                if (data?.num == data?.limitNum) {
                    titleView.context?.getDrawable(R.drawable.icon_task_check)
                } else {
                    titleView.context?.getDrawable(R.drawable.icon_task_uncheck)
                }
            // The icon goes on the left at its intrinsic size and replaces any icon left over from
            // an earlier binding of this recycled holder.
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

}
