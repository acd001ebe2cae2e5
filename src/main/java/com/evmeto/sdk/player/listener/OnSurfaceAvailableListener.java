/*
 * Callback contract for surface lifecycle events. It covers SurfaceHolder creation and
 * destruction, SurfaceTexture availability and destruction, and a plain Surface being created.
 * VideoViewWrapper2 accepts such a listener.
 */
package com.evmeto.sdk.player.listener;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evmeto.lib.huskar.base.PatchRedirect;

public interface OnSurfaceAvailableListener {
    PatchRedirect patchRedirect = null;

    void surfaceCreated(SurfaceHolder surfaceHolder);

    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);

    void onSurfaceCreated(Surface surface);

    void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

    void surfaceDestroyed(SurfaceHolder surfaceHolder);
}
