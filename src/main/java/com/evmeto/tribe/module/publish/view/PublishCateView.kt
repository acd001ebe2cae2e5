/*
 * Shows post categories in a horizontal RecyclerView backed by a list of CategoryInfo, and serves
 * as the IPublishCateView for a presenter. showCategories or refreshCategories fill the list and
 * mark the item whose name matches the given category name. 150 ms later, that item's id is posted
 * to the activity-scoped ClickCategoryLiveDataViewModel. An observer on
 * DeleteCategoryLiveDataViewModel clears every selection when a delete event arrives. Each public
 * method first runs a PatchProxy check and returns that result instead when it reports isSupport.
 */
package com.evmeto.tribe.module.publish.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.gallery.api.community.CateItem

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.tribe.module.publish.view.mvp.IPublishCatePresenter
import com.evmeto.tribe.module.publish.view.mvp.IPublishCateView

/**
 * 帖子发表分类选择
 */
class PublishCateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr), IPublishCateView {
    companion object {
        @JvmField
        var patchRedirect64: PatchRedirect? = null
    }

    private var presenter: IPublishCatePresenter? = null
    /**
     * The adapter receives this same ArrayList instance in init, so adding items here and then
     * calling notifyDataSetChanged is how the rows change.
     */
    var list: MutableList<CategoryInfo>? = ArrayList()

    init {
        adapter = PublishCategoryAdapter(context, list as ArrayList<CategoryInfo>)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = HORIZONTAL
        setLayoutManager(layoutManager)
        addItemDecoration(PublishCateItemDecoration())
        // The observers are scoped to a FragmentActivity, so with any other Context this view
        // never receives delete events.
        if (context is FragmentActivity) {
            //接收分类删除事件
            ViewModelProviders.of(context)
                    .get(DeleteCategoryLiveDataViewModel::class.java)
                    .deleteEvent
                    .observe(context, object : Observer<String> {
                        var patchRedirect: PatchRedirect? = null
                        override fun onChanged(o: String?) {
                            if (PatchProxy.proxy(arrayOf(o), this, patchRedirect, false, 4438, arrayOf(Any::class.java), Void.TYPE).isSupport) {
                                return
                            }
                            handleDelete(o)
                        }

                        fun handleDelete(s: String?) {
                            if (PatchProxy.proxy(arrayOf(s), this, patchRedirect, false, 4439, arrayOf(String::class.java), Void.TYPE).isSupport) {
                                return
                            }
                            //重置所有item的状态
                            for (info in list as ArrayList<CategoryInfo>) {
                                info.isSelected = false
                            }
                            adapter?.notifyDataSetChanged()
                        }

                    })
        }

    }

    override fun getSelectPosition(): Int {
        val result = PatchProxy.proxy(arrayOf(), this, patchRedirect64, false, 4742, arrayOf(), Int::class.javaPrimitiveType)
        if (result.isSupport) {
            return (result.result as Int)
        }
        // Delegates to the adapter and returns -1 when some other adapter has been set.
        return if (adapter is PublishCategoryAdapter) {
            ((adapter as PublishCategoryAdapter).getSelectedPosition())
        } else {
            -1
        }
    }

    override fun showCategories(categoryList: MutableList<CateItem>, categoryName: String?) {
        if (PatchProxy.proxy(arrayOf(categoryList, categoryName), this, patchRedirect64, false, 4740, arrayOf(MutableList::class.java, String::class.java), Void.TYPE).isSupport) {
            return
        }
        for (cateItem in categoryList) {
            // TextUtils.equals is null-safe, so a null categoryName matches only items whose name
            // is also null, and every item with an equal name is marked.
            val isSelected = TextUtils.equals(cateItem.name, categoryName)
            list?.add(CategoryInfo(cateItem, isSelected))
            if (isSelected) {
                // This runs 150 ms later, after the notifyDataSetChanged below, using the captured
                // item id; postValue hands the value to observers on the main thread.
                postDelayed({
                    if (context is FragmentActivity) {
                        ViewModelProviders.of(context as FragmentActivity)
                                .get(ClickCategoryLiveDataViewModel::class.java)
                                .clickEvent.postValue(cateItem.id)
                    }
                }, 150)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun setPresenter(presenter: IPublishCatePresenter?) {
        if (PatchProxy.proxy(arrayOf(presenter), this, patchRedirect64, false, 4743, arrayOf(Any::class.java), Void.TYPE).isSupport) {
            return
        }
        this.presenter = presenter
    }

    override fun refreshCategories(categoryList: MutableList<CateItem>, categoryName: String?) {
        if (PatchProxy.proxy(arrayOf(categoryList, categoryName), this, patchRedirect64, false, 4741, arrayOf(MutableList::class.java, String::class.java), Void.TYPE).isSupport) {
            return
        }
        // The list is filled only while it is empty, so refreshes after categories are shown are
        // ignored; the !! throws if list has been set to null.
        if (list?.isNotEmpty()!!) {
            return
        }
        // Stays -1 when no name matches, and then no scroll happens.
        var selectedIndex = -1
        for (cateItem in categoryList) {
            val isSelected = TextUtils.equals(cateItem.name, categoryName)
            list?.add(CategoryInfo(cateItem, isSelected))
            if (isSelected) {
                // Because list was empty before this loop, this index is also the row's index in
                // list. For example, a match on the third item gives 2, and row 2 is the one
                // scrolled to.
                selectedIndex = categoryList.indexOf(cateItem)
                postDelayed({
                    if (context is FragmentActivity) {
                        ViewModelProviders.of(context as FragmentActivity)
                                .get(ClickCategoryLiveDataViewModel::class.java)
                                .clickEvent.postValue(cateItem.id)
                    }
                }, 150)
            }
        }
        if (selectedIndex >= 0) {
            // Brings the preselected row into view in the horizontal list.
            scrollToPosition(selectedIndex)
        }
        adapter?.notifyDataSetChanged()
    }
}
