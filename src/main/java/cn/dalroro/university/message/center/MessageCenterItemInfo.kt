package cn.dalroro.university.message.center

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

import com.evmeto.lib.huskar.base.PatchRedirect

@Keep
data class MessageCenterItemInfo(
        @DrawableRes
        val imageRes: Int,
        val text: String,
        var count: Int,
        val type: Int
) {

    companion object {
        var patchRedirect: PatchRedirect? = null
    }
}
