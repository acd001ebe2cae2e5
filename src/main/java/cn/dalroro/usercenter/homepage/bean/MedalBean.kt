/*
 * Inherits num, limitNum and cond, so a medal tracks its own progress besides its preTasks; prize
 * starts as an empty PrizeBean, leaving detail null until set.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

/**
 * A medal: pic once earned (num equals limitNum), negPicture before; preTasks are the tasks that
 * lead to it, prize what it gives.
 */
@Keep
class MedalBean : MedalBaseBean() {
    var taskId: String? = null
    var pic: String? = null
    var negPicture: String? = null
    var desc: String? = null
    var prize: PrizeBean = PrizeBean()
    var preTasks: List<MedalBaseBean>? = null

    @Keep
    class PrizeBean {
        var detail: String? = null
    }
}
