package com.dranorex.api.usercenter

import android.content.Context
import com.evmeto.lib.dyrouter.api.IDYProvider

/**
 * 对一些需要验证用户信息的功能进行权限校验
 */
interface IUserAuthorityProvider : IDYProvider{
    /**
     * Levels are plain Ints, not an enum; params is untyped, so both sides must agree on its keys.
     */
    companion object {
       const val TYPE_ONE= 1      //需要登录才能进入
        const val TYPE_TWO= 2   //需要填资料才能进入
        const val TYPE_THREE= 3    //需要身份审核才能进入
        const val TYPE_FOUR= 4    //需要上传视频才能进入
    }
    /**
     * @param context 当前界面对象
     * @param params 校验参数
     */
    fun checkAuthority(context: Context?,params:Map<String,Any>)
}
