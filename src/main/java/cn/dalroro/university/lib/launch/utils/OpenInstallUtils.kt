/*
 * Writes contentId to DYKV's default store under CONTENT_ID_KEY; each save replaces the id stored
 * before.
 */
package cn.dalroro.university.lib.launch.utils

import com.evmeto.lib.utils.DYKV

/**
 * Keeps the id of the shared content the app was installed or woken from.
 */
object OpenInstallUtils {
    const val CONTENT_ID_KEY = "openInstallContentId"

    fun saveContentId(contentId: String) {
        DYKV.getDefault().putString(CONTENT_ID_KEY, contentId)
    }
}
