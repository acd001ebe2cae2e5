// Stand-in for the Umeng share SDK's UMEmoji (not served): an animated emoji given by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMEmoji extends BaseMediaObject {
    public UMEmoji(Context context, String url) {
        this.url = url;
    }
}
