/*
 * An immutable request built in two steps. The Builder fixes the view and the url, resize
 * optionally sets both sizes, and build copies the current values into a new option. Sizes stay 0
 * unless resize is called, and a second resize replaces both of them. Options built earlier keep
 * their values.
 */
package com.evmeto.lib.image;

import com.evmeto.lib.image.view.DYImageView;

/**
 * One image request: the view, the url and the size to decode at.
 */
public class DYImageOption {

    public final DYImageView imageView;
    public final String url;
    public final int resizeWidth;
    public final int resizeHeight;

    private DYImageOption(Builder builder) {
        imageView = builder.imageView;
        url = builder.url;
        resizeWidth = builder.resizeWidth;
        resizeHeight = builder.resizeHeight;
    }

    public static class Builder {
        private final DYImageView imageView;
        private final String url;
        private int resizeWidth;
        private int resizeHeight;

        public Builder(DYImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        /**
         * Returns the same builder so calls can be chained.
         */
        public Builder resize(int width, int height) {
            resizeWidth = width;
            resizeHeight = height;
            return this;
        }

        public DYImageOption build() {
            return new DYImageOption(this);
        }
    }
}
