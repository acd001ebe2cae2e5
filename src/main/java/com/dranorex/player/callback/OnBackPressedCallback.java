package com.dranorex.player.callback;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * @desc: 接收activity onBackPressed 回调接口
 */

public interface OnBackPressedCallback {

    /**
     * Interface fields are implicitly static and final, so this is always null.
     */
    PatchRedirect patchRedirect8 = null;

    /**
     * @return boolean 返回的boolean用于判断是否回调处理时间
     * @desc:接收 Activity OnBackPressed 回调。
     */
    boolean onBackPressed();

}
