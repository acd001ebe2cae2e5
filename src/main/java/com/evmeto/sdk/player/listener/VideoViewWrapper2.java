/*
 * Contract for a video view wrapper: window size get and set, layout mode, visibility, a
 * surface-event listener, its backing View, and release.
 */
package com.evmeto.sdk.player.listener;

import android.view.View;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.player.Size;

public interface VideoViewWrapper2 {
    PatchRedirect patchRedirect = null;

    Size getWindowSize();

    void setOnSurfaceAvailableListener(OnSurfaceAvailableListener onSurfaceAvailableListener);

    void setVideoLayout(int videoLayout);

    void setVisible(boolean visible);

    void setWindowSize(int width, int height);

    void release();

    View getView();
}
