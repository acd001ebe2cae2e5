/*
 * Handles touches on a sticker's zoom icon. Each move event goes to the StickerView, which zooms
 * and rotates the current sticker. On release, the view's operation listener, if one is set,
 * receives onStickerZoomFinished with the current sticker. Down events are ignored.
 */
package com.evmeto.ybimagepicker.sticker;

import android.view.MotionEvent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

public class ZoomIconEvent implements StickerIconEvent {
    public static PatchRedirect patchRedirect;

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{stickerView, event}, this, patchRedirect, false, 2835, new Class[]{StickerView.class, MotionEvent.class}, Void.TYPE).isSupport) {
            return;
        }
        // The operation listener is optional, so it is read and checked for null first.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(
                    stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (PatchProxy.proxy(new Object[]{stickerView, event}, this, patchRedirect, false, 2834, new Class[]{StickerView.class, MotionEvent.class}, Void.TYPE).isSupport) {
            return;
        }
        stickerView.zoomAndRotateCurrentSticker(event);
    }
}
