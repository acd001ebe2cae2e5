/*
 * Holds the views of a recommend feed item with an image, looked up by id once at creation; it
 * uses the same ids as the text-only holder plus an image and its layout.
 */
package cn.dalroro.university.lib.list.business

import android.view.View
import android.widget.TextView

import cn.dalroro.university.lib.R
import cn.dalroro.university.lib.list.ListViewHolder

import com.dalroro.tribe.view.RCRelativeLayout
import com.evmeto.lib.image.view.DYImageView

class RecommendViewHolder(itemView: View?) : ListViewHolder(itemView) {
    var title: TextView? = null
    var content: TextView? = null
    var image: DYImageView? = null
    var author: TextView? = null
    var num: TextView? = null
    var root: View? = null
    var imageLayout: RCRelativeLayout? = null
    var divider: View? = null
    var more: View? = null

    /**
     * Each lookup is cast to its field's type, so the layout's recommend_feed_image must be a
     * DYImageView and recommend_feed_image_layout an RCRelativeLayout; a null itemView leaves
     * every field null.
     */
    init {
        itemView?.apply {
            title = findViewById(R.id.recommend_feed_title)
            content = findViewById(R.id.recommend_feed_content)
            image = findViewById(R.id.recommend_feed_image)
            author = findViewById(R.id.recommend_feed_author)
            num = findViewById(R.id.recommend_feed_num)
            root = findViewById(R.id.recommend_feed_root)
            imageLayout = findViewById(R.id.recommend_feed_image_layout)
            divider = findViewById(R.id.recommend_feed_divider)
            more = findViewById(R.id.recommend_feed_more)
        }
    }
}
