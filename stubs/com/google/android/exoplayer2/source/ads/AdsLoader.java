// Stand-in for the ExoPlayer 2.11 API's source.ads.AdsLoader: only its EventListener is used.
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.upstream.DataSpec;

public interface AdsLoader {
    interface EventListener {
        default void onAdPlaybackState(AdPlaybackState adPlaybackState) {
        }

        default void onAdLoadError(AdsMediaSource.AdLoadException error, DataSpec dataSpec) {
        }

        default void onAdClicked() {
        }

        default void onAdTapped() {
        }
    }
}
