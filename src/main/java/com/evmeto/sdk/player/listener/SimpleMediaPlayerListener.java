/*
 * No-op implementation of MediaPlayerListener: all seven callbacks have empty bodies, so
 * subclasses override only the events they need. DYVodPlayer's notify methods post their calls to
 * a main-looper Handler, so overrides registered there run on the main thread.
 */
package com.evmeto.sdk.player.listener;

import com.evmeto.lib.huskar.base.PatchRedirect;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SimpleMediaPlayerListener implements MediaPlayerListener {
    public static PatchRedirect patchRedirect;

    public SimpleMediaPlayerListener() {
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer _iMediaPlayer, int percent) {
    }

    @Override
    public void onCompletion(IMediaPlayer _iMediaPlayer) {
    }

    /**
     * Named errorCode here. DYVodPlayer.notifyError only lets code -10000 through to this
     * callback.
     */
    @Override
    public void onError(IMediaPlayer _iMediaPlayer, int errorCode, int extra) {
    }

    @Override
    public void onInfo(IMediaPlayer _iMediaPlayer, int what, int extra) {
    }

    @Override
    public void onPrepared(IMediaPlayer _iMediaPlayer) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer _iMediaPlayer) {
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer _iMediaPlayer, int width, int height, int sarNum, int sarDen) {
    }
}
