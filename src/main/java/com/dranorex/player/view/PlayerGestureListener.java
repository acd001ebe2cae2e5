/*
 * Receives the gestures that VideoPlayerOnGestureListener sorts; each drag passes the raw detector
 * events and distances, the distances being the last move measured as the previous point minus the
 * current one.
 */
package com.dranorex.player.view;

import android.view.MotionEvent;

/**
 * Gestures on the player surface, sorted by VideoPlayerOnGestureListener.
 */
public interface PlayerGestureListener {

    /**
     * Called at the start of every touch, before the touch is sorted.
     */
    void onDown(MotionEvent e);

    void onTapScreen(MotionEvent e);

    /**
     * A horizontal drag.
     */
    void onSeekScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * A vertical drag on the right half.
     */
    void onVolumeScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    /**
     * A vertical drag on the left half.
     */
    void onBrightnessScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
