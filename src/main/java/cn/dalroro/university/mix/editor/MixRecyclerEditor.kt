/*
 * Hosts a mixed text-and-image editor inside a RecyclerView. The content lives as
 * UploadContentTypeBean items in ElementsAdapter, and the view's edit calls (append, insert text,
 * URL or image, set content, clear) are passed straight to that adapter. The adapter calls back
 * through onContentChanged after edits, which refreshes the hint on the first row and posts the
 * presenter's content count to a TextCountChangeViewModel owned by the host FragmentActivity.
 * Every constructor runs initView, because mAdapter is lateinit and each adapter-backed method
 * needs it first.
 */
package cn.dalroro.university.mix.editor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.university.mix.editor.adapter.ElementsAdapter
import cn.dalroro.university.mix.editor.controller.OnContentChangeListener
import cn.dalroro.university.publish.bean.UploadContentTypeBean

import com.evmeto.lib.utils.DYActivityUtils
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.view.TextCountChangeViewModel

import java.util.HashMap

class MixRecyclerEditor : RecyclerView, IView, OnContentChangeListener {

    private var hintText: String = ""

    private lateinit var mAdapter: ElementsAdapter
    private var presenter: IPresenter? = null

    /**
     * Created lazily by findCachedViewById and emptied by clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Empties the adapter's list in place and redraws every row, while the presenter and hint text
     * stay as they are.
     */
    override fun clear() {
        if (mAdapter != null && mAdapter.items != null) {
            mAdapter.items.clear()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun setText(text: String) {
        mAdapter.appendText(text)
    }

    override fun getActivity(): Activity {
        return DYActivityUtils.scanForActivity(context)
    }

    override fun getContent(): MutableList<UploadContentTypeBean> {
        return mAdapter.items
    }

    override fun insertUrl(text: String) {
        mAdapter.insertText(text)
    }

    override fun setContent(contentList: List<UploadContentTypeBean>) {
        mAdapter.addItems(contentList)
    }

    override fun insertImage(path: String) {
        mAdapter.insertImage(path)
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    override fun showCount(count: Int) {
        minimumHeight = count
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {

        minimumHeight = DYDensityUtils.dip2px(210F)

        mAdapter = ElementsAdapter()

        setAdapter(mAdapter)
        layoutManager = LinearLayoutManager(context)

        mAdapter.contentChangeListener = this

        // On ACTION_UP anywhere on the list, including empty space below the rows, focus returns
        // to the adapter's focusedEditText and the soft keyboard opens. Returning false lets
        // RecyclerView still scroll and pass touches to its children.
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && mAdapter.focusedEditText != null) {
                mAdapter.focusedEditText!!.requestFocus()
                DYKeyboardUtils.showSoftInput(mAdapter.focusedEditText!!)
            }
            false
        }

        // Disable all item animation durations
        itemAnimator?.addDuration = 0L
        itemAnimator?.changeDuration = 0L
        itemAnimator?.moveDuration = 0L
        itemAnimator?.removeDuration = 0L
    }

    override fun setPresenter(presenter: IPresenter?) {
        this.presenter = presenter
    }


    override fun onContentChanged() {
        updateHint()
        val count = presenter?.getContentCount()
        // The cast needs the context to be a FragmentActivity. postValue hands the count to
        // observers on the main thread, and the count is null when no presenter is set.
        ViewModelProviders.of(context as FragmentActivity)
                .get(TextCountChangeViewModel::class.java).countLiveData.postValue(count)
    }

    /**
     * The adapter copy applies to rows it binds later, and the local copy lets updateHint redo the
     * row that is already shown.
     */
    override fun setHintText(hintText: String) {
        mAdapter.hint = hintText
        this.hintText = hintText
        updateHint()
    }

    /**
     * Works only on the first attached child's et_input. One item with empty text shows hintText,
     * or publish_edit_hint when hintText is empty. One item with typed text shows no hint. Two or
     * more items clear the hint, and zero items or zero children leave it untouched.
     */
    private fun updateHint() {
        val childCount = this.childCount
        if (childCount == 0) {
            return
        }
        val editText = this.getChildAt(0).findViewById<EditText>(R.id.et_input)

        if (mAdapter.items.size >= 1) {
            if (mAdapter.items.size > 1) {
                editText?.hint = ""
            } else {
                if (TextUtils.isEmpty(editText?.text.toString())) {
                    if (!TextUtils.isEmpty(hintText)) {
                        editText?.hint = hintText
                    } else {
                        editText?.setHint(R.string.publish_edit_hint)
                    }
                } else {
                    editText?.hint = ""
                }
            }
        }
    }

    /**
     * 清理 findCachedViewById 使用的 view 缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 带缓存的 findViewById
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // A null in the map counts as a miss, so an id that findViewById cannot resolve is
        // searched again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

}
