/*
 * Cache subclass that only supplies its name.
 */
package com.dranorex.player.storage

import com.dranorex.storage.Cache

/**
 * The store of cached video stream info, kept by mediaId.
 */
class VideoStorageHandler : Cache() {
    override fun getName(): String = "VideoStream"
}
