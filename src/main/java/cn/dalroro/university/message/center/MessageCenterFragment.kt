/*
 * Shows six message rows whose counts follow BadgeViewModel.messages. The view observes that
 * LiveData, and every update rewrites each row's count from the bean and redraws the list. Each
 * resume sends an exposure event and restarts polling through MessageCenterDataManager.
 */
package cn.dalroro.university.message.center

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranorex.api.usercenter.bean.MessageBean
import com.dranorex.api.usercenter.viewmodel.BadgeStoreOwner
import com.dranorex.api.usercenter.viewmodel.BadgeViewModel
import com.evmeto.tribe.module.usercenter.R

/**
 * 首页的消息tab：各类消息入口及其未读数
 */
class MessageCenterFragment : Fragment() {

    /**
     * Each row's type picks its count in showCounts; a row whose type has no case there always
     * shows 0.
     */
    private val items = arrayListOf(
            MessageCenterItemInfo(R.drawable.message_center_like, "收到的给力", 0, 1),
            MessageCenterItemInfo(R.drawable.icon_default_avatar, "评论", 0, 3),
            MessageCenterItemInfo(R.drawable.icon_default_avatar, "新增粉丝", 0, 5),
            MessageCenterItemInfo(R.drawable.icon_default_avatar, "访客", 0, 4),
            MessageCenterItemInfo(R.drawable.icon_default_avatar, "系统消息", 0, 2),
            MessageCenterItemInfo(R.drawable.icon_default_avatar, "私信", 0, 6)
    )

    private var adapter: MessageCenterAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // the rows' unread badges (BadgeDrawable) need a MaterialComponents theme
        val themed = inflater.cloneInContext(ContextThemeWrapper(requireContext(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar_Bridge))
        val view = themed.inflate(R.layout.message_center_fragment, container, false)
        view.findViewById<RecyclerView>(R.id.message_center_recycler_view).let {
            adapter = MessageCenterAdapter(themed.context, items)
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context)
        }
        // Tied to viewLifecycleOwner, so the observer is removed with the view and each new view
        // registers its own; the last value is delivered when observing starts.
        ViewModelProvider(BadgeStoreOwner)[BadgeViewModel::class.java].messages
                .observe(viewLifecycleOwner, Observer { showCounts(it) })
        return view
    }

    override fun onResume() {
        super.onResume()
        MessageCenterDot.sendExposeMessagePageDot()
        // start clears any running loop before posting, so repeated resumes keep one poll going,
        // and each resume queries at once.
        MessageCenterDataManager.start()
    }

    private fun showCounts(bean: MessageBean?) {
        for (item in items) {
            item.count = when (item.type) {
                1 -> bean?.likeCount ?: 0
                // The system count is the sum of both fields; for example, 3 and 1 show 4. A null
                // bean shows 0 in every row.
                2 -> (bean?.systemCount ?: 0) + (bean?.systemCount2 ?: 0)
                3 -> bean?.commentCount ?: 0
                4 -> bean?.visitCount ?: 0
                5 -> bean?.newFansCount ?: 0
                6 -> bean?.chatCount ?: 0
                else -> 0
            }
        }
        adapter?.notifyDataSetChanged()
    }
}
