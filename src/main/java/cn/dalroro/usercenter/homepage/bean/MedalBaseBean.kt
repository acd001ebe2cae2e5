/*
 * Progress is num out of limitNum, for example 2 of 5; cond starts as an empty CondBean whose type
 * is 0.
 */
package cn.dalroro.usercenter.homepage.bean

import androidx.annotation.Keep

/**
 * A task of the task centre: done when num reaches limitNum. cond.type is the profile tag id the
 * task asks for.
 */
@Keep
open class MedalBaseBean {
    var name: String? = null
    var num: Int = 0
    var limitNum: Int = 0
    var cond: CondBean = CondBean()

    @Keep
    class CondBean {
        var type: Int = 0
    }
}
