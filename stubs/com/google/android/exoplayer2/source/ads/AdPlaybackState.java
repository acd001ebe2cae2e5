// Stand-in for the ExoPlayer 2.11 API's source.ads.AdPlaybackState.
package com.google.android.exoplayer2.source.ads;

public final class AdPlaybackState {
    public final int adGroupCount;

    public AdPlaybackState(int adGroupCount) {
        this.adGroupCount = adGroupCount;
    }
}
