/*
 * An immutable width and height pair, both set once in the constructor.
 */
package com.evmeto.sdk.player;

/**
 * 视频/窗口尺寸
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
