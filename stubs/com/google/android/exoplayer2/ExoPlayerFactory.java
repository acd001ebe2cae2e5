// Stand-in for the ExoPlayer 2.11 API's ExoPlayerFactory (removed in the served 2.14).
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * The context is ignored; ExoPlayer builds the player's renderers from it.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
