package cn.dalroro.university.message.center

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.dranorex.api.usercenter.bean.MessageBean

class MessageCenterPresenter : MvpRxPresenter<IView>(), IPresenter {

    companion object {
        @JvmStatic
        var patchRedirect: PatchRedirect? = null
    }

    override fun requestMessageCount() {
        if (PatchProxy.proxy(emptyArray(), this, patchRedirect, false, 3891, arrayOf<Class<*>>(), Void.TYPE).isSupport) {
            return
        }
        ServiceGenerator.create(MessageCenterApi::class.java).getMessageCount()
                .subscribe(object : NewAPISubscriber<Any?>() {
                    var patchRedirect: PatchRedirect? = null
                    override fun onNext(data: Any?) {
                        if (PatchProxy.proxy(arrayOf(data), this, patchRedirect, false, 4327, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupport) {
                            return
                        }
                        handleMessageBean(data as MessageBean?)
                    }

                    override fun onError(code: Int, message: String?, errorModel: ErrorModel?) {
                        if (PatchProxy.proxy(arrayOf<Any?>(code, message, errorModel), this, patchRedirect, false, 4325, arrayOf<Class<*>>(Int::class.java, String::class.java, ErrorModel::class.java), Void.TYPE).isSupport) {
                            return
                        }
                        getView()?.showLoading()
                    }

                    fun handleMessageBean(messageBean: MessageBean?) {
                        if (PatchProxy.proxy(arrayOf(messageBean), this, patchRedirect, false, 4326, arrayOf<Class<*>>(MessageBean::class.java), Void.TYPE).isSupport) {
                            return
                        }
                        MessageCenterDataManager.updateMessageBean(messageBean)
                    }
                })
    }
}
