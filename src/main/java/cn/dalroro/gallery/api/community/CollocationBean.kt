/*
 * Serializable description of one collocation: a cover, owner and follow details, counters,
 * timestamps and a list of CollocationImage entries, all nullable and null until set. Identity
 * rests on id alone. Both equals and hashCode first ask PatchProxy and return its result when
 * isSupport is set; otherwise they compare or hash only id.
 */
package cn.dalroro.gallery.api.community

import androidx.annotation.Keep
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.huskar.core.PatchProxyResult
import java.io.Serializable

@Keep
open class CollocationBean : Serializable {

    var cover: String? = null
    var id: Long? = null
    var clothImageList: List<CollocationImage>? = null
    var name: String? = null
    var nickname: String? = null
    var clothNum: Int? = null
    var status: Int? = null
    var upCount: String? = null
    var ctime: Long? = null
    var utime: Long? = null
    var hot: String? = null
    var sequenceId: String? = null
    var owner: String? = null
    var clothPressId: String? = null
    var galleryId: String? = null
    var uid: Long? = null
    var avatar: String? = null
    var followStatus: String? = null

    /**
     * The class must match exactly, so an instance of a subclass of this open class never equals a
     * plain CollocationBean. Example: two beans with id 7 but different names are equal, and two
     * beans with null ids are equal too.
     */
    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(other),
            this,
            `patch$Redirect`,
            false,
            3630,
            arrayOf<Class<*>>(Any::class.java),
            Boolean::class.java
        )
        if (result.isSupport) {
            return result.result as Boolean
        }
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }

        other as CollocationBean

        if (id != other.id) {
            return false
        }

        return true
    }

    /**
     * Hashes only id, mapping a null id to 0, which keeps it consistent with equals when beans are
     * used as set members or map keys.
     */
    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            `patch$Redirect`,
            false,
            3631,
            arrayOf<Class<*>>(),
            Int::class.java
        )
        if (result.isSupport) {
            return result.result as Int
        }
        return id?.hashCode() ?: 0
    }

    companion object {
        @JvmField
        var `patch$Redirect`: PatchRedirect? = null
    }

}
