/*
 * Immutable settings assembled once through Builder. The constructor copies the builder's fields
 * and puts a fresh OkHttpClient in place when none was set, so getOkHttpClient never returns null.
 * The log and the observer stay null unless they were supplied.
 */
package com.evmeto.lib.image;

import com.evmeto.lib.image.monitor.ILoadObserver;

import okhttp3.OkHttpClient;

/**
 * Settings of the image loader: the OkHttp client images are fetched with, the log and the load observer.
 */
public class ImageConfig {

    private final OkHttpClient okHttpClient;
    private final ImageLog imageLog;
    private final ILoadObserver loadObserver;

    private ImageConfig(Builder builder) {
        // The default client means no consumer needs a null check before fetching; a client given
        // to the builder after build does not change a config already built.
        okHttpClient = builder.okHttpClient != null ? builder.okHttpClient : new OkHttpClient();
        imageLog = builder.imageLog;
        loadObserver = builder.loadObserver;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public ImageLog getImageLog() {
        return imageLog;
    }

    public ILoadObserver getLoadObserver() {
        return loadObserver;
    }

    public static class Builder {
        private OkHttpClient okHttpClient;
        private ImageLog imageLog;
        private ILoadObserver loadObserver;

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder setImageLog(ImageLog imageLog) {
            this.imageLog = imageLog;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
