// Stand-in for the ExoPlayer 2.11 API's source.MediaPeriod.
package com.google.android.exoplayer2.source;

import java.util.Collections;
import java.util.List;

public interface MediaPeriod {
    default List getStreamKeys(List trackSelections) {
        return Collections.emptyList();
    }
}
