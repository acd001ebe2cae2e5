/*
 * Cached video entry, serialized to JSON as the stored value by VideoStorage.
 */
package com.dranorex.player.storage

import com.dranorex.player.bean.PlayerStreamBean
import java.io.Serializable

class VideoStorageBean : Serializable {
    lateinit var mediaId: String
    lateinit var expired: String
    lateinit var cover: String
    lateinit var streamInfo: PlayerStreamBean
}
