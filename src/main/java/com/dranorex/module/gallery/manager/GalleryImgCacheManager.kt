/*
 * Warms the image cache with the home page's dress-up images and keeps the latest dress-up config
 * on disk. On Wi-Fi only, checkVersion fetches a list of page version entries. For each "home"
 * entry it passes newVersion to the listener. When that entry's version differs from the value
 * saved under homeSaveVersionKey, it calls refreshImageCache and saves the new version right after
 * starting the refresh, without waiting for the result. refreshImageCache fetches the config, asks
 * DYImageLoader to load each widget item's images, and writes the config as JSON under
 * dressUpDataKey. loadCachedConfig later parses that JSON back.
 */
package com.dranorex.module.gallery.manager

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.evmeto.lib.base.DYEnvConfig
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.utils.DYKV
import com.evmeto.lib.utils.DYNetUtils
import com.evmeto.sdk.net.ServiceGenerator
import com.evmeto.sdk.net.bean.ErrorModel
import com.evmeto.sdk.net.callback.NewAPISubscriber
import com.dranorex.api.home.DressUpConfig
import com.dranorex.api.home.DressUpItem

object GalleryImgCacheManager {
    const val homeSaveVersionKey = "key_home_save_version"
    const val dressUpDataKey = "homeDressUpDataKey"

    fun checkVersion(listener: OnVersionChangeListener? = null) {
        // Nothing is requested unless DYNetUtils.isWifi() returns true.
        if (DYNetUtils.isWifi()) {
            ServiceGenerator.create(DressVersionApi::class.java)
                    .fetchConfigVersion().subscribe(
                            object : NewAPISubscriber<List<DressUpVersionBean>>() {
                                override fun onError(code: Int, message: String?, errorModel: ErrorModel?) {

                                }

                                override fun onNext(result: List<DressUpVersionBean>?) {
                                    result?.let {
                                        for (bean in it) {
                                            if (bean.page == "home") {
                                                val currSave = DYKV.getInstance().getString(
                                                        homeSaveVersionKey
                                                )
                                                // The listener is called for every "home" entry,
                                                // whether or not the version changed, and before the
                                                // saved value is compared.
                                                listener?.onVersionChanged(bean.newVersion)
                                                // TextUtils.equals treats two nulls as equal, so a
                                                // null version with nothing saved yet does not start
                                                // a refresh.
                                                if (!TextUtils.equals(bean.version, currSave)) {
                                                    refreshImageCache()
                                                    DYKV.getInstance().putString(
                                                            homeSaveVersionKey,
                                                            bean.version
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    )
        }
    }

    /**
     * 加载上次缓存的配置
     */
    fun loadCachedConfig(): DressUpConfig? {
        // Must use the same "storage_bridge_kv" store that refreshImageCache writes to. The
        // version key uses DYKV.getInstance() instead.
        val configJson = DYKV.getInstance("storage_bridge_kv").getString(dressUpDataKey)
        // The stored text is not checked here; the result is whatever fastjson builds from the
        // JSON that refreshImageCache last saved.
        val config = JSON.parseObject(configJson, DressUpConfig::class.java)
        return config
    }

    /**
     * 刷新背景图、挂件图的缓存
     * 请求后台最新生效的配置，预加载其中的图片并保存配置
     */
    fun refreshImageCache() {
        ServiceGenerator.create(DressVersionApi::class.java)
                .fetchClothPress().subscribe(
                        object : NewAPISubscriber<DressUpConfig>() {
                            override fun onError(code: Int, message: String?, errorModel: ErrorModel?) {

                            }

                            override fun onNext(config: DressUpConfig?) {
                                // The config may be null; the safe call then skips preloading, but
                                // the save below still runs.
                                val widgets = config?.widgets
                                if (widgets != null && widgets.isNotEmpty()) {
                                    for (widget in widgets) {
                                        preloadItems(widget.list)
                                    }
                                }
                                // The config is saved even when it has no widgets, so the stored
                                // copy matches the last response delivered to onNext.
                                val json = JSON.toJSONString(config)
                                DYKV.getInstance("storage_bridge_kv").putString(dressUpDataKey, json)
                            }
                        }
                )
    }

    /**
     * 预加载背景图、挂件图
     */
    private fun preloadItem(item: DressUpItem) {
        val context = DYEnvConfig.appContext.applicationContext
        // Only "background" and "hanger" items are preloaded, and other types are skipped. A
        // background loads just its first meta's URL, while a hanger loads every meta with a
        // non-empty URL.
        when (item.type) {
            "background" -> {
                if (item.metas != null && item.metas?.isNotEmpty() == true) {
                    val bgImgUrl = item.metas!![0].url
                    if (!TextUtils.isEmpty(bgImgUrl)) {
                        DYImageLoader.getInstance().loadBitmap(context, bgImgUrl, null)
                    }
                }
            }
            "hanger" -> {
                if (item.metas != null && item.metas?.isNotEmpty() == true) {
                    for (m in item.metas!!) {
                        if (!TextUtils.isEmpty(m.url)) {
                            DYImageLoader.getInstance().loadBitmap(context, m.url, null)
                        }
                    }
                }
            }

        }
    }

    private fun preloadItems(list: List<DressUpItem>?) {
        // A null or empty list returns at once; otherwise items are preloaded in list order.
        if (list == null || !list.isNotEmpty()) {
            return
        }
        for (item in list) {
            preloadItem(item)
        }
    }
}
