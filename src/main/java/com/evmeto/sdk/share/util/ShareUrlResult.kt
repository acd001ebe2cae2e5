/*
 * Holds a generated share id together with its shortened share link.
 */
package com.evmeto.sdk.share.util

class ShareUrlResult {
    var shareId: String? = null
    var shortUrl: String? = null

}
