/*
 * Analytics hooks that the player view calls on progress, seek, completion and two clicks.
 */
package com.dranorex.player.view;

/**
 * Analytics hooks of the player view.
 */
public interface VodPlayerDotCallback {

    void onProgress(int currentTime);

    void onSeek(String position);

    void onComplete();

    void onPlayClick();

    void onFullScreenClick();
}
