/*
 * Builds the rows of a video-publishing screen from a list of BaseViewModel items, creating one of
 * three view holder kinds by view type and binding each from the model at its position. Every
 * holder it creates is also appended to the shared viewHolders list. The init block walks that
 * list when a category click arrives through ClickCategoryLiveDataViewModel, pushing a matching
 * hint text into each message holder's presenter. Each overridden method and observer callback
 * first asks PatchProxy whether to handle the call; when the result reports isSupport, the method
 * returns at once, using the proxied result where one is expected.
 */
package cn.dalroro.gallery.publish.video

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.adapter.BaseAdapter
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishCateViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishVideoViewHolder
import com.evmeto.tribe.module.publish.model.Type
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.MessageViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.evmeto.tribe.module.publish.model.view.PublishVideoViewModel
import com.evmeto.tribe.module.publish.view.ClickCategoryLiveDataViewModel

/**
 * 发布视频界面Adapter
 */
class PublishVideoAdapter(items: MutableList<BaseViewModel>, context: Context, viewHolders: MutableList<RecyclerView.ViewHolder>)
    : BaseAdapter<RecyclerView.ViewHolder>(items, context, viewHolders) {

    /**
     * Shared by all instances and passed to PatchProxy from onCreateViewHolder and
     * onBindViewHolder; the observer in init declares its own field of the same name, which stays
     * null.
     */
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * The observer is registered only when the context is a FragmentActivity; any other context
     * leaves hint updates off. The view model comes from that activity's ViewModelProvider, so
     * observers and posters in the same activity share one instance, and the activity as lifecycle
     * owner limits when events are delivered.
     */
    init {
        (context as? FragmentActivity)?.let {
            val clickCategoryLiveDataViewModel = ViewModelProvider(it).get(ClickCategoryLiveDataViewModel::class.java)
            clickCategoryLiveDataViewModel.clickEvent.observe(it, object : Observer<String?> {
                private val patchRedirect: PatchRedirect? = null
                override fun onChanged(t: String?) {
                    val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(t), this, patchRedirect, false, 4990,
                            arrayOf<Class<*>>(Any::class.java), Void.TYPE)
                    if (patchProxyResult.isSupport) {
                        return
                    }
                    updateHintText(t)
                }

                private fun updateHintText(nodeId: String?) {
                    val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(nodeId), this, patchRedirect, false, 4991,
                            arrayOf<Class<*>>(String::class.java), Void.TYPE)
                    if (patchProxyResult.isSupport) {
                        return
                    }
                    // Maps the clicked node id to a hint string; five ids have their own text, and
                    // any other value, null included, falls through to the default text.
                    val hintText = when (nodeId) {
                        "10008" -> {
                            "再贩、上新、截团分享，帮助姐妹们种草~"
                        }
                        "10011" -> {
                            "更多小技巧也尽可能详细的分享出来吧！"
                        }
                        "10012" -> {
                            "哪里拍的照片？穿的哪个小裙子？拍照姿势分享？"
                        }
                        "10010" -> {
                            "裙子质感怎么样？性价比如何？针脚走线如何？"
                        }
                        "10013" -> {
                            "选裙？挂人避雷？二手被骗？生活中遇到的困难？也可以随意分享记录一下最近的心情哦！"
                        }
                        else -> {
                            "姐妹们都在期待你的小裙子搭配攻略、种拔草测评和拍照心得哟，快分享吧！"
                        }
                    }
                    // Only holders already created by onCreateViewHolder are reached, so a message
                    // holder created after the click keeps its old hint until the next event;
                    // holders with a null presenter are skipped.
                    viewHolders.forEach {
                        if (it is PublishVideoMessageViewHolder) {
                            it.presenter?.run {
                                this.setHintText(hintText)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(parent, viewType), this, patchRedirect, false, 4465,
                arrayOf<Class<*>>(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as RecyclerView.ViewHolder
        }
        // Each supported view type inflates its own layout with attachToRoot false, since
        // RecyclerView attaches the returned view itself.
        var result: RecyclerView.ViewHolder? = null
        result = if (viewType == Type.MESSAGE.value()) {
            val view = LayoutInflater.from(context).inflate(R.layout.publish_video_message, parent, false)
            PublishVideoMessageViewHolder(view)
        } else if (viewType == Type.PUBLISH_VIDEO.value()) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_publish_video, parent, false)
            PublishVideoViewHolder(view)
        } else if (viewType == Type.UNIVERSITY_CATEGORY.value()) {
            val view = LayoutInflater.from(context).inflate(R.layout.view_publish_category, parent, false)
            PublishCateViewHolder(view)
        } else {
            null
        }

        // Recording the holder here is what lets the category observer in init find message
        // holders later.
        result?.let {
            this.viewHolders.add(it)
        }
        // For a view type other than the three handled ones, result stays null and this non-null
        // assertion throws NullPointerException.
        return result!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val patchProxyResult: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(holder, position), this, patchRedirect, false, 4466,
                arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE)
        if (patchProxyResult.isSupport) {
            return
        }
        // Binding happens only when the model type at this position matches the holder kind; a
        // mismatched pair leaves the holder unbound.
        val baseViewModel = super.items[position]
        if (baseViewModel is MessageViewModel && holder is PublishVideoMessageViewHolder) {
            holder.presenter?.setInitialText(baseViewModel.message)
            // Focus and the soft keyboard are deferred 500 ms through the item view's message
            // queue, and this repeats on every bind of the message row; if the presenter or its
            // editTextView is null, nothing is shown.
            holder.itemView.postDelayed({
                holder.presenter?.requestFocus()
                holder.presenter?.editTextView?.let {
                    DYKeyboardUtils.showSoftInput(it)
                }
            }, 500)
        } else if (baseViewModel is PublishVideoViewModel && holder is PublishVideoViewHolder) {
            holder.presenter?.loadVideo(baseViewModel, 0, 0L)
        } else if (baseViewModel is PublishCateViewModel && holder is PublishCateViewHolder) {
            // The category row is redrawn from the model's category list together with its nid.
            holder.presenter?.refreshCategories(baseViewModel.getCateList(), baseViewModel.getNid())
        }
    }
}
