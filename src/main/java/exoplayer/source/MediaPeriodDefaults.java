/*
 * Supplies a stream-key lookup for a MediaPeriod that ignores both arguments and always answers
 * with an empty, immutable list.
 */
package exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;

import java.util.Collections;
import java.util.List;

public final class MediaPeriodDefaults {
    public static List $default$getStreamKeys(MediaPeriod mediaPeriod, List list) {
        return Collections.emptyList();
    }
}
