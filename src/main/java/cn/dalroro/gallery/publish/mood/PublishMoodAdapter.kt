/*
 * Builds and binds the rows of the mood publishing screen, and changes the message box hint when a
 * category is picked. onCreateViewHolder turns a view type into a message, image or category
 * holder and records it in the shared viewHolders list. onBindViewHolder then pushes the matching
 * view model's data into that holder's presenter. The init block listens for category click events
 * and sends a hint to every message holder recorded so far, so holders created later do not
 * receive it.
 */
package cn.dalroro.gallery.publish.mood

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.publish.mood.viewmodel.PublishImageViewModel
import com.evmeto.lib.utils.DYKeyboardUtils
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.adapter.BaseAdapter
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishCateViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishImageViewHolder
import com.evmeto.tribe.module.publish.adapter.viewholder.PublishMoodMessageViewHolder
import com.evmeto.tribe.module.publish.model.Type
import com.evmeto.tribe.module.publish.model.view.BaseViewModel
import com.evmeto.tribe.module.publish.model.view.MessageViewModel
import com.evmeto.tribe.module.publish.model.view.PublishCateViewModel
import com.evmeto.tribe.module.publish.view.ClickCategoryLiveDataViewModel

class PublishMoodAdapter(list: MutableList<BaseViewModel>, context: Context, viewHolders: MutableList<RecyclerView.ViewHolder>) :
        BaseAdapter<RecyclerView.ViewHolder>(list, context, viewHolders) {



    /**
     * The observer is tied to the activity's lifecycle and stops when the activity is destroyed; a
     * context that is not a FragmentActivity never gets hint updates.
     */
    init {
        //监听选中标签事件
        if (context is FragmentActivity) {
            ViewModelProvider(context).get(ClickCategoryLiveDataViewModel::class.java).clickEvent.observe(context, Observer {
                //修改输入框提示文字
                var hint = "姐妹们都在期待你的小裙子搭配攻略、种拔草测评和拍照心得哟，快分享吧！"
                // The emitted value is matched as a category id string, and any id not listed here
                // keeps the default hint above.
                when (it) {
                    "10008" -> {
                        hint = "再贩、上新、截团分享，帮助姐妹们种草~"
                    }
                    "10010" -> {
                        hint = "裙子质感怎么样？性价比如何？针脚走线如何？"
                    }
                    "10013" -> {
                        hint = "选裙？挂人避雷？二手被骗？生活中遇到的困难？也可以随意分享记录一下最近的心情哦！"
                    }
                    "10011" -> {
                        hint = "更多小技巧也尽可能详细的分享出来吧！"
                    }
                    "10012" -> {
                        hint = "哪里拍的照片？穿的哪个小裙子？拍照姿势分享？"
                    }
                }
                viewHolders.forEach { holder ->
                    if (holder is PublishMoodMessageViewHolder) {
                        holder.mPresenter?.setHintText(hint)
                    }
                }
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val baseViewModel = list[position]
        if (baseViewModel is MessageViewModel) {
            if (holder is PublishMoodMessageViewHolder) {
                // Message rows get their saved text, then focus and the keyboard after 1000 ms;
                // every bind schedules this again.
                holder.mPresenter?.setInitialText(baseViewModel.message)
                // 延迟1秒后聚焦输入框并弹出键盘
                holder.itemView.postDelayed({
                    holder.mPresenter?.requestFocus()
                    holder.mPresenter?.editTextView?.let { DYKeyboardUtils.showKeyboard(it) }
                }, 1000)
            }
        } else if (baseViewModel is PublishImageViewModel) {
            if (holder is PublishImageViewHolder) {
                // Image rows receive the single path held by their view model, and category rows
                // receive the full category list together with the nid.
                holder.presenter?.addImage(baseViewModel.getImagePath())
            }
        } else if (baseViewModel is PublishCateViewModel) {
            if (holder is PublishCateViewHolder) {
                holder.mPresenter?.refreshCategories(baseViewModel.getCateList(), baseViewModel.getNid())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        // Only the message, image and category view types are inflated; for any other type
        // viewHolder stays null and the !! below throws.
        if (viewType == Type.MESSAGE.value()) {
            viewHolder = PublishMoodMessageViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.publish_mood_message, parent, false))
        } else if (viewType == Type.PUBLISH_IMAGE.value()) {
            viewHolder = PublishImageViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.view_publish_image, parent, false))
        } else if (viewType == Type.UNIVERSITY_CATEGORY.value()) {
            viewHolder = PublishCateViewHolder(LayoutInflater.from(context).inflate(R.layout.view_publish_category, parent, false))
        }


        if (viewHolder != null) {
            // Recording each created holder lets the hint observer and any other reader of this
            // list reach the live presenters.
            viewHolders.add(viewHolder)
        }
        return viewHolder!!
    }

}
