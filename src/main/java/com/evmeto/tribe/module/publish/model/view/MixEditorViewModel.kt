/*
 * Wraps a nullable, mutable list of UploadContentTypeBean as a BaseViewModel of Type.MIX_EDITOR.
 * The getter returns the held list itself, so callers' edits show here, and the setter replaces
 * it, possibly with null.
 */
package com.evmeto.tribe.module.publish.model.view

import cn.dalroro.university.publish.bean.UploadContentTypeBean

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.tribe.module.publish.model.Type

class MixEditorViewModel(contentList: MutableList<UploadContentTypeBean>?) : BaseViewModel {

    private var contentList: MutableList<UploadContentTypeBean>? = contentList

    override fun getType() = Type.MIX_EDITOR

    fun getContentList() = contentList

    fun setContentList(contentList: MutableList<UploadContentTypeBean>?) {
        this.contentList = contentList
    }

    companion object {

        @JvmField
        var patchRedirect: PatchRedirect? = null
    }
}
