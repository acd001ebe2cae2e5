/*
 * Shows launch layers one at a time: post runs a task immediately when idle and otherwise queues
 * it in FIFO order, and each running task must call runNext when it finishes or every queued task
 * stays pending.
 */
package cn.dalroro.university.lib.launch.utils

import java.util.LinkedList

/**
 * 启动弹层依次展示：当前没有展示中的弹层时立即执行，否则排队，等runNext再执行下一个
 */
object LaunchLayerManager {

    private val pendingTasks = LinkedList<Runnable>()
    private var running = false

    fun post(runnable: Runnable) {
        if (pendingTasks.isEmpty() && !running) {
            running = true
            runnable.run()
        } else {
            pendingTasks.offer(runnable)
        }
    }

    fun runNext() {
        // Cleared first so that an empty queue leaves the manager idle and the next post runs at
        // once.
        running = false
        if (pendingTasks.isNotEmpty()) {
            running = true
            pendingTasks.poll()?.run()
        }
    }

}
