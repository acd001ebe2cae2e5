/*
 * Caches video stream info as JSON in a DYStorage keyed by media id, through one lazily created
 * instance. put validates the bean, wraps it in a VideoStorageData with a relative expiry, and
 * also starts a cover image load. get parses the stored JSON back into a bean, or passes null when
 * nothing is found.
 */
package com.dranorex.player.storage

import android.graphics.Bitmap
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.lib.image.DYImageLoader
import com.dranorex.storage.Cache
import com.dranorex.storage.DYStorage
import com.dranorex.storage.DYStorageDataProtocol

class VideoStorage private constructor() {

    private var storage: DYStorage = DYStorage(VideoStorageHandler())

    companion object {
        // SYNCHRONIZED lazy initialization makes concurrent first callers share a single instance.
        val instance: VideoStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VideoStorage() }
    }

    fun get(mediaId: String, callback: VideoStorageCallback.OnGetCallback?) {
        storage.get(mediaId, object : Cache.OnGetCompletionListener {
            override fun onGetCompletion(data: DYStorageDataProtocol?) {
                if (data != null) {
                    val storageBean = JSON.parseObject(data.getValue(), VideoStorageBean::class.java)
                    callback?.onGetResult(storageBean)
                } else {
                    callback?.onGetResult(null)
                }
            }
        })
    }

    fun hasVideo(id: String?): Boolean {
        return storage.contains(id)
    }

    fun put(videoStorageBean: VideoStorageBean, callback: VideoStorageCallback.OnPutCallback?) {
        // Storing is skipped when the media id is empty, or when the dash URL is missing, empty or
        // has no metas and there is also no plain URL list. The callback still fires, so callers
        // waiting on it continue.
        if (TextUtils.isEmpty(videoStorageBean.mediaId) || ((videoStorageBean.streamInfo.dashUrl?.url?.isEmpty() != false || videoStorageBean.streamInfo.dashUrl?.metas.isNullOrEmpty()) && videoStorageBean.streamInfo.urls.isNullOrEmpty())) {
            callback?.onPut()
            return
        }
        val dash = VideoStorageData()
        dash.setKey(videoStorageBean.mediaId)
        dash.setValue(JSON.toJSONString(videoStorageBean))
        dash.setTag("VideoStream")
        // expired holds absolute seconds, so the expiry is the remaining lifetime: for example
        // 1000 - 400 = 600 seconds. toLong throws on a non-numeric string.
        dash.setExpire(videoStorageBean.expired.toLong() - System.currentTimeMillis() / 1000)
        storage.put(dash, object : Cache.OnPutCompletionListener {
            override fun onCompletion() {
                callback?.onPut()
            }
        })
        //缓存封面图片
        DYImageLoader.getInstance()
            .loadBitmap(DYEnvConfig.appContext, videoStorageBean.cover, object : DYImageLoader.OnBitmapListener {
                // The bitmap callbacks are empty, so the result of the cover load is ignored.
                override fun onBitmapLoaded(bitmap: Bitmap?) {
                }

                override fun complete() {
                }

                override fun error() {
                }

            })
    }
}
