/*
 * Shows a dialog anchored to the bottom of the screen, listing icon-and-label items in a
 * RecyclerView above a cancel button. Callers add ItemBean entries with addItem and may call
 * setGridLayout and setLineCount, all before the dialog is first shown. This order matters because
 * onCreate runs applyWindowLayout and then initContent, which reads items, gridLayout and
 * lineCount once to build the list. CommonAdapter gets the same items list plus the dialog and
 * binds each entry into a CommonViewHolder. Tapping a row dismisses the dialog and then calls that
 * item's listener. Most methods first offer their call to PatchProxy.proxy and skip their own body
 * when isSupport is true.
 */
package com.dalroro.tribe.dialog

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.module.LibCommonMaterial.R

/**
 * 通用组件
 *
 */
class CommonRecyclerDialog(context: Activity) : AlertDialog(context, R.style.PublishBaseDialog) {
    /**
     * Kept as an Activity so that initContent can inflate the content and build the layout
     * managers from it.
     */
    private var activity: Activity = context
    private var recyclerView: RecyclerView? = null
    /**
     * The number of cells that fit across the screen in horizontal mode, which must not be 0
     * because createCommonViewHolder divides the screen width by it.
     */
    private var lineCount = 5
    /**
     * When true, items are laid out as a grid, and when false, as a single horizontally scrolling
     * row.
     */
    private var gridLayout = true
    /**
     * Filled by addItem and read when onCreate builds the content, and the adapter holds this same
     * list instance.
     */
    private val items = mutableListOf<ItemBean>()

    companion object {
        var patchRedirect: PatchRedirect? = null
    }

    private fun applyWindowLayout() {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(),
            this@CommonRecyclerDialog,
            patchRedirect,
            false,
            6846,
            arrayOf<Class<*>>(),
            Void.TYPE
        )
        if (result.isSupport) {
            return
        }
        // The window attributes are changed on one object and written back with setAttributes, so
        // they apply together: bottom gravity, full width, height fitted to the content, and the
        // area behind the dialog dimmed to 0.6.
        val window = window
        val localLayoutParams = window?.attributes
        window?.setGravity(Gravity.BOTTOM)
        localLayoutParams?.width = LinearLayout.LayoutParams.MATCH_PARENT
        localLayoutParams?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        localLayoutParams?.dimAmount = 0.6f
        window?.setAttributes(localLayoutParams)
        // The content is built only after the window layout has been applied, and both steps run
        // from onCreate.
        initContent()
    }

    private fun initContent() {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(),
            this@CommonRecyclerDialog,
            patchRedirect,
            false,
            6847,
            arrayOf<Class<*>>(),
            Void.TYPE
        )
        if (result.isSupport) {
            return
        }
        // With no items the dialog gets no content view at all, which also keeps GridLayoutManager
        // from receiving a span count of 0.
        if (items.isNullOrEmpty()) {
            return
        }
        // Inflated without a parent because setContentView below attaches it.
        val content = LayoutInflater.from(activity).inflate(R.layout.common_recycler_dialog, null)
        val cancelButton = content.findViewById<TextView>(R.id.cancel_button)
        cancelButton?.setOnClickListener(object : View.OnClickListener {
            var patchRedirect: PatchRedirect? = null

            override fun onClick(v: View?) {
                val clickResult: PatchProxyResult = PatchProxy.proxy(
                    arrayOf<Any?>(v),
                    this,
                    patchRedirect,
                    false,
                    6810,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                )
                if (clickResult.isSupport) {
                    return
                }
                // The cancel button only closes the dialog, and no item listener is called.
                dismiss()
            }
        })
        recyclerView = content.findViewById<RecyclerView>(R.id.recycler_view)
        // In grid mode the span count equals the number of items, so all items share one row: for
        // example, 4 items give 4 equal columns.
        val layoutManager = if (gridLayout) {
            GridLayoutManager(activity, items.size)
        } else {
            // Horizontal mode scrolls sideways, and createCommonViewHolder sets each cell's width
            // from lineCount.
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        }
        recyclerView?.layoutManager = layoutManager
        // The adapter receives the dialog so that a tapped item can close it.
        recyclerView?.adapter = CommonAdapter(gridLayout, items, lineCount, this)
        setContentView(content)
    }

    fun addItem(itemBean: ItemBean) {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(itemBean),
            this@CommonRecyclerDialog,
            patchRedirect,
            false,
            6848,
            arrayOf<Class<*>>(ItemBean::class.java),
            Void.TYPE
        )
        if (result.isSupport) {
            return
        }
        // Items are shown in the order they are added, and adding the same item twice gives two
        // separate rows.
        items.add(itemBean)
    }

    // 是否GridLayout
    fun setGridLayout(isGridLayout: Boolean) {
        this.gridLayout = isGridLayout
    }

    // 横向列表一屏显示的个数
    fun setLineCount(lineCount: Int) {
        this.lineCount = lineCount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(savedInstanceState),
            this@CommonRecyclerDialog,
            patchRedirect,
            false,
            6849,
            arrayOf<Class<*>>(
                Bundle::class.java
            ),
            Void.TYPE
        )
        if (result.isSupport) {
            return
        }
        super.onCreate(savedInstanceState)
        // super.onCreate runs before the window layout and content are applied.
        applyWindowLayout()
    }

    // item点击事件
    interface OnItemClickListener {
        companion object {
            var patchRedirect: PatchRedirect? = null
        }

        /**
         * Called after the dialog has already been dismissed.
         */
        fun onItemClick()
    }

    // item数据对象
    data class ItemBean(val text: String, val res: Int, val onItemClickListener: OnItemClickListener?) {
        companion object {
            var patchRedirect: PatchRedirect? = null
        }
    }

    // 适配器
    class CommonAdapter(
        private val isGridLayout: Boolean,
        private val datas: List<ItemBean>,
        private val lineCount: Int,
        private val dialog: AlertDialog
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        companion object {
            var patchRedirect: PatchRedirect? = null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(parent, viewType),
                this,
                patchRedirect,
                false,
                6841,
                arrayOf<Class<*>>(
                    ViewGroup::class.java,
                    Int::class.javaPrimitiveType!!
                ),
                RecyclerView.ViewHolder::class.java
            )
            if (result.isSupport) {
                return result.result as RecyclerView.ViewHolder
            }
            // Hands off to createCommonViewHolder, which builds the holder type that bindItem
            // expects.
            return createCommonViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(holder, position),
                this,
                patchRedirect,
                false,
                6845,
                arrayOf<Class<*>>(
                    RecyclerView.ViewHolder::class.java,
                    Int::class.javaPrimitiveType!!
                ),
                Void.TYPE
            )
            if (result.isSupport) {
                return
            }
            // The cast holds because, on the default path, createCommonViewHolder builds every
            // holder.
            bindItem(holder as CommonViewHolder, position)
        }

        override fun getItemCount(): Int {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(),
                this, patchRedirect, false, 6843,
                arrayOf<Class<*>>(),
                Int::class.java
            )
            if (result.isSupport) {
                return result.result as Int
            }
            // The list size is read on each call, so the count follows the dialog's items list.
            return datas.size
        }

        fun createCommonViewHolder(parent: ViewGroup, position: Int): CommonViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(parent, position),
                this,
                patchRedirect,
                false,
                6841,
                arrayOf<Class<*>>(
                    ViewGroup::class.java,
                    Int::class.javaPrimitiveType!!
                ),
                CommonViewHolder::class.java
            )
            if (result.isSupport) {
                return result.result as CommonViewHolder
            }
            // Inflated with attachToRoot false because RecyclerView attaches the cell itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.common_recycler_dialog_item, parent, false)
            // Horizontal cells get a fixed width of DYWindowUtils.getScreenWidth() / lineCount using integer
            // division; for example, 1080 / 5 gives 216. Grid cells keep the layout's own width.
            if (!isGridLayout) {
                // The cell's height is MATCH_PARENT, so each cell fills the height of the
                // horizontal list.
                view.layoutParams =
                    RecyclerView.LayoutParams(
                        DYWindowUtils.getScreenWidth() / lineCount,
                        RecyclerView.LayoutParams.MATCH_PARENT
                    )
            }
            return CommonViewHolder(view)
        }

        fun bindItem(holder: CommonViewHolder, position: Int) {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOf<Any?>(holder, position),
                this,
                patchRedirect,
                false,
                6844,
                arrayOf<Class<*>>(
                    CommonViewHolder::class.java,
                    Int::class.javaPrimitiveType!!
                ),
                Void.TYPE
            )
            if (result.isSupport) {
                return
            }
            // position indexes datas directly, so it must be below getItemCount.
            val item = datas[position]
            // res is used as a drawable resource id for the icon.
            holder.iconView?.setImageResource(item.res)
            holder.labelView?.text = item.text
            // The listener is set again on every bind, so a recycled holder always acts for the
            // item it currently shows.
            holder.rootView?.setOnClickListener(object : View.OnClickListener {
                var patchRedirect: PatchRedirect? = null

                override fun onClick(v: View?) {
                    val clickResult: PatchProxyResult = PatchProxy.proxy(
                        arrayOf<Any?>(v),
                        this,
                        patchRedirect,
                        false,
                        6875,
                        arrayOf<Class<*>>(View::class.java),
                        Void.TYPE
                    )
                    if (clickResult.isSupport) {
                        return
                    }
                    // The dialog is dismissed before the item's callback runs, and an item with a
                    // null listener only closes the dialog.
                    dialog.dismiss()
                    item.onItemClickListener?.onItemClick()
                }
            })
        }
    }

    // 条目的ViewHolder
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView? = null
        var labelView: TextView? = null
        var rootView: View? = null

        companion object {
            var patchRedirect: PatchRedirect? = null
        }

        init {
            // Each view is looked up once per holder and stays null if the layout has no view with
            // that id, and bindItem reaches them through safe calls.
            iconView = itemView.findViewById(R.id.image)
            labelView = itemView.findViewById(R.id.text)
            // Taps are handled on the root_layout view found here, not on itemView itself.
            rootView = itemView.findViewById(R.id.root_layout)
        }
    }
}
