/*
 * Offers a setStreamKeys step that ignores the key list and returns the same factory it was given,
 * so chained calls keep operating on that factory.
 */
package exoplayer.source;

import com.google.android.exoplayer2.source.MediaSourceFactory;

import java.util.List;

public final class MediaSourceFactoryDefaults {
    public static MediaSourceFactory $default$setStreamKeys(MediaSourceFactory _this, List list) {
        return _this;
    }
}
