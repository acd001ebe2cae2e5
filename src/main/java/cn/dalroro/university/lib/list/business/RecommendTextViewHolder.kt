/*
 * Holds the views of a text-only recommend feed item, looked up by id once when the holder is
 * created so binding code can reuse them without searching again.
 */
package cn.dalroro.university.lib.list.business

import android.view.View
import android.widget.TextView

import cn.dalroro.university.lib.R
import cn.dalroro.university.lib.list.ListViewHolder

class RecommendTextViewHolder(itemView: View?) : ListViewHolder(itemView) {
    var title: TextView? = null
    var content: TextView? = null
    var author: TextView? = null
    var num: TextView? = null
    var root: View? = null
    var divider: View? = null
    var more: View? = null

    /**
     * A null itemView, or a layout missing one of these ids, leaves the matching field null, so
     * callers must null-check each view before use.
     */
    init {
        itemView?.apply {
            title = findViewById(R.id.recommend_feed_title)
            content = findViewById(R.id.recommend_feed_content)
            author = findViewById(R.id.recommend_feed_author)
            num = findViewById(R.id.recommend_feed_num)
            root = findViewById(R.id.recommend_feed_root)
            divider = findViewById(R.id.recommend_feed_divider)
            more = findViewById(R.id.recommend_feed_more)
        }
    }
}
