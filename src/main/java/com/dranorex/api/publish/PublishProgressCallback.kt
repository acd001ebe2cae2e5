/*
 * Callback for a publish operation that reports progress together with its PublishInfo, then
 * completion or failure with the PublishInfo alone.
 */
package com.dranorex.api.publish

import com.evmeto.tribe.module.publish.model.PublishInfo
import com.evmeto.tribe.module.publish.model.PublishProgressInfo

interface PublishProgressCallback {
    /**
     * 正在进行
     */
    fun onProgress(progressInfo: PublishProgressInfo, publishInfo: PublishInfo)

    /**
     * 完成
     */
    fun onComplete(publishInfo: PublishInfo)

    /**
     * 发生错误
     */
    fun onError(publishInfo: PublishInfo)
}
