/*
 * RxJava 1 OnSubscribe that converts the held bitmap to a Base64 JPEG string when subscribed. It
 * emits that string once and then completes. HomepagePresenter subscribes on the io scheduler and
 * uploads the result.
 */
package cn.dalroro.usercenter.homepage

import android.graphics.Bitmap
import com.evmeto.tribe.lib.util.TribeUtil
import rx.Observable
import rx.Subscriber

class UploadAvatarOnSubscribe(private val bitmap: Bitmap?) : Observable.OnSubscribe<String> {

    /**
     * Encoding is deferred until subscription, and each new subscription encodes the bitmap again.
     */
    override fun call(subscriber: Subscriber<in String>) {
        emitAvatarUrl(subscriber)
    }

    /**
     * Emits exactly one string and then calls onCompleted.
     */
    private fun emitAvatarUrl(subscriber: Subscriber<in String>) {
        subscriber.onNext(TribeUtil.bitmapToJpegBase64(bitmap))
        subscriber.onCompleted()
    }
}
