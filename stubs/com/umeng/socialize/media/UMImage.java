// Stand-in for the Umeng share SDK's UMImage (not served): an image given by URL or bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.QUALITY;
    private Bitmap bitmap;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
