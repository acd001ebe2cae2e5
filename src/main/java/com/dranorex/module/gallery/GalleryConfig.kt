/*
 * Holds shared constants for the gallery screens and a persisted global music switch.
 * GalleryPresenter reads the page-size and ratio constants when it pages cloth records and opens
 * the image picker. The music switch is a string flag in the key-value store named
 * storage_bridge_kv. The getter writes a default on first read, so both methods work from one
 * stored value.
 */
package com.dranorex.module.gallery

import android.text.TextUtils
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYKV

/**
 *
 * @description 公共配置参数
 */
class GalleryConfig {
    companion object {
        /**
         * When PatchProxy reports isSupport for a call made with this redirect, the returned
         * result is used in place of the method's own body.
         */
        var patchRedirect: PatchRedirect?=null

        /**
         * 图片分页大小
         */
        const val PAGE_SIZE = 20

        /**
         * 默认分页
         */
        const val DEFAULT_LIMIT = 40

        /**
         * 最大的页码
         */
        const val MAX_PAGE_COUNT = 2

        /**
         * 最小比例
         */
        const val MIN_RATIO = 1f / 4

        /**
         * 最大比例
         */
        const val MAX_RATIO = 2.0f

        const val OVERLAY_ALPHA = 0.35f

        /**
         * 分享音乐地址
         */
        const val MUSIC_URL =
            "https://cdn.example/gallery/20210902/29e7ab2984e27d0b5514f23400bb2901.mp3"

        /**
         * 衣服分享动画地址
         */
        const val ANIMATION_URL =
            "https://cdn.example/gallery/20210902/200019cf0100ef6ae430eb52a03479ae.svga"

        /**
         * 音乐开关（全局）
         */
        private const val GLOBAL_MUSIC_KEY = "GlobalMusicIsOn"
        /**
         * An empty or missing stored value counts as on and is saved as "1"; any stored value
         * other than "1" reads as off.
         */
        fun isGlobalMusicOn(): Boolean {
            val result = PatchProxy.proxy(
                arrayOf(),
                this,
                patchRedirect,
                false,
                465,
                arrayOf(),
                java.lang.Boolean.TYPE
            )
            if (result.isSupport) {
                return result.result as Boolean
            }
            var state = DYKV.of("storage_bridge_kv").getString(GLOBAL_MUSIC_KEY, "")
            if (TextUtils.isEmpty(state)) {
                setGlobalMusicOn(true)
                state = "1"
            }

            return state == "1"
        }

        fun setGlobalMusicOn(isOn: Boolean) {
            if (PatchProxy.proxy(
                    arrayOf(isOn),
                    this,
                    patchRedirect,
                    false,
                    466,
                    arrayOf(Boolean::class.java),
                    Void.TYPE
                ).isSupport
            ) {
                return
            }
            DYKV.of("storage_bridge_kv").putString(GLOBAL_MUSIC_KEY, if (isOn) "1" else "0")
        }
    }
}
