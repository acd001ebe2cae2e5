/*
 * Receives the taps that PlayerGestureView detects. A single tap fires only when no double tap
 * follows.
 */
package com.evmeto.sdk.player.listener;

/**
 * PlayerView2 手势回调
 */
public interface OnPlayerViewGestureListener {
    void onSingleTap();

    void onDoubleTap();
}
