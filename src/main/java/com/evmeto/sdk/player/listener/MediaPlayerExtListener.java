/*
 * Callback contract for extra player events: a plain string message, and an IjkMediaPlayer info
 * event with an untyped extra.
 */
package com.evmeto.sdk.player.listener;

import com.evmeto.lib.huskar.base.PatchRedirect;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public interface MediaPlayerExtListener {
    PatchRedirect patchRedirect = null;

    void onExtMessage(String message);

    void onInfoExt(IjkMediaPlayer ijkMediaPlayer, int what, Object extra);
}
