package cn.dalroro.university.mix.editor

import android.content.Intent
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.dalroro.university.publish.bean.UploadContentTypeBean

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.tribe.lib.util.TribeUtil
import com.evmeto.tribe.module.publish.model.view.MixEditorViewModel
import com.evmeto.tribe.module.publish.view.InsertImageLiveDataViewModel
import com.evmeto.tribe.module.publish.view.InsertUrlMixLiveDataViewModel
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem

class EditorRecyclerPresenter(private var view: IView) : IPresenter {

    companion object {
        @JvmStatic
        var patchRedirect: PatchRedirect? = null
    }

    private var viewModel: MixEditorViewModel? = null

    init {
        view.setPresenter(this)
        val actity = view.getActivity()
        if (actity is FragmentActivity) {
            val viewModel = ViewModelProviders.of(actity).get(InsertImageLiveDataViewModel::class.java)
            viewModel.imageEvent.observe(actity, object : Observer<Any?> {
                var patchRedirect: PatchRedirect? = null
                override fun onChanged(value: Any?) {
                    if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 4851, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupport) {
                        return
                    }
                    handleResultItems(value as Intent?)
                }

                fun handleResultItems(data: Intent?) {
                    if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 4852, arrayOf<Class<*>>(Intent::class.java), Void.TYPE).isSupport) {
                        return
                    }
                    val imgs = data?.getSerializableExtra("extra_result_items") as ArrayList<ImageItem?>?
                    imgs?.forEach { item ->
                        item?.path?.let {
                            view.insertImage(it)
                        }
                    }
                }
            })


            val urlMixviewModel = ViewModelProviders.of(actity).get(InsertUrlMixLiveDataViewModel::class.java)
            urlMixviewModel.urlMixEvent.observe(actity, object : Observer<Any?> {
                var patchRedirect: PatchRedirect? = null
                override fun onChanged(value: Any?) {
                    if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 4776, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupport) {
                        return
                    }
                    handleUrl(value as String?)
                }

                fun handleUrl(url: String?) {
                    if (PatchProxy.proxy(arrayOf(url), this, patchRedirect, false, 4777, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupport) {
                        return
                    }
                    view?.insertUrl(url!!)
                }
            })
        }
    }

    override fun notifyCountChanged(count: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(count), this, patchRedirect, false, 4656, arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupport) {
            return
        }
        view?.showCount(count)
    }

    override fun getContentCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 4655, arrayOf<Class<*>>(), Int::class.java)
        if (result.isSupport) {
            return result.result as Int
        }
        var total = 0
        view?.getContent()?.let {
            for (bean in it) {
                if (bean.type == Integer.parseInt("1")) {
                    val content = bean.value
                    total = if (!TextUtils.isEmpty(content)) {
                        total + content.length
                    } else {
                        total
                    }
                } else if (bean.type == Integer.parseInt("2")
                        && !TextUtils.isEmpty(bean.value)) {
                    ++total
                }
            }
        }
        return total
    }

    override fun getContent(): List<UploadContentTypeBean> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 4654, arrayOf<Class<*>>(), List::class.java)
        if (result.isSupport) {
            return result.result as List<UploadContentTypeBean>
        }
        val content = view?.getContent()
        val uploadBeans = ArrayList<UploadContentTypeBean>()
        if (content != null && content.isNotEmpty()) {
            for (bean in content) {
                if (bean.type == Integer.parseInt("1")) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        val string = bean.value.trim().toString()
                        bean.value = TribeUtil.collapseBlankLines(string)
                        if (!TextUtils.isEmpty(string)) {
                            uploadBeans.add(bean)
                        }
                    }
                } else if (bean.type == Integer.parseInt("2")) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        uploadBeans.add(bean)
                    }
                }
            }
        }
        return uploadBeans
    }

    override fun isEmpty(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 4657, arrayOf<Class<*>>(), Boolean::class.java)
        if (result.isSupport) {
            return result.result as Boolean
        }
        val content = view?.getContent()
        val uploadBeans = ArrayList<UploadContentTypeBean>()
        if (content != null && content.isNotEmpty()) {
            for (bean in content) {
                if (bean.type == Integer.parseInt("1")) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        val string = bean.value.trim().toString()
                        if (!TextUtils.isEmpty(string)) {
                            uploadBeans.add(bean)
                        }
                    }
                }
            }
        }
        return uploadBeans.isEmpty()
    }

    override fun setHintText(hintText: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(hintText), this, patchRedirect, false, 4658, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupport) {
            return
        }
        view?.setHintText(hintText)
    }

    fun bindViewModel(viewModel: MixEditorViewModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(viewModel), this, patchRedirect, false, 4653, arrayOf<Class<*>>(MixEditorViewModel::class.java), Void.TYPE).isSupport) {
            return
        }
        // a lone empty text item is cleared so the saved content can be restored
        val list = view?.getContent()
        list?.let {
            if (it.size == 1) {
                val first = it.first()
                if (first.type == Integer.parseInt("1")) {
                    if (first.value == "") {
                        view?.clear()
                    }
                }
            }
        }
        val lst = view?.getContent()
        if (lst != null && lst.size > 0) {
            return
        }
        this.viewModel = viewModel
        val contentList = viewModel?.getContentList()
        if (contentList == null || contentList.isEmpty()) {
            view?.setText("")
        } else {
            if (contentList?.get(0)?.type == Integer.parseInt("2")) {
                view?.setText("")
            }
            view?.setContent(contentList)
        }
    }
}
