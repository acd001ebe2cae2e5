/*
 * Serializable holder pairing an integer type, defaulting to 1, with a string value.
 */
package cn.dalroro.university.publish.bean

import java.io.Serializable

class UploadContentTypeBean: Serializable{
    var type: Int = 1
    var value: String = ""
}
