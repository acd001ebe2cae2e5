/*
 * Serializable record of one cloth update: who posted it (uid, userInfo), the cloth press it
 * refers to (clothPressId and the full ClothPressBean), cover, status, description, visibility and
 * create and update times. Every field is nullable and null until set.
 */
package cn.dalroro.gallery.community.bean

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.sdk.user.bean.UserInfo
import com.dranorex.api.home.ClothPressBean
import java.io.Serializable

@Keep
class ClothUpdateBean : Serializable {

    companion object {
        var patchRedirect: PatchRedirect? = null
    }

    var id: String? = null
    var uid: String? = null
    var userInfo: UserInfo? = null
    var clothPressId: String? = null
    var cover: String? = null
    var status: String? = null
    var description: String? = null
    var clothPress: ClothPressBean? = null
    var clothVisible: String? = null
    var ctime: String? = null
    var utime: String? = null
}
