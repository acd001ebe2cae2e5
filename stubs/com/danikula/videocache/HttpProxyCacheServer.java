// Stand-in for danikula's videocache HttpProxyCacheServer (not served): no local caching proxy,
// the source URL is played as it is.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    /**
     * Returns the URL unchanged, where the library returns a local caching-proxy URL.
     */
    public String getProxyUrl(String url) {
        return url;
    }
}
