/*
 * Lets the user pick up to 10 tags for a post, starting from the list passed under the
 * "publish_tag_list" extra and returning the edited list under the same key with RESULT_OK. The
 * screen has two modes: home shows the selected-tag chips and the tag history, and search shows a
 * result list driven by the search field. One selectedTags list instance is shared by the history
 * and selected adapters, so addTag and removeTag change it in place and then refresh both
 * adapters. onCreate runs initView, then setupLists, then initSearch, because each step uses views
 * or adapters set up by the one before it.
 */
package com.evmeto.tribe.module.publish.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.module.base.SoraActivity
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.adapter.PublishTagHistoryListAdapter
import com.evmeto.tribe.module.publish.adapter.PublishTagSearchListAdapter
import com.evmeto.tribe.module.publish.adapter.PublishTagSelectListAdapter
import com.evmeto.tribe.module.publish.bean.PublishTagBean
import com.evmeto.tribe.module.publish.bean.PublishTagListWrapper
import com.evmeto.tribe.module.publish.net.PublishApi
import com.evmeto.tribe.module.publish.utils.PublishHistoryTagUtils

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.functions.Func1

import tv.douyu.lib.ui.utils.DensityUtils

class PublishTagSelectActivity : SoraActivity(), View.OnClickListener {
    /**
     * Quiet time in milliseconds that the text-change stream waits before passing a keyword on to
     * the search request.
     */
    private val DEBOUNCE_MS = 400

    private val STATE_HOME = 0
    private val STATE_SEARCH = 1
    /**
     * Mode flag, written only by switchState; back navigation reads it to choose between finishing
     * and returning to home mode.
     */
    private var state = STATE_HOME

    private var cancelArrow: ImageView? = null
    private var titleText: TextView? = null
    private var finishButton: TextView? = null

    private var tagSelectNum: TextView? = null

    private var tagSearchEdit: EditText? = null
    private var tagSearchCancel: ImageView? = null

    private var selectedTagList: RecyclerView? = null
    private var historyTagTitle: TextView? = null
    private var historyTagList: RecyclerView? = null
    private var searchTagList: RecyclerView? = null

    private var historyAdapter: PublishTagHistoryListAdapter? = null
    private var selectAdapter: PublishTagSelectListAdapter? = null
    private var searchAdapter: PublishTagSearchListAdapter? = null

    private var historyList: List<PublishTagBean>? = null
    /**
     * This same instance is given to both the history and selected adapters, and it is also the
     * list sent back when the user taps finish.
     */
    private var selectedTags: MutableList<PublishTagBean>? = null
    /**
     * Holds the latest search response, and is reset to an empty list whenever the query is
     * cleared.
     */
    private var searchResults: List<PublishTagBean>? = null


    //添加话题标签
    private fun addTag(bean: PublishTagBean) {
        // The duplicate check uses PublishTagBean equality, so a tag that is already selected only
        // shows a toast and nothing changes.
        if (selectedTags == null || selectedTags!!.contains(bean)) {
            ToastUtils.showToast("已添加该标签")
            return
        }

        // With 10 tags selected an eleventh is rejected here, before switchState, so the screen
        // stays in search mode.
        if (selectedTags != null && selectedTags!!.size == 10) {
            ToastUtils.showToast("最多可以添加10个标签")
            return
        }

        // Going home first clears the search text and focus, which also resets the search results
        // through the text watcher.
        switchState(STATE_HOME)
        selectedTags?.add(bean)
        if (tagSelectNum != null) {
            tagSelectNum!!.text = getString(R.string.publish_tag_selected_num, selectedTags?.size ?: 0)
        }
        //更新添加标签列表
        updateSelectedTagsVisibility()
        //更新所有列表
        historyAdapter?.notifyDataSetChanged()
        selectAdapter?.notifyDataSetChanged()

        //隐藏键盘
        if (tagSearchEdit != null) {
            DYKeyboardUtils.hideKeyboard(tagSearchEdit)
        }
    }

    /**
     * Matches the default Activity dispatch: it reports user interaction on ACTION_DOWN, lets the
     * window handle the event, and falls back to onTouchEvent if nothing consumed it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            onUserInteraction()
        }

        return if (!window.superDispatchTouchEvent(ev)) {
            onTouchEvent(ev);
        } else {
            true;
        }
    }

    override fun setupToolBar(i: Int) {
    }

    override fun initStatusBar() {
    }

    override fun bindToolbarViews() {
    }

    /**
     * Same branching as onBackPressed, used by the on-screen back arrow.
     */
    private fun handleBackNavigation() {
        if (state == STATE_HOME) {
            finish()
        } else if (state == STATE_SEARCH) {
            switchState(STATE_HOME)
        }
    }

    /**
     * The selected-chip list is hidden whenever no tags are selected.
     */
    private fun updateSelectedTagsVisibility() {
        if (selectedTags != null && selectedTags!!.size > 0) {
            selectedTagList?.visibility = VISIBLE
        } else {
            selectedTagList?.visibility = GONE
        }
    }

    /**
     * Binds the views that later steps reach through nullable fields, so a missing view is skipped
     * by the ?. calls rather than failing.
     */
    fun initView() {
        cancelArrow = findViewById(R.id.cancel_arrow)
        titleText = findViewById(R.id.title_text)
        finishButton = findViewById(R.id.finish_button)

        tagSelectNum = findViewById(R.id.tag_select_num)

        tagSearchEdit = findViewById(R.id.tag_search_edit)
        tagSearchCancel = findViewById(R.id.tag_search_cancel)

        historyTagTitle = findViewById(R.id.history_tag_title)
        selectedTagList = findViewById(R.id.selected_tag_list)

        historyTagList = findViewById(R.id.history_tag_list)
        searchTagList = findViewById(R.id.search_tag_list)

        titleText?.text = "添加标签"
        finishButton?.text = "完成"

        cancelArrow?.setOnClickListener(this)
        finishButton?.setOnClickListener(this)
        tagSearchCancel?.setOnClickListener(this)
    }

    private fun initSearch() {
        //临时关键字
        var query = ""
        val api = ServiceGenerator.create(PublishApi::class.java)

        // 1. 获取结果内容
        Observable.merge(
            // Gaining focus enters search mode; losing it emits the current text
            Observable.create<String>{
                // Gaining focus enters search mode. Losing focus emits the current text directly,
                // so that emission skips the debounce applied to typing.
                tagSearchEdit?.setOnFocusChangeListener(View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        switchState(STATE_SEARCH)
                    } else {
                        it.onNext(tagSearchEdit?.text.toString())
                    }
                })
            },
            Observable.create<String>{
                tagSearchEdit?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // An empty field clears the results and shows the history block only if
                        // there are history tags.
                        if (TextUtils.isEmpty(s.toString())) {
                            searchResults = mutableListOf()
                            searchAdapter?.setData(searchResults, "")
                            if (historyList != null && (historyList as MutableList<PublishTagBean>).size > 0) 
                            {
                                historyTagTitle?.visibility = VISIBLE
                                historyTagList?.visibility = VISIBLE
                            } 
                            else 
                            {
                                historyTagTitle?.visibility = GONE
                                historyTagList?.visibility = GONE
                            }
                        } else {
                            historyTagList?.visibility = GONE
                            historyTagTitle?.visibility = GONE
                        }
                        // Every change is emitted, even an empty one. Typing "a", "ab", "abc"
                        // quickly lets only "abc" through, 400 ms after the last key, and empty
                        // strings are dropped by the filter below.
                        it.onNext(s.toString())
                    }

                    override fun afterTextChanged(s: Editable) {
                        if (TextUtils.isEmpty(s.toString())) {
                            // The clear icon is visible only while the field has text.
                            tagSearchCancel?.visibility = GONE
                        } else {
                            tagSearchCancel?.visibility = VISIBLE
                        }
                    }
                })
            }
                .debounce(DEBOUNCE_MS.toLong(), TimeUnit.MILLISECONDS) // 防抖
        )
            .filter { keyword -> !TextUtils.isEmpty(keyword) }
            // 2. 请求内容
            .flatMap(object : Func1<String, Observable<List<PublishTagBean>>> {
                override fun call(keyword: String): Observable<List<PublishTagBean>> {
                    query = keyword
                    // A failed request becomes an empty stream, so the outer subscription survives
                    // the error and keeps handling later keywords.
                    return api.searchTags(keyword, 0).onErrorResumeNext(Observable.empty<List<PublishTagBean>>())
                }
            })
            // 3. 更新列表
            .subscribe(object : NewAPISubscriber<List<PublishTagBean>>() {
                override fun onSuccess(t: List<PublishTagBean>) {
                    // Each response replaces the current results and is passed to the adapter
                    // along with the keyword that produced it.
                    searchResults = t
                    searchAdapter?.setData(t, query)
                }

                override fun onFailure(code: Int, message: String?, errorModel: ErrorModel?) {}
            })
    }

    private fun switchState(mode: Int) {
        state = mode
        if (mode == STATE_HOME) {
            updateSelectedTagsVisibility()

            // setText("") triggers the text watcher, which resets the search data. clearFocus
            // triggers the focus listener, whose empty emission the filter drops.
            tagSearchEdit?.setText("")
            tagSearchEdit?.clearFocus()

            searchTagList?.visibility = GONE
            // This is shown unconditionally first, then corrected by the history check just below.
            historyTagList?.visibility = VISIBLE
            if (historyList != null && historyList!!.size > 0) {
                historyTagTitle?.visibility = VISIBLE
                historyTagList?.visibility = VISIBLE
            } else {
                historyTagTitle?.visibility = GONE
                historyTagList?.visibility = GONE
            }
            searchAdapter?.clearData()

        } else if (mode == STATE_SEARCH) {
            selectedTagList?.visibility = GONE
            searchTagList?.visibility = VISIBLE
            // Focus is requested after 100 ms through the view's message queue. If the field is
            // already focused, no focus change fires and switchState is not re-entered.
            tagSearchEdit?.postDelayed(object : Runnable {
                override fun run() {
                    tagSearchEdit?.requestFocus()
                }
            }, 100L)
        }
    }

    //移除添加标签
    private fun removeTag(bean: PublishTagBean) {
        // Does nothing for a tag that is not selected, so repeated cancels have no effect.
        if (selectedTags != null && selectedTags!!.contains(bean)) {
            selectedTags!!.remove(bean)
            if (tagSelectNum != null) {
                tagSelectNum!!.text = getString(R.string.publish_tag_selected_num, selectedTags?.size ?: 0)
            }
            updateSelectedTagsVisibility()
            //更新所有列表
            historyAdapter!!.notifyDataSetChanged()
            selectAdapter!!.notifyDataSetChanged()
        }
    }

    fun setupLists() {
        val tags = intent.getSerializableExtra("publish_tag_list") as PublishTagListWrapper
        // A wrapper holding a null list starts the screen with an empty, mutable selection.
        selectedTags = if (tags.getList() != null) tags.getList() else ArrayList<PublishTagBean>()

        historyList = PublishHistoryTagUtils.getHistoryTags()

        // Passes the same selectedTags reference, so the adapter always sees the current selection
        // without being given new data.
        historyAdapter = PublishTagHistoryListAdapter(selectedTags, historyList)

        selectAdapter = PublishTagSelectListAdapter(selectedTags)

        // searchResults is still null here; results reach the adapter later through setData.
        searchAdapter = PublishTagSearchListAdapter(searchResults)

        tagSelectNum?.text = getString(R.string.publish_tag_selected_num, selectedTags?.size ?: 0)

        //设置历史标签适配器
        historyAdapter?.setItemClickListener(object : PublishTagHistoryListAdapter.ItemClickListener {
            override fun onItemClick(bean: PublishTagBean) {
                // Tapping a history tag toggles it: a selected tag is removed, otherwise it is
                // added subject to addTag's checks.
                if (selectedTags != null && selectedTags?.contains(bean) == true) {
                    removeTag(bean)
                } else addTag(bean)
            }
        })

        //设置添加标签适配器
        selectAdapter?.setItemCancelClick(object : PublishTagSelectListAdapter.ItemCancelClick {
            override fun onItemCancel(bean: PublishTagBean) {
                removeTag(bean)
            }
        })

        //设置搜索标签适配器
        searchAdapter?.setItemClickClick(object : PublishTagSearchListAdapter.ItemClickClick {
            override fun onItemClick(bean: PublishTagBean) {
                addTag(bean)
            }
        })

        // Two separate managers are built because a RecyclerView layout manager can be attached to
        // only one RecyclerView.
        val text_manager = ChipsLayoutManager.newBuilder(context).setChildGravity(50).setOrientation(1).setScrollingEnabled(true).withLastRow(true).build()
        val search_manager = ChipsLayoutManager.newBuilder(context).setChildGravity(50).setOrientation(1).setScrollingEnabled(true).withLastRow(true).build()

        selectedTagList?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 6 dp is converted to pixels once, when the decoration is created.
            var spacing = DensityUtils.dip2px(context, 6f)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // This indexed set maps to Rect.set(left, top, right, bottom) with every side
                // equal to spacing, so neighbouring chips end up 12 dp apart.
                outRect[spacing, spacing, spacing] = spacing
            }
        })

        selectedTagList?.layoutManager = text_manager
        historyTagList?.layoutManager = search_manager
        searchTagList?.layoutManager = LinearLayoutManager(this)

        selectedTagList?.adapter = selectAdapter
        historyTagList?.adapter = historyAdapter
        searchTagList?.adapter = searchAdapter

        selectAdapter?.notifyDataSetChanged()
        historyAdapter?.notifyDataSetChanged()

        // Applies the initial home-mode visibility now that the adapters and history are in place.
        switchState(STATE_HOME)
    }

    override fun onBackPressed() {
        if (state == STATE_HOME) {
            finish()
        } else if (state == STATE_SEARCH) {
            switchState(STATE_HOME)
        }
    }

    override fun onClick(v: View) {
        val id = v.id

        if (id == R.id.cancel_arrow) {
            handleBackNavigation()
        } else if (id == R.id.finish_button) {
            // Finishing needs at least one tag; an empty selection only shows a toast.
            if (selectedTags == null || selectedTags?.size == 0) {
                ToastUtils.showToast("请选择标签")
                return
            }
            val intent = Intent()
            // The result uses the same extra key that setupLists reads, so the caller can reopen
            // the screen with this result.
            intent.putExtra("publish_tag_list", PublishTagListWrapper(selectedTags))
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (id == R.id.tag_search_cancel) {
            // Clearing the text already resets the results through the watcher; the results are
            // then also cleared here directly.
            tagSearchEdit?.setText("")
            searchResults = mutableListOf()
            searchAdapter?.setData(searchResults, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_publish_tag_select)

        initView()
        setupLists()
        initSearch()
    }
}
