// Stand-in for the ExoPlayer 2.11 API's Player (the served 2.14 differs): playback states and the
// event listener.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    void seekTo(long positionMs);

    long getDuration();
}
