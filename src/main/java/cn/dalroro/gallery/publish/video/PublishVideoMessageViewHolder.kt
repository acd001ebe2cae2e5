/*
 * A list item holder for the publish message field. On creation it wraps the item's
 * PublishMessageView in a PublishMessagePresenter, which the data manager uses to read the text
 * and focus the editor.
 */
package cn.dalroro.gallery.publish.video

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evmeto.tribe.module.publish.R
import com.evmeto.tribe.module.publish.view.PublishMessageView
import com.evmeto.tribe.module.publish.view.presenter.PublishMessagePresenter

class PublishVideoMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    var presenter: PublishMessagePresenter? = null

    init {
        val contentMessageView : PublishMessageView = itemView.findViewById(R.id.publish_content_message)
        presenter = PublishMessagePresenter(contentMessageView)
    }

}
