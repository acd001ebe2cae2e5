// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): one uploaded size of an image.
package com.tencent.imsdk;

public class TIMImage {
    private String url;
    private long width;
    private long height;
    private TIMImageType type = TIMImageType.Original;

    /**
     * No field is ever set, so the getters return null, zero and Original.
     */
    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public TIMImageType getType() {
        return type;
    }
}
