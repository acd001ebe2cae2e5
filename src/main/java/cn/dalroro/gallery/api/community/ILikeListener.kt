/*
 * Callback contract through which LikeManager reports the outcome of like requests.
 */
package cn.dalroro.gallery.api.community

import com.evmeto.lib.huskar.base.PatchRedirect

// 支持点赞的模块需实现ILikeListener然后用LikeManager.addListener()进行添加
interface ILikeListener {
    /**
     * Called for each request on any content. On failure success is false and num is an empty
     * string.
     */
    fun onLikeChangeListener(contentId: String, status: String, num: String, success: Boolean)

    companion object {
        @JvmField
        val patchRedirect: PatchRedirect? = null
    }
}
