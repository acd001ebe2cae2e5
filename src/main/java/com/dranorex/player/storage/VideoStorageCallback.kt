/*
 * Groups the two callbacks of the video stream store: a read that may return null and a finished
 * write.
 */
package com.dranorex.player.storage

class VideoStorageCallback {
    interface OnGetCallback {
        /**
         * The stored bean, or null when none is cached or it has expired.
         */
        fun onGetResult(storageBean: VideoStorageBean?)
    }

    interface OnPutCallback {
        fun onPut()
    }
}
