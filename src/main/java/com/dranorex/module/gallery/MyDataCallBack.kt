/*
 * Receives the images chosen in selectPhoto's picker together with the cloth name typed in the
 * naming dialog, which is empty if none was confirmed.
 */
package com.dranorex.module.gallery

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem

/**
 * 选图完成后的回调，附带衣服名称
 */
interface MyDataCallBack {
    companion object {
        var patchRedirect:PatchRedirect?=null
    }

    fun onImagesSelected(images: ArrayList<ImageItem>, name: String)
}
