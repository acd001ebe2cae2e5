/*
 * Sends like or unlike requests for a content id and broadcasts each outcome to every registered
 * listener. Callers register an ILikeListener first, then call changeLikeStatus. The request goes
 * through LikeApi, and the subscriber reports back either the server's count or a failure. The
 * listener list is shared by all callers of this singleton, so every listener hears about every
 * content id and must filter by contentId itself. Each method and callback first asks PatchProxy
 * and returns early when its result reports isSupport.
 */
package cn.dalroro.gallery.api.community

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber

object LikeManager {
    const val STATUS_UP: String = "1" // 点赞
    const val STATUS_DOWN: String = "2" // 反点赞
    const val STATUS_NONE: String = "0" // 无点赞
    /**
     * Plain ArrayList, so duplicates are kept and each entry is notified separately. Listeners
     * stay registered until removeListener is called.
     */
    private val listeners: MutableList<ILikeListener> = ArrayList()

    fun addListener(iLikeListener: ILikeListener) {
        if (PatchProxy.proxy(
                arrayOf<Any>(iLikeListener),
                this,
                patchRedirect,
                false,
                3627,
                arrayOf<Class<*>>(ILikeListener::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        listeners.add(iLikeListener)
    }

    fun removeListener(iLikeListener: ILikeListener) {
        if (PatchProxy.proxy(
                arrayOf<Any>(iLikeListener),
                this,
                patchRedirect,
                false,
                3628,
                arrayOf<Class<*>>(ILikeListener::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // Removes only the first matching entry, so a listener added twice still gets one callback
        // per change.
        listeners.remove(iLikeListener)
    }

    /**
     * Nothing checks status against the STATUS_ constants; it is sent unchanged and echoed back to
     * listeners.
     */
    fun changeLikeStatus(status: String, contentId: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(status, contentId),
                this,
                patchRedirect,
                false,
                3629,
                arrayOf(String::class.java, String::class.java),
                Void.TYPE
            ).isSupport
        ) {
            return
        }
        // Argument order flips here: LikeApi takes contentId first and then status, matching its
        // form fields.
        ServiceGenerator.create(LikeApi::class.java)
            .updateLikeStatus(contentId, status)
            .subscribe(object : NewAPISubscriber<LikeResultBean?>() {
                public override fun onNext(result: LikeResultBean?) {
                    if (PatchProxy.proxy(
                            arrayOf(result),
                            this,
                            patchRedirect,
                            false,
                            3637,
                            arrayOf(Any::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    handleLikeResult(result)
                }

                // On any error, every listener gets success false with an empty num, which cannot
                // be parsed as a count.
                override fun onError(code: Int, msg: String?, error: ErrorModel?) {
                    if (PatchProxy.proxy(
                            arrayOf(code, msg, error),
                            this,
                            patchRedirect,
                            false,
                            3638,
                            arrayOf(
                                Int::class.javaPrimitiveType,
                                String::class.java,
                                ErrorModel::class.java
                            ),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    for (listener in listeners) {
                        listener.onLikeChangeListener(contentId, status, "", false)
                    }
                }

                private fun handleLikeResult(result: LikeResultBean?) {
                    if (PatchProxy.proxy(
                            arrayOf(result),
                            this,
                            patchRedirect,
                            false,
                            3636,
                            arrayOf(LikeResultBean::class.java),
                            Void.TYPE
                        ).isSupport
                    ) {
                        return
                    }
                    for (listener in listeners) {
                        // If the result or its num is null, continue skips every listener, so a
                        // successful request without a count notifies nobody. Example: num "12"
                        // reaches each listener as (contentId, status, "12", true).
                        val num = result?.num ?: continue
                        listener.onLikeChangeListener(contentId, status, num, true)
                    }
                }
            })
    }

    @JvmField
    var patchRedirect: PatchRedirect? = null
}
