// Stand-in for the ExoPlayer 2.11 API's source.MediaSourceFactory.
package com.google.android.exoplayer2.source;

import java.util.List;

public interface MediaSourceFactory {
    default MediaSourceFactory setStreamKeys(List streamKeys) {
        return this;
    }
}
