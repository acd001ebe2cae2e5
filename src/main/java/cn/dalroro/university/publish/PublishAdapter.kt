/*
 * Turns a list of publish-page view models into title, category and mixed-editor rows.
 * onCreateViewHolder inflates a holder for each view type and records it in the shared viewHolders
 * list. onBindViewHolder then passes the matching view model into that holder's presenter. A
 * category-click LiveData scoped to the hosting activity drives editor hint updates, which reach
 * every recorded editor holder through that same list.
 */
package cn.dalroro.university.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.adapter.BaseAdapter
import com.evmeto.tribe.module.publish.adapter.viewholder.MixEditorViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishCateViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.TitleViewHolder
import com.evmeto.tribe.module.publish.model.Type
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.MixEditorViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.evmeto.tribe.module.publish.model.view.TitleViewModel
import com.evmeto.tribe.module.publish.view.ClickCategoryLiveDataViewModel

class PublishAdapter(list: MutableList<BaseViewModel>, context : Context, viewHolders : MutableList<RecyclerView.ViewHolder>) : BaseAdapter<RecyclerView.ViewHolder>(list, context, viewHolders) {

    /**
     * Only a FragmentActivity context gets the observer; with any other context, category clicks
     * leave the editor hint unchanged. The ViewModel is scoped to the activity, so code in the
     * same activity that posts to ClickCategoryLiveDataViewModel.clickEvent reaches this observer,
     * which stays bound to the activity's lifecycle.
     */
    init {
        if (context is FragmentActivity) {
            val viewModel = ViewModelProvider(context)[ClickCategoryLiveDataViewModel::class.java]
            viewModel.clickEvent.observe(context, Observer { categoryCode ->
                // 刷新编辑框提示词
                val editorHint = when (categoryCode) {
                    "10008" -> "再贩、上新、截团分享，帮助姐妹们种草~"
                    "10010" -> "裙子质感怎么样？性价比如何？针脚走线如何？"
                    "10011" -> "更多小技巧也尽可能详细的分享出来吧！"
                    "10012" -> "哪里拍的照片？穿的哪个小裙子？拍照姿势分享？"
                    "10013" -> "选裙？挂人避雷？二手被骗？生活中遇到的困难？也可以随意分享记录一下最近的心情哦！"
                    else -> "姐妹们都在期待你的小裙子搭配攻略、种拔草测评和拍照心得哟，快分享吧！"
                }
                // Every editor holder ever created by onCreateViewHolder is updated, including
                // ones not currently on screen; any code missing from the when above gets the else
                // hint.
                for (vh in viewHolders) {
                    if (vh is MixEditorViewHolder) {
                        val presenter = vh.getPresenter()
                        presenter?.setHintText(editorHint)
                    }
                }
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // When the patch proxy reports support, binding is skipped entirely.
        if (PatchProxy.proxy(arrayOf(holder, position), this, patchRedirect, false, 4858, arrayOf(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE).isSupport) {
            return
        }
        val baseViewModel = list[position]
        // A row binds only when the item's model type and the holder's type agree; a mismatch, or
        // a null presenter, leaves the holder unbound.
        if (baseViewModel is TitleViewModel && holder is TitleViewHolder) {
            holder.presenter?.setInitialText(baseViewModel.getTitle())
        } else if (baseViewModel is MixEditorViewModel && holder is MixEditorViewHolder) {
            holder.getPresenter()?.bindViewModel(baseViewModel)
        } else if (baseViewModel is PublishCateViewModel && holder is PublishCateViewHolder) {
            holder.getPresenter()?.refreshCategories(baseViewModel.getCateList(), baseViewModel.getNid())
        }
    }
    companion object {
       @JvmField var patchRedirect: PatchRedirect? = null;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If the proxy supports this call, its result is returned as the holder and nothing is
        // inflated.
        val patchProxy = PatchProxy.proxy(arrayOf(parent, viewType), this, patchRedirect, false, 4857, arrayOf(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
        if (patchProxy.isSupport) {
            return patchProxy.result as RecyclerView.ViewHolder
        }
        // Stays null for any view type other than the three handled below, so the !! on add then
        // throws NullPointerException.
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == Type.TITLE.value()) {
            val titleView = LayoutInflater.from(context).inflate(R.layout.view_publish_title, parent, false)
            holder = TitleViewHolder(titleView)
        } else if (viewType == Type.UNIVERSITY_CATEGORY.value()) {
            val cateView = LayoutInflater.from(context).inflate(R.layout.view_publish_category, parent, false)
            holder = PublishCateViewHolder(cateView)
        } else if (viewType == Type.MIX_EDITOR.value()) {
            val editorView = LayoutInflater.from(context).inflate(R.layout.view_mix_editor_layout, parent, false)
            holder = MixEditorViewHolder(editorView)
        }
        // Recording each holder here is what lets the click observer in init reach the editor
        // holders; this class only adds entries and never removes them.
        this.viewHolders.add(holder!!)
        return holder
    }

}
