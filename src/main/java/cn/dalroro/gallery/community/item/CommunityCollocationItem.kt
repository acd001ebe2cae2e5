/*
 * Shows a list row with a horizontal strip of collocation entries under a header that cross-fades
 * between a title text and a tips text. createViewHolder inflates the layout into a
 * CommunityCollocationViewHolder. bindViewHolder reads the CommunityCollocationInfo at the
 * position and hides the header and strip when its list is null or empty. Otherwise it builds two
 * ValueAnimators driven by the two tap targets, picks the first header state from a stored
 * boolean, and fills the child strip, creating its adapter once per holder and reusing it through
 * setData.
 */
package cn.dalroro.gallery.community.item

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV

class CommunityCollocationItem : ListItem {
    override fun getItemType(): Int = 102

    override fun createViewHolder(
            context: Context?,
            parent: ViewGroup?,
            position: Int
    ): ListViewHolder {
        // attachToRoot is false: parent only supplies layout params, because RecyclerView attaches
        // the row itself.
        val view = LayoutInflater.from(context)
                .inflate(R.layout.community_item_collocation, parent, false)
        return CommunityCollocationViewHolder(view)
    }

    override fun bindViewHolder(
            context: Context?,
            holder: ListViewHolder?,
            position: Int,
            list: MutableList<ListInfo>?
    ) {
        // A null list yields null and a bad position throws; anything that is not a
        // CommunityCollocationInfo, or a holder of another type, fails the check below and the row
        // is left untouched.
        val listInfo = list?.get(position)
        if (listInfo is CommunityCollocationInfo && holder is CommunityCollocationViewHolder) {
            val collocationList = listInfo.collocationList
            if (collocationList.isNullOrEmpty()) {
                // INVISIBLE keeps the title's space in the layout while the other views collapse.
                holder.title.visibility = View.INVISIBLE
                holder.recyclerView.visibility = View.GONE
                holder.tips.visibility = View.GONE
                holder.clickTips.visibility = View.GONE
                holder.clickTitle.visibility = View.GONE
            } else {
                // Runs 0→1, so title alpha (1-value) fades out while the tips fade in; at value
                // 0.25 the title is at 0.75 and the tips at 0.25. On end the tips tap target
                // replaces the title one.
                val titleEnterAnim = ValueAnimator.ofFloat(0f, 1f)
                titleEnterAnim.addUpdateListener { valueAnimator ->
                    val alpha = valueAnimator.animatedValue
                    if (alpha is Float) {
                        holder.title.alpha = 1-alpha
                        holder.tips.alpha = alpha
                    }
                }
                titleEnterAnim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {
                        holder.tips.visibility = View.VISIBLE
                        holder.title.visibility = View.INVISIBLE
                        holder.clickTips.visibility = View.VISIBLE
                        holder.clickTitle.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        holder.tips.visibility = View.VISIBLE
                        holder.title.visibility = View.VISIBLE
                    }

                })
                // Default delay of 3 s and a 300 ms fade; clickTitle sets the delay to 0 before
                // starting.
                titleEnterAnim.startDelay = 3 * 1000L
                titleEnterAnim.duration = 300L
                // The same alpha math over 1→0 reverses the fade: the title returns to full alpha
                // and the tips to 0, then the tips are removed and the title tap target comes
                // back.
                val tipsExitAnim = ValueAnimator.ofFloat(1f, 0f)
                tipsExitAnim.addUpdateListener { valueAnimator ->
                    val alpha = valueAnimator.animatedValue
                    if (alpha is Float) {
                        holder.title.alpha = 1-alpha
                        holder.tips.alpha = alpha
                    }
                }
                tipsExitAnim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {
                        holder.tips.visibility = View.GONE
                        holder.title.visibility = View.VISIBLE
                        holder.clickTips.visibility = View.GONE
                        holder.clickTitle.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        holder.tips.visibility = View.VISIBLE
                        holder.title.visibility = View.VISIBLE
                    }

                })
                // This 3 s delay keeps the tips on screen after a title tap before they fade back;
                // clickTips sets it to 0 and clickTitle restores it.
                tipsExitAnim.startDelay = 3 * 1000L
                tipsExitAnim.duration = 300L

                // The row opens on the tips only when flag is false. putBoolean is then called with the
                // same key and true.
                val flag = DYKV.getKV("communityKey").getBoolean("communityCollocationTipsKey")
                if (!flag) {
                    holder.title.visibility = View.INVISIBLE
                    holder.tips.visibility = View.VISIBLE
                    holder.clickTitle.visibility = View.GONE
                    holder.clickTips.visibility = View.VISIBLE
                    DYKV.getKV("communityKey").putBoolean("communityCollocationTipsKey", true)
                } else {
                    holder.title.visibility = View.VISIBLE
                    holder.tips.visibility = View.GONE
                    holder.clickTitle.visibility = View.VISIBLE
                    holder.clickTips.visibility = View.GONE
                }
                // Both animators start together: the tips fade in over 300 ms and the reverse
                // waits 3000 ms, so they never overlap. Cancelling a running animator also fires
                // its onAnimationEnd, so its end visibilities apply before the restart.
                holder.clickTitle.setOnClickListener {
                    titleEnterAnim.cancel()
                    titleEnterAnim.startDelay = 0L
                    titleEnterAnim.start()
                    tipsExitAnim.cancel()
                    tipsExitAnim.startDelay = 3 * 1000L
                    tipsExitAnim.start()
                }
                // Fades back at once; the zeroed delay stays until the next title tap resets it.
                holder.clickTips.setOnClickListener {
                    tipsExitAnim.cancel()
                    tipsExitAnim.startDelay = 0L
                    tipsExitAnim.start()
                }
                holder.recyclerView.visibility = View.VISIBLE
                // A recycled holder keeps its adapter, so the layout manager and decoration are
                // set only on the first bind and decorations don't pile up; later binds only swap
                // the data.
                if (holder.recyclerView.adapter == null) {
                    val adapter = CommunityCollocationChildAdapter(collocationList)
                    holder.recyclerView.adapter = adapter
                    holder.recyclerView.layoutManager =
                            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    holder.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                                outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                        ) {
                            // The non-null assertion holds because the layout manager is set just
                            // above; position 0 gets 16dp left and 8dp right, every other child
                            // only 8dp right.
                            if (parent.layoutManager!!.getPosition(view) == 0) {
                                //第一条数据
                                outRect.set(DYDensityUtils.dip2px(16f), 0, DYDensityUtils.dip2px(8f), 0);
                            } else {
                                outRect.set(0, 0, DYDensityUtils.dip2px(8f), 0);
                            }
                        }
                    })
                } else if (holder.recyclerView.adapter is CommunityCollocationChildAdapter) {
                    (holder.recyclerView.adapter as CommunityCollocationChildAdapter).setData(
                            collocationList
                    )
                    // Redraws every child after the data swap.
                    holder.recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
