/*
 * Serializable holder for a page with its version and newVersion strings.
 */
package com.dranorex.module.gallery.manager

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class DressUpVersionBean : Serializable{
    var page: String? = null
    var version: String? = null
    var newVersion: String? = null
}
