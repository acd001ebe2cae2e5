/*
 * Polls the unread counts on the main looper and publishes them in the shared BadgeViewModel.
 * start and stop switch the polling and the started flag together. After that, counts change only
 * through updateMessageBean and clearCountByType.
 */
package cn.dalroro.university.message.center

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.ViewModelProvider

import com.dranorex.api.usercenter.bean.MessageBean
import com.dranorex.api.usercenter.viewmodel.BadgeStoreOwner
import com.dranorex.api.usercenter.viewmodel.BadgeViewModel

/**
 * 消息中心未读数：start后定时向服务端查询，结果放在BadgeViewModel.messages里
 */
object MessageCenterDataManager {

    /**
     * 查询间隔 60000 ms
     */
    private const val POLL_INTERVAL_MILLIS = 60 * 1000L

    private val handler = Handler(Looper.getMainLooper())
    private val presenter = MessageCenterPresenter()
    private var started = false

    /**
     * Queries and then reposts itself with the interval, so the loop lasts until removeCallbacks
     * takes it off the handler.
     */
    private val pollTask: Runnable = object : Runnable {
        override fun run() {
            presenter.requestMessageCount()
            handler.postDelayed(this, POLL_INTERVAL_MILLIS)
        }
    }

    /**
     * Each call builds a provider, but BadgeStoreOwner's store returns the one BadgeViewModel that
     * MessageCenterFragment observes too.
     */
    private fun messages() = ViewModelProvider(BadgeStoreOwner)[BadgeViewModel::class.java].messages

    /**
     * 立即查询一次并开始定时查询
     */
    fun start() {
        // Clearing first keeps a second start, such as one from each resume, from running two
        // loops.
        handler.removeCallbacks(pollTask)
        started = true
        handler.post(pollTask)
    }

    /**
     * 停止查询并清空未读数
     */
    fun stop() {
        started = false
        handler.removeCallbacks(pollTask)
        messages().postValue(MessageBean())
    }

    fun updateMessageBean(messageBean: MessageBean?) {
        // A result arriving after stop() is dropped, so the cleared counts stay cleared.
        if (started) {
            messages().postValue(messageBean)
        }
    }

    /**
     * 进入某类消息后清掉该类未读数，type为MessageBean.TYPE_*
     */
    fun clearCountByType(type: String) {
        // Changes the held bean in place and reposts it so observers redraw; an unlisted type
        // reposts it unchanged.
        val bean = messages().value ?: return
        when (type) {
            MessageBean.TYPE_LIKE_RECEIVED -> bean.likeCount = 0
            MessageBean.TYPE_SYSTEM_MESSAGE, MessageBean.TYPE_SYSTEM_PRIZE -> {
                bean.systemCount = 0
                bean.systemCount2 = 0
            }
            MessageBean.TYPE_COMMENT_RECEIVED -> bean.commentCount = 0
            MessageBean.TYPE_NEW_FANS -> bean.newFansCount = 0
        }
        messages().postValue(bean)
    }
}
