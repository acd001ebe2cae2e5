package cn.dalroro.university.mix.editor

import cn.dalroro.university.publish.bean.UploadContentTypeBean

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.tribe.module.publish.view.base.BasePresenter

interface IPresenter : BasePresenter {

    companion object {
        @JvmStatic
        var patchRedirect: PatchRedirect? = null
    }

    fun getContent(): List<UploadContentTypeBean>

    fun isEmpty(): Boolean

    fun notifyCountChanged(countAfterInput: Int)

    fun getContentCount(): Int

    fun setHintText(hintText: String)
}
