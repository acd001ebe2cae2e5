package cn.dalroro.university.mix.editor

import android.app.Activity

import cn.dalroro.university.publish.bean.UploadContentTypeBean

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.tribe.module.publish.view.base.BaseView

interface IView : BaseView<IPresenter> {

    companion object {
        @JvmStatic
        var patchRedirect: PatchRedirect? = null
    }

    fun insertUrl(url: String)

    fun setHintText(hintText: String)

    fun getContent(): List<UploadContentTypeBean>

    fun insertImage(path: String)

    fun getActivity(): Activity

    fun setText(string: String)

    fun showCount(count: Int)

    fun setContent(list: List<UploadContentTypeBean>)

    fun clear()
}
