/*
 * Serializable holder for one wardrobe record; every field is a nullable String starting as null,
 * and @Keep keeps code shrinkers from renaming or removing it.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class WardrobeBean : Serializable {

    var id: String? = null
    var name: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var desc: String? = null
    var ctime: String? = null
    var utime: String? = null
    var owner: String? = null
    var status: String? = null
    var hot: String? = null
}
