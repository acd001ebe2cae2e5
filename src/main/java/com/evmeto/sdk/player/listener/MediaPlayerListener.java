/*
 * Callback contract for playback events of an IMediaPlayer: buffering percent, completion, error
 * and info codes, prepared, seek complete and video size changes. DYVodPlayer relays these to its
 * registered listeners on the main thread.
 */
package com.evmeto.sdk.player.listener;

import com.evmeto.lib.huskar.base.PatchRedirect;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface MediaPlayerListener {
    /**
     * Interface fields are implicitly static final, so this is always null.
     */
    PatchRedirect patchRedirect = null;

    void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent);

    void onCompletion(IMediaPlayer iMediaPlayer);

    void onError(IMediaPlayer iMediaPlayer, int what, int extra);

    void onInfo(IMediaPlayer iMediaPlayer, int what, int extra);

    void onPrepared(IMediaPlayer iMediaPlayer);

    void onSeekComplete(IMediaPlayer iMediaPlayer);

    void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen);
}
