/*
 * Carries the settings of one playback as public fields, filled either directly or through
 * Builder. The defaults leave video on, autoplay on and the playback rate at 1.0. Every other flag
 * starts false, every number at 0 and every reference at null.
 */
package com.evmeto.sdk.player;

import java.util.Map;

/**
 * 一次播放的参数，由 MediaPlayerManager 在 prepare 时应用到播放器
 */
public class MediaParams {
    public String url;
    public boolean videoEnabled = true;
    public boolean audioOnly;
    public boolean hardwareDecode;
    public boolean autoFastPlay;
    public boolean autoPlay = true;
    public int bufferSize;
    public boolean reuseSurface;
    public String userAgent;
    public int mediaMode;
    public int mediaParam;
    public float playbackRate = 1.0f;
    /**
     * The fields from highBitrate through options have no Builder method and are set directly.
     */
    public boolean highBitrate;
    public boolean diffLine;
    public boolean pieceReconnect;
    public String tmpCacheDir;
    public int videoIndex;
    /**
     * Extra player options by key, e.g. the last play time.
     */
    public Map<String, String> options;

    /**
     * Builder writes into a single MediaParams that it creates once.
     */
    public static class Builder {
        private final MediaParams params = new MediaParams();

        public Builder url(String url) {
            params.url = url;
            return this;
        }

        public Builder videoEnabled(boolean enabled) {
            params.videoEnabled = enabled;
            return this;
        }

        public Builder audioOnly(boolean audioOnly) {
            params.audioOnly = audioOnly;
            return this;
        }

        public Builder hardwareDecode(boolean hardwareDecode) {
            params.hardwareDecode = hardwareDecode;
            return this;
        }

        public Builder autoFastPlay(boolean autoFastPlay) {
            params.autoFastPlay = autoFastPlay;
            return this;
        }

        public Builder autoPlay(boolean autoPlay) {
            params.autoPlay = autoPlay;
            return this;
        }

        public Builder bufferSize(int bufferSize) {
            params.bufferSize = bufferSize;
            return this;
        }

        public Builder reuseSurface(boolean reuseSurface) {
            params.reuseSurface = reuseSurface;
            return this;
        }

        public Builder userAgent(String userAgent) {
            params.userAgent = userAgent;
            return this;
        }

        /**
         * mode and param are always set together, so a call replaces both.
         */
        public Builder mediaMode(int mode, int param) {
            params.mediaMode = mode;
            params.mediaParam = param;
            return this;
        }

        public Builder playbackRate(float rate) {
            params.playbackRate = rate;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy. Setters called on the builder after
         * build change the object already handed out, and building twice gives the same object.
         */
        public MediaParams build() {
            return params;
        }
    }
}
