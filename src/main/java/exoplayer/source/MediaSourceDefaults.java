/*
 * Gives a MediaSource tag lookup that ignores the source and always returns null, as its Nullable
 * annotation allows.
 */
package exoplayer.source;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.MediaSource;

public final class MediaSourceDefaults {
    @Nullable
    public static Object $default$getTag(MediaSource mediaSource) {
        return null;
    }
}
