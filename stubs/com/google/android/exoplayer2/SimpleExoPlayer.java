// Stand-in for the ExoPlayer 2.11 API's SimpleExoPlayer (the served 2.14 differs). It decodes
// nothing: prepare() reports READY on the main looper, play reports ENDED at once (the media has
// no length of its own, duration 0), and seeks move the position.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    /**
     * Always 0, so seekTo clamps every position to 0 and playback ends at once; ExoPlayer's
     * getDuration gives C.TIME_UNSET while the length is unknown.
     */
    private final long duration = 0;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        position = 0;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                setState(STATE_READY);
                playIfReady();
            }
        });
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        notifyState();
        playIfReady();
    }

    @Override
    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(positionMs, duration));
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void playIfReady() {
        if (playWhenReady && state == STATE_READY) {
            position = duration;
            setState(STATE_ENDED);
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
