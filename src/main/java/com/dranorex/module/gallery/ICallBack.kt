/*
 * Generic result callback; GalleryPresenter.saveAddCloth reports success through it.
 */
package com.dranorex.module.gallery

import com.evmeto.lib.huskar.base.PatchRedirect

/**
 *
 * @description 回调
 */
interface ICallBack<T> {
    companion object {
        var patchRedirect:PatchRedirect?=null
    }
    fun onSuccess(result: T)
    fun onError(msg: String)
}
