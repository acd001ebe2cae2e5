/*
 * Builds a share link on the mobile host and has ShareApi shorten it, returning the short link
 * through a Callback. The link is tagged with the current user's uid, device id, nickname, avatar
 * and a share id. buildShareUrl assembles the query with OkHttp's HttpUrl builder and draws a
 * share id from generateShareId when the caller supplies none. It reports that same id with the
 * short URL, so both refer to one share. Results arrive asynchronously through the subscriber, not
 * as a return value.
 */
package com.evmeto.sdk.share.util

import android.text.TextUtils

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import com.evmeto.lib.utils.DYUUIDUtils
import com.evmeto.sdk.net.DYHostAPI
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.evmeto.sdk.share.net.ShareApi
import com.evmeto.sdk.user.UserInfoManager
import com.evmeto.sdk.user.callback.Callback

import java.net.URLEncoder

import okhttp3.Request

/**
 * <p>
 * 分享链接生成工具
 * <p>
 */
object ShareUrlUtils {

    @JvmField
    var patchRedirect: PatchRedirect? = null

    fun generateShareId(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false,
                706, arrayOf<Class<*>>(), String::class.java)
        if (result.isSupport) {
            return result.result as String
        }
        // Math.random() lies in [0, 1), so rand ranges over 1000..9998 and always has four digits.
        val rand: Int = ((Math.random() * 8999) + 1000).toInt()
        val time = System.currentTimeMillis()
        // Plain concatenation: time 123 and rand 4567 give "1234567", so the id's length follows
        // the digit count of the time.
        return time.toString() + rand.toString()
    }

    fun buildShareUrl(path: String, map: Map<String, String>, callback: Callback<ShareUrlResult>,
                      shareId: String? = null) {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(path, map, callback, shareId),
                this, patchRedirect, false, 704,
                arrayOf<Class<*>>(String::class.java, Map::class.java, Callback::class.java,
                        String::class.java), Void.TYPE)
        if (result.isSupport) {
            return
        }
        val base = DYHostAPI.mobileBaseUrl
        // Parsing the base through Request.Builder yields an OkHttp HttpUrl whose builder encodes
        // the parts added below.
        val httpUrl = Request.Builder().url(base).build().url
        val builder = httpUrl.newBuilder()
        // path is added as one segment, so OkHttp encodes any slash inside it instead of splitting
        // it.
        builder.addPathSegment(path)
        // Caller entries come first, in map iteration order; addQueryParameter appends, so a key
        // such as uid that is also in map appears twice.
        map.entries.forEach {
            builder.addQueryParameter(it.key, it.value)
        }
        val finalShareId = shareId ?: generateShareId()
        val userManager = UserInfoManager.getInstance()
        builder.addQueryParameter("uid", userManager.getUid())
        builder.addQueryParameter("did", DYUUIDUtils.getDeviceId())
        builder.addQueryParameter("shareId", finalShareId)
        // Values are pre-encoded with URLEncoder (spaces become '+') and added as already encoded,
        // so OkHttp does not encode them again.
        builder.addEncodedQueryParameter("nickname", URLEncoder.encode(userManager.getNickname(), "UTF-8"))
        builder.addEncodedQueryParameter("avatar", URLEncoder.encode(userManager.getAvatar(), "UTF-8"))
        val url = builder.build().toString()
        ServiceGenerator.create(ShareApi::class.java)
                .shortenUrl(url)
                .subscribe(object : NewAPISubscriber<String>() {
                    override fun onError(errorCode: Int, message: String, errorBean: ErrorModel) {
                        var patchRedirect: PatchRedirect? = null
                        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(errorCode, message,
                                errorBean), this, patchRedirect, false, 710, arrayOf<Class<*>>(Integer.TYPE,
                                String::class.java, ErrorModel::class.java), Void.TYPE)
                        if (result.isSupport) {
                            return
                        }
                        // Server errors reach the caller as the error code and message.
                        callback.onFailure(errorCode, message)
                    }

                    override fun onNext(shortUrl: String?) {
                        var patchRedirect: PatchRedirect? = null
                        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(shortUrl), this,
                                patchRedirect, false, 708, arrayOf<Class<*>>(String::class.java),
                                Void.TYPE)
                        if (result.isSupport) {
                            return
                        }
                        // A null or empty short URL leads to no callback from this method.
                        if (!TextUtils.isEmpty(shortUrl)) {
                            val urlResult: ShareUrlResult = ShareUrlResult()
                            urlResult.shortUrl = shortUrl
                            // finalShareId is captured from the enclosing call, so the result
                            // carries the same id that was placed in the long URL.
                            urlResult.shareId = finalShareId
                            callback.onSuccess(urlResult)
                        }
                    }
                })
    }

}
