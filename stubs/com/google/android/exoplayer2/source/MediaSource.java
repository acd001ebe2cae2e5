// Stand-in for the ExoPlayer 2.11 API's source.MediaSource.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;

public interface MediaSource {
    @Nullable
    default Object getTag() {
        return null;
    }

    final class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }
}
