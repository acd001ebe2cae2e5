/*
 * Serializable holder of two nullable strings, both null until assigned.
 */
package com.dranorex.api.launch

import java.io.Serializable

class OnlineVersionDetailBean: Serializable{
    var upNewNid:String? = null
    var homeRankEnable:String? = null
}
