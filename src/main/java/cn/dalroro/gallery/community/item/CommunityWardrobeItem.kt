/*
 * Inflates and binds a list row with a title, a tips hint that can take the title's place, and a
 * horizontal list of wardrobe entries from CommunityWardrobeInfo. createViewHolder inflates the
 * layout into CommunityWardrobeViewHolder. bindViewHolder reads the info at the position and
 * builds two 300 ms cross-fade animators between title and tips, wiring them to the title and tips
 * click views. It then picks the starting state from a persisted flag and fills or refreshes the
 * child adapter. The holder's views are the shared state: animator listeners and click handlers
 * all write their alpha and visibility. Each method except getItemType first offers its arguments
 * to PatchProxy.proxy and returns early when the result reports isSupport.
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
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYKV

/**
 * 社区详情头部衣柜
 */
class CommunityWardrobeItem : ListItem {
    /**
     * 101 is the same value CommunityWardrobeInfo gives its infoType by default, so a default info
     * object and this item report the same type.
     */
    override fun getItemType(): Int {
        return 101
    }

    /**
     * Inflates community_item_wardrobe with attachToRoot false, leaving attachment to the
     * RecyclerView, and wraps it in CommunityWardrobeViewHolder; viewType is not consulted. If the
     * proxy result reports isSupport, its result is returned as the holder instead.
     */
    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(context, parent, viewType), this, patchRedirect, false, 1606, arrayOf<Class<*>?>(
                Context::class.java, ViewGroup::class.java, Int::class.java
            ), ListViewHolder::class.java)
        if (result.isSupport) {
            return result.result as ListViewHolder
        }
        val holderPatchRedirect: PatchRedirect? = CommunityWardrobeViewHolder.patchRedirect
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.community_item_wardrobe, parent, false)
        return CommunityWardrobeViewHolder(view)
    }

    /**
     * Each call builds fresh animators and click listeners, replacing the holder's earlier click
     * listeners. The child adapter and item decoration are created only on the first bind of a
     * given holder.
     */
    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, list: List<ListInfo?>?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(context, holder, position, list),
                this,
                patchRedirect,
                false,
                1607,
                arrayOf<Class<*>?>(
                    Context::class.java,
                    ListViewHolder::class.java,
                    Int::class.java,
                    List::class.java
                ),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // A null list gives null info, which fails the type checks below, so the holder is left
        // untouched; a position outside the list throws from the list lookup.
        val info = if (list != null) list[position] else null
        if (info is CommunityWardrobeInfo && holder is CommunityWardrobeViewHolder) {
            val wardrobeBeanList = info.wardrobeList
            // A null or empty wardrobe list skips all animation and adapter setup and falls to the
            // else branch, which hides the row's content.
            if (wardrobeBeanList != null && !wardrobeBeanList.isEmpty()) {
                //标题和点击提示动画
                val showTipsAnimation: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
                // Both animators use the same mapping, title alpha 1 - v and tips alpha v, so here
                // v rising from 0 to 1 fades the title out and the tips in; at v = 0.25 the title
                // is at 0.75 and the tips at 0.25.
                showTipsAnimation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                        if (!PatchProxy.proxy(
                                arrayOf<Any?>(valueAnimator),
                                this,
                                patchRedirect,
                                false,
                                1499,
                                arrayOf<Class<*>?>(ValueAnimator::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            // animatedValue is typed Any, so the Float check is needed before the
                            // value is used in the arithmetic.
                            val value = valueAnimator.animatedValue
                            if (value is Float) {
                                holder.titleView.alpha = 1 - value
                                holder.tipsView.alpha = value
                            }
                        }
                    }
                })
                showTipsAnimation.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        if (PatchProxy.proxy(
                                arrayOf<Animator?>(animation),
                                this,
                                patchRedirect,
                                false,
                                1412,
                                arrayOf<Class<*>>(Animator::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            return
                        }
                        // Both views are made visible while they cross-fade, since either may be
                        // GONE or INVISIBLE from the previous state.
                        holder.tipsView.visibility = View.VISIBLE
                        holder.titleView.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        if (PatchProxy.proxy(
                                arrayOf<Animator?>(animation),
                                this,
                                patchRedirect,
                                false,
                                1411,
                                arrayOf<Class<*>>(Animator::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            return
                        }
                        // Final tips state: the title keeps its layout space but is invisible, and
                        // clickTipsView replaces clickTitleView, so the next tap goes to the hide
                        // handler.
                        holder.tipsView.visibility = View.VISIBLE
                        holder.titleView.visibility = View.INVISIBLE
                        holder.clickTipsView.visibility = View.VISIBLE
                        holder.clickTitleView.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                })
                // The title click handler replaces this delay with 0 before the only start() of
                // this animator.
                showTipsAnimation.startDelay = 3000
                showTipsAnimation.duration = 300

                //标题和点击提示动画
                val hideTipsAnimation = ValueAnimator.ofFloat(1f, 0f)
                // Reverse run: v falls from 1 to 0 through the same formula, so the tips fade out
                // and the title fades back in; at v = 0.25 the title is at 0.75 and the tips at
                // 0.25.
                hideTipsAnimation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                        if (!PatchProxy.proxy(
                                arrayOf<Any?>(valueAnimator),
                                this,
                                patchRedirect,
                                false,
                                1633,
                                arrayOf<Class<*>?>(ValueAnimator::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            val value = valueAnimator.animatedValue
                            if (value is Float) {
                                holder.titleView.alpha = 1 - value
                                holder.tipsView.alpha = value
                            }
                        }
                    }
                })
                hideTipsAnimation.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        if (PatchProxy.proxy(
                                arrayOf<Animator?>(animation),
                                this,
                                patchRedirect,
                                false,
                                1656,
                                arrayOf<Class<*>>(Animator::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            return
                        }
                        holder.tipsView.visibility = View.VISIBLE
                        holder.titleView.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        if (PatchProxy.proxy(
                                arrayOf<Animator?>(animation),
                                this,
                                patchRedirect,
                                false,
                                1655,
                                arrayOf<Class<*>>(Animator::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            return
                        }
                        // Final title state, the mirror of the show animator's end: tips GONE,
                        // title and clickTitleView visible, so the next tap goes to the title
                        // handler again.
                        holder.tipsView.visibility = View.GONE
                        holder.titleView.visibility = View.VISIBLE
                        holder.clickTipsView.visibility = View.GONE
                        holder.clickTitleView.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                })
                // The title click handler sets this delay back to 3000 before each of its starts,
                // because a tips click leaves it at 0.
                hideTipsAnimation.startDelay = 3000
                hideTipsAnimation.duration = 300
                holder.clickTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (PatchProxy.proxy(
                                arrayOf<View?>(view),
                                this,
                                patchRedirect,
                                false,
                                1348,
                                arrayOf<Class<*>?>(View::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            return
                        }

                        //取消上次动画，始终保持最近一次延时展示
                        showTipsAnimation.cancel()
                        // A running animator's cancel() also delivers onAnimationEnd, so an
                        // interrupted show still reaches its end state before restarting from v =
                        // 0 with no delay.
                        showTipsAnimation.startDelay = 0
                        showTipsAnimation.start()

                        //取消隐藏动画
                        hideTipsAnimation.cancel()
                        // Both starts happen in the same click. The show runs from 0 to 300 ms,
                        // and the hide waits 3000 ms before its own 300 ms run, so the tips stay
                        // fully shown for about 2700 ms.
                        hideTipsAnimation.startDelay = 3000
                        hideTipsAnimation.start()
                    }
                })

                holder.clickTipsView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (PatchProxy.proxy(
                                arrayOf<View?>(view),
                                this,
                                patchRedirect,
                                false,
                                1568,
                                arrayOf<Class<*>?>(View::class.java),
                                Void.TYPE
                            ).isSupport
                        ) {
                            return
                        }

                        //取消隐藏动画
                        hideTipsAnimation.cancel()
                        // A tips click hides at once and leaves showTipsAnimation as it is; the
                        // delay stays 0 until the next title click resets it.
                        hideTipsAnimation.startDelay = 0
                        hideTipsAnimation.start()
                    }
                })

                holder.titleView.visibility = View.VISIBLE
                holder.tipsView.visibility = View.VISIBLE
                // The persisted flag picks the starting state. While it reads false, the row opens
                // in the tips state and the flag is written true, so later binds take the else
                // branch and open in the title state.
                if (!DYKV.get("communityKey")
                        .getBoolean("communityWardrobeTipsKey")
                ) {
                    holder.titleView.visibility = View.INVISIBLE
                    holder.tipsView.visibility = View.VISIBLE
                    holder.clickTitleView.visibility = View.GONE
                    holder.clickTipsView.visibility = View.VISIBLE
                    DYKV.get("communityKey")
                        .putBoolean("communityWardrobeTipsKey", true)
                } else {
                    holder.titleView.visibility = View.VISIBLE
                    holder.tipsView.visibility = View.GONE
                    holder.clickTitleView.visibility = View.VISIBLE
                    holder.clickTipsView.visibility = View.GONE
                }
                holder.recyclerView.visibility = View.VISIBLE
                // The adapter, layout manager and decoration are set only while the RecyclerView
                // has no adapter, so rebinding a recycled holder does not stack another
                // decoration; later binds only swap the data.
                if (holder.recyclerView.adapter == null) {
                    // filterNotNull drops null entries, so the child adapter can hold fewer items
                    // than wardrobeList.size; for example [a, null, b] gives two items.
                    val adapter = CommunityWardrobeChildAdapter(wardrobeBeanList.filterNotNull().toMutableList())

                    holder.recyclerView.adapter = adapter
                    holder.recyclerView.layoutManager =
                        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    holder.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                        ) {
                            if (PatchProxy.proxy(
                                    arrayOf<Any?>(outRect, view, parent, state),
                                    this,
                                    patchRedirect,
                                    false,
                                    1503,
                                    arrayOf<Class<*>>(
                                        Rect::class.java,
                                        View::class.java,
                                        RecyclerView::class.java,
                                        RecyclerView.State::class.java
                                    ),
                                    Void.TYPE
                                ).isSupport
                            ) {
                                return
                            }
                            // The layout manager is assigned above before this decoration is
                            // added, which is what the non-null assertion relies on.
                            val layoutManager = parent.layoutManager!!
                            // The 16dp leading inset applies only when getPosition returns 0 for this view;
                            // every other child takes the branch below.
                            if (layoutManager.getPosition(view) == 0) {
                                // Kotlin index assignment on Rect calls set(left, top, right,
                                // bottom): 16dp left, no top, 8dp right, no bottom.
                                outRect[DYDensityUtils.dip2px(16f), 0, DYDensityUtils.dip2px(8f)] = 0
                            } else {
                                // Every later child gets only the 8dp right gap, so adjacent items
                                // sit 8dp apart.
                                outRect[0, 0, DYDensityUtils.dip2px(8f)] = 0
                            }
                        }
                    })
                } else if (holder.recyclerView.adapter is CommunityWardrobeChildAdapter) {
                    (holder.recyclerView.adapter as CommunityWardrobeChildAdapter).data =
                        wardrobeBeanList.filterNotNull().toMutableList()
                    // notifyDataSetChanged redraws all children from the replaced list; if the
                    // existing adapter is any other type, neither branch runs and the list keeps
                    // its old content.
                    holder.recyclerView.adapter?.notifyDataSetChanged()
                }
            } else {
                // The title stays INVISIBLE, keeping its space in the layout, while the list and
                // all tips and click views are GONE.
                holder.titleView.visibility = View.INVISIBLE
                holder.recyclerView.visibility = View.GONE
                holder.tipsView.visibility = View.GONE
                holder.clickTipsView.visibility = View.GONE
                holder.clickTitleView.visibility = View.GONE
            }
        }
    }

    /**
     * Shared by every PatchProxy.proxy call in this class, including those inside the anonymous
     * listeners and decoration, which have no patchRedirect of their own.
     */
    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
