// Stand-in for the ExoPlayer 2.11 API's source.ads.AdsMediaSource: only its AdLoadException is used.
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public final class AdsMediaSource implements MediaSource {
    private AdsMediaSource() {
    }

    public static final class AdLoadException extends IOException {
        public AdLoadException(Exception cause) {
            super(cause);
        }
    }
}
