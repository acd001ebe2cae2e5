/*
 * Do-nothing implementation of OnSurfaceAvailableListener. Each of its five surface callbacks has
 * an empty body, so a subclass can override only the ones it needs and inherit no-ops for the
 * rest.
 */
package com.evmeto.sdk.player.listener;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evmeto.lib.huskar.base.PatchRedirect;

public class BaseSurfaceAvailableListener implements OnSurfaceAvailableListener {
    /**
     * Static hook handle. Nothing in this class reads or assigns it.
     */
    public static PatchRedirect patchRedirect;

    public BaseSurfaceAvailableListener() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder _surfaceHolder) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture _surfaceTexture) {
    }

    @Override
    public void onSurfaceCreated(Surface surface) {
    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture _surfaceTexture) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder _surfaceHolder) {
    }
}
