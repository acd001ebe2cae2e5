/*
 * Requests the first-level category list from CommunityApi and hands the result to the attached
 * IFirstCateView. loadFirstCate builds the cateList call through ServiceGenerator and subscribes
 * an anonymous NewAPISubscriber to it. A successful response passes its list to showFirstCates,
 * and an API error passes null, so the view must read null as the failure case. Each method first
 * calls PatchProxy.proxy and returns at once when isSupport is true, skipping its own body.
 */
package cn.dalroro.gallery.community.presenter

import cn.dalroro.gallery.api.community.CateResponse
import cn.dalroro.gallery.community.CommunityApi
import cn.dalroro.gallery.community.contract.IFirstCatePresenter
import cn.dalroro.gallery.community.contract.IFirstCateView
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.module.base.mvp.MvpRxPresenter
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

class FirstCatePresenter : MvpRxPresenter<IFirstCateView>(), IFirstCatePresenter {
    override fun loadFirstCate() {
        if (PatchProxy.proxy(
                arrayOf<Any>(), this, patchRedirect12, false, 1632,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupport
        ) {
            return
        }
        val observer =
            ServiceGenerator.createService(CommunityApi::class.java).cateList()

        // Inside this object, plain this is the subscriber, so the callbacks reach the presenter's
        // view through this@FirstCatePresenter.
        observer.subscribe(object : NewAPISubscriber<CateResponse?>() {
            override fun onApiError(code: Int, message: String, errorBean: ErrorModel) {
                if (PatchProxy.proxy(
                        arrayOf<Any>(code, message, errorBean),
                        this,
                        subscriberPatchRedirect,
                        false,
                        1369,
                        arrayOf<Class<*>>(
                            Int::class.javaPrimitiveType!!,
                            String::class.java,
                            ErrorModel::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                // The safe call drops the result when no view is attached. Null tells the view the
                // load failed, rather than giving it an empty list.
                this@FirstCatePresenter.getView()?.showFirstCates(null)
            }

            override fun onNext(response: CateResponse?) {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(response),
                        this,
                        subscriberPatchRedirect,
                        false,
                        1370,
                        arrayOf<Class<*>>(
                            CateResponse::class.java
                        ),
                        Void.TYPE
                    ).isSupport
                ) {
                    return
                }
                // A null response also gives null here, so the view sees it the same way as an API
                // error.
                this@FirstCatePresenter.getView()?.showFirstCates(response?.list)
            }
        })
    }

    companion object {
        // Hotfix redirect hooks checked at the start of each method
        var patchRedirect12: PatchRedirect? = null

        /**
         * Both subscriber callbacks check this hook, which is separate from the presenter's own.
         */
        var subscriberPatchRedirect: PatchRedirect? = null
    }
}
