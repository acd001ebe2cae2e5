/*
 * Serializable holder of three nullable strings describing an online version.
 */
package com.dranorex.api.launch

import java.io.Serializable

class OnlineVersionBean:Serializable{
    var onlineVersion: String? = null
    var enable: String? = null
    var details: String? = null
}
