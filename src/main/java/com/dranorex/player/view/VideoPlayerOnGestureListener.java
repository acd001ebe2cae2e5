/*
 * Feeds GestureDetector callbacks into a PlayerGestureListener, with scrollMode as state that
 * lasts for one touch. onDown clears it, the first onScroll of a drag sets it, and every later
 * move of that drag goes to the same callback. Single taps wait for confirmation, so a double tap
 * doesn't count as a tap.
 */
package com.dranorex.player.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Sorts the touches on the player: a tap, a horizontal drag (seek) or a vertical drag (brightness
 * on the left half, volume on the right half). The direction of a drag is fixed by its first move.
 */
public class VideoPlayerOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_SEEK = 1;
    public static final int SCROLL_VOLUME = 2;
    public static final int SCROLL_BRIGHTNESS = 3;

    public Context context;
    public PlayerGestureListener gestureListener;
    public boolean scrollEnabled = true;
    public int scrollMode = SCROLL_NONE;

    public VideoPlayerOnGestureListener(Context context) {
        this.context = context;
    }

    public void setGestureListener(PlayerGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrollMode = SCROLL_NONE;
        if (gestureListener != null) {
            gestureListener.onDown(e);
        }
        // Returning true claims the touch, so the view goes on receiving the moves that follow.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (gestureListener != null) {
            gestureListener.onTapScreen(e);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // While scrolling is disabled or nobody listens, the drag is left unhandled; e1 can be
        // null when the detector missed the down event.
        if (!scrollEnabled || gestureListener == null || e1 == null) {
            return false;
        }
        if (scrollMode == SCROLL_NONE) {
            // A tie counts as horizontal; a first move of dx 5 and dy 12 that starts right of
            // mid-screen picks volume.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                scrollMode = SCROLL_SEEK;
            } else if (e1.getX() > context.getResources().getDisplayMetrics().widthPixels / 2f) {
                scrollMode = SCROLL_VOLUME;
            } else {
                scrollMode = SCROLL_BRIGHTNESS;
            }
        }
        if (scrollMode == SCROLL_SEEK) {
            gestureListener.onSeekScroll(e1, e2, distanceX, distanceY);
        } else if (scrollMode == SCROLL_VOLUME) {
            gestureListener.onVolumeScroll(e1, e2, distanceX, distanceY);
        } else {
            gestureListener.onBrightnessScroll(e1, e2, distanceX, distanceY);
        }
        return true;
    }
}
