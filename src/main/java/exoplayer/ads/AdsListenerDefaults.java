/*
 * Static no-op counterparts for four AdsLoader.EventListener callbacks, covering ad clicks, ad
 * load errors, playback state updates and taps. Each takes the listener as its first argument,
 * followed by the callback's own arguments, and ignores all of them.
 */
package exoplayer.ads;

import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * The class holds no state, so its methods can be called in any order and from any caller.
 */
public final class AdsListenerDefaults {
    public static void $default$onAdClicked(AdsLoader.EventListener _this) {
    }

    public static void $default$onAdLoadError(AdsLoader.EventListener eventListener, AdsMediaSource.AdLoadException adLoadException, DataSpec dataSpec) {
    }

    public static void $default$onAdPlaybackState(AdsLoader.EventListener _this, AdPlaybackState adPlaybackState) {
    }

    public static void $default$onAdTapped(AdsLoader.EventListener _this) {
    }
}
