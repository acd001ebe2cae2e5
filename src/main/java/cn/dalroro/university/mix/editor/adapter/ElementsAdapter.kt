/*
 * Shows a document made of text and image beans as one editable list in a RecyclerView, choosing
 * the row layout from bean.type, where 1 is text and 2 is image. Holders call back into the
 * adapter through ImageActionListener and OnEditActionListener. onEditFocused records the focused
 * EditText, its holder and its adapter index in cursorPosition. insertImage, onImageAction and
 * onBackspace then read that index to decide where beans are spliced in or removed. Each change to
 * items is followed by a notify call and onContentChanged. Scrolling and refocusing run 500 ms
 * later on the attached RecyclerView, so they are skipped before onAttachedToRecyclerView.
 */
package cn.dalroro.university.mix.editor.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.university.mix.editor.controller.OnContentChangeListener
import cn.dalroro.university.mix.editor.controller.OnEditActionListener
import cn.dalroro.university.mix.editor.element.ImageActionListener
import cn.dalroro.university.mix.editor.viewholder.ImageElementHolder
import cn.dalroro.university.mix.editor.viewholder.TextElementHolder
import cn.dalroro.university.publish.bean.UploadContentTypeBean

import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.tribe.module.publish.R

/**
 * Item types: "1" is a text element, "2" is an image element.
 */
class ElementsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ImageActionListener,
        OnEditActionListener {

    /**
     * Passed to every text holder on bind.
     */
    var hint: String = ""

    var contentChangeListener: OnContentChangeListener? = null

    /**
     * Set by onEditFocused. insertImage splits its text around the caret, and insertText writes
     * into it.
     */
    var focusedEditText: EditText? = null

    /**
     * Adapter index of the text element that last gained focus. Insertions advance it so the
     * delayed focus step lands on the new text element after the image.
     */
    private var cursorPosition: Int = 0

    /**
     * Its adapterPosition is read again after removals, because earlier removals shift every later
     * index.
     */
    private var focusedHolder: TextElementHolder? = null

    /**
     * Stays null until the adapter is attached. The delayed scroll and focus blocks are skipped
     * while it is null.
     */
    private var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Backing list in document order. addItems and insertImage always place a text bean right
     * after each image they add.
     */
    var items: MutableList<UploadContentTypeBean> = ArrayList()

    fun addItems(list: List<UploadContentTypeBean>) {
        val start = items.size
        for (bean in list) {
            // The type is compared as a string, so beans whose type is neither 1 nor 2 are
            // silently dropped.
            when (bean.type.toString()) {
                "2" -> {
                    items.add(bean)
                    // Each image gets an empty text bean after it so the user can keep typing
                    // below the image.
                    items.add(createTextBean(""))
                }
                "1" -> {
                    items.add(bean)
                }

            }
        }

        // For example, with 2 existing items and an incoming list of one text and one image, 3
        // beans are added and this notifies the range (2, 3).
        notifyItemRangeInserted(start, items.size - start)
        onContentChanged()
        // After 500 ms, scrolls to the end, then takes the child at itemCount-1. If that child
        // exists, it focuses its et_input, puts the caret at the end and shows the keyboard.
        recyclerView?.postDelayed({
            recyclerView?.scrollToPosition(itemCount)
            val lastView =
                    recyclerView?.getChildAt(itemCount - 1)
            if (lastView != null) {
                val mEtInput: EditText = lastView.findViewById(R.id.et_input)
                mEtInput.requestFocus()
                mEtInput.setSelection(mEtInput.text.length, mEtInput.text.length)
                DYKeyboardUtils.showSoftInput(mEtInput)
            }
        }, 500)

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * The listener is set again on every bind because holders are recycled between positions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = items[position]
        when (holder) {
            is TextElementHolder -> {
                holder.listener = this@ElementsAdapter
                holder.onBind(bean, items.size, hint)
            }
            is ImageElementHolder -> {
                holder.listener = this@ElementsAdapter
                holder.bindImage(bean)
            }
        }
    }


    private fun createImageBean(value: String): UploadContentTypeBean {
        val bean = UploadContentTypeBean()
        bean.type = "2".toInt()
        bean.value = value
        return bean
    }

    private fun createTextBean(value: String): UploadContentTypeBean {
        val bean = UploadContentTypeBean()
        bean.type = "1".toInt()
        bean.value = value
        return bean
    }

    /**
     * viewType comes from getItemViewType. Any type other than 1 or 2 throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType.toString()) {
            "1" -> {
                val textHolder = TextElementHolder(LayoutInflater.from(parent.context).inflate(
                        R.layout.layout_input_text,
                        parent,
                        false))
                textHolder
            }
            "2" -> {
                val imageHolder = ImageElementHolder(LayoutInflater.from(parent.context).inflate(
                        R.layout.layout_input_image,
                        parent,
                        false))
                imageHolder
            }
            else -> throw IllegalStateException("ElementsAdapter onCreateViewHolder is not null")
        }
    }

    /**
     * Only action 0, removing the image, is handled; other actions are ignored. When the bean just
     * before the image is an empty text bean and is not at index 0, it is removed too. For
     * example, [T, "", I, T] with the image at 2 becomes [T, T].
     */
    override fun onImageAction(action: Int, position: Int) {
        if (action == 0 && position < items.size && position >= 0) {
            items.removeAt(position)
            notifyItemRemoved(position)
            if (position > 1 && getItemViewType(position - 1) == "1".toInt() && TextUtils.isEmpty(
                            items[position - 1].value)) {
                items.removeAt(position - 1)
                notifyItemRemoved(position - 1)
            }
            // Taken from the focused holder when it is still bound. Otherwise the old value is
            // clamped into 0..size-1.
            cursorPosition = focusedHolder?.adapterPosition?.takeIf { it != RecyclerView.NO_POSITION }
                    ?: cursorPosition.coerceIn(0, maxOf(items.size - 1, 0))
            onContentChanged()
        }

    }

    fun insertImage(path: String) {
        val editable = focusedEditText?.text
        val cursorPosition = cursorPosition
        // With no focused text, or an empty one, the image and an empty text are placed after the
        // focused element. Adding the text first and then the image at the same index puts the
        // image first. For example, [T] at cursor 0 becomes [T, I, T'] with the cursor at 2.
        if (editable == null || editable.isEmpty()) {
            items.add(cursorPosition + 1, createTextBean(""))
            items.add(cursorPosition + 1, createImageBean(path))
            notifyItemRangeInserted(cursorPosition + 1, 2)
            this.cursorPosition += 2
        } else {
            var curPos = focusedEditText?.selectionStart
            var preInsertText: CharSequence? = null
            var aftInsertText: CharSequence? = null
            if (curPos != null) {
                preInsertText = editable?.subSequence(0, curPos)
                aftInsertText = editable?.subSequence(curPos, editable.length)

            }

            // The caret is at the very start of the text, so the image goes before the focused
            // element.
            if (preInsertText != null && preInsertText.isEmpty()) {
                // When an image already precedes the focused element, empty text is added on both
                // sides of the new image. The cursor then moves to the empty text after the new
                // image.
                if (cursorPosition > 1 && items[cursorPosition - 1].type == "2".toInt()) {
                    items.add(cursorPosition, createTextBean(""))
                    items.add(cursorPosition + 1, createImageBean(path))
                    items.add(cursorPosition + 2, createTextBean(""))
                    notifyItemRangeInserted(cursorPosition, 3)
                    this.cursorPosition += 2
                } else {
                    // Here the image and an empty text go in front of the focused element, and the
                    // cursor moves onto that empty text.
                    items.add(cursorPosition, createImageBean(path))
                    items.add(cursorPosition + 1, createTextBean(""))
                    notifyItemRangeInserted(cursorPosition, 2)
                    this.cursorPosition += 1
                }
            } else {
                // The caret is at the end of the text. One trailing newline is trimmed, then the
                // image and an empty text follow the focused element.
                if (aftInsertText != null && aftInsertText.isEmpty()) {
                    // For example, "abc\n" gives index 3, and the length 4 equals 3+1, so the
                    // field becomes "abc".
                    val index = if (preInsertText?.contains("\n")!!) {
                        preInsertText.lastIndexOf("\n")
                    } else {
                        -1
                    }
                    if (index > -1 && preInsertText.length == index + 1) {
                        focusedEditText?.setText(preInsertText.subSequence(0, index))
                    }
                    items.add(cursorPosition + 1, createTextBean(""))
                    items.add(cursorPosition + 1, createImageBean(path))
                    notifyItemRangeInserted(cursorPosition + 1, 2)
                    this@ElementsAdapter.cursorPosition += 2
                } else {
                    // The caret is mid-text. The part before it stays in the field, minus one
                    // trailing newline. The part after it moves into a new text bean placed after
                    // the image.
                    val index = if (preInsertText?.contains("\n")!!) {
                        preInsertText.lastIndexOf("\n")
                    } else {
                        -1
                    }
                    if (index > -1 && preInsertText.length == index + 1) {
                        focusedEditText?.setText(preInsertText.subSequence(0, index))
                    } else {
                        focusedEditText!!.setText(preInsertText)
                    }
                    // Because of startsWith, index2 is always 0 here, so only the single leading
                    // newline is dropped. For example, "ab|\ncd" keeps "ab" and creates "cd".
                    val index2 = if (aftInsertText?.startsWith("\n")!!) {
                        aftInsertText.indexOf("\n")
                    } else {
                        -1
                    }
                    if (index2 > -1) {
                        aftInsertText = aftInsertText.subSequence(index2 + 1, aftInsertText.length)
                    }
                    items.add(cursorPosition + 1, createTextBean(aftInsertText.toString()))
                    items.add(cursorPosition + 1, createImageBean(path))
                    this@ElementsAdapter.cursorPosition += 2

                    // This cursorPosition is the local copy taken at entry. So the range still
                    // starts right after the focused element, even though the field was already
                    // advanced.
                    notifyItemRangeInserted(cursorPosition + 1, 2)
                }
            }
        }

        onContentChanged()

        // After 500 ms, scrolls to the new cursor index and focuses the et_input in the child view
        // at that index, with the caret at 0.
        recyclerView?.postDelayed({
            recyclerView?.smoothScrollToPosition(this@ElementsAdapter.cursorPosition)

            val viewGroup: View? =
                    recyclerView?.getChildAt(this@ElementsAdapter.cursorPosition)
            if (viewGroup != null) {
                val mEtInput: EditText? = viewGroup.findViewById(R.id.et_input)
                mEtInput?.requestFocus()
                mEtInput?.setSelection(0)
                if (mEtInput != null) {
                    DYKeyboardUtils.showSoftInput(mEtInput)
                }
            }
        }, 500)

    }

    /**
     * Adds a text bean at the end and redraws every row.
     */
    fun appendText(text: String) {
        items.add(createTextBean(text))
        notifyDataSetChanged()
        onContentChanged()
    }

    /**
     * Inserts at the focused field's selection start and moves the caret past the insert. This
     * does nothing if no field has focus, and it neither changes items nor calls onContentChanged
     * itself.
     */
    fun insertText(text: String) {
        focusedEditText?.let {
            val cursorPosition = it.selectionStart
            it.text?.insert(cursorPosition, text)

            // For example, a caret at 3 and text "xy" put the caret at 5.
            val newCurPos = cursorPosition + text.length
            it.setSelection(newCurPos, newCurPos)
        }
    }

    override fun onContentChanged() {
        contentChangeListener?.onContentChanged()
    }

    /**
     * Acts only when the caret is at 0 and there is an earlier element. It returns true only when
     * the text was merged into the previous text element.
     */
    override fun onBackspace(position: Int, editText: EditText): Boolean {
        if (editText.selectionStart == 0 && position > 0) {

            when (items[position - 1].type.toString()) {
                "1" -> {
                    // The merge needs the previous row to be bound. If it is not, the method falls
                    // through and returns false.
                    val preHolder = recyclerView?.findViewHolderForAdapterPosition(position - 1)
                    if (preHolder is TextElementHolder) {
                        val preEditText = preHolder.editText
                        val curText = items[position].value
                        val length = preEditText.text.length
                        // The current bean's stored value is appended to the previous field, and
                        // the caret is placed at the join point.
                        preEditText.text.insert(length, curText)
                        preEditText.setSelection(length, length)

                        items.removeAt(position)
                        notifyItemRemoved(position)
                        cursorPosition = focusedHolder?.adapterPosition!!

                        onContentChanged()
                        return true
                    }
                }
                "2" -> {
                    // The element before is an image, so the image is removed. An empty text bean
                    // before it, past index 1, is removed as well, and the method still returns
                    // false.
                    items.removeAt(position - 1)
                    notifyItemRemoved(position - 1)
                    if (position > 2 && getItemViewType(position - 2) == "1".toInt() && TextUtils.isEmpty(
                                    items[position - 2].value)) {
                        items.removeAt(position - 2)
                        notifyItemRemoved(position - 2)
                    }
                    cursorPosition = focusedHolder?.adapterPosition!!
                    onContentChanged()
                }
            }
        }

        return false
    }

    /**
     * Holders call this when a text field gains focus. It supplies the state that insertImage and
     * the removal paths depend on.
     */
    override fun onEditFocused(pos: Int, editText: EditText, viewHolder: TextElementHolder) {
        focusedEditText = editText
        this.cursorPosition = pos
        this.focusedHolder = viewHolder
    }
}
