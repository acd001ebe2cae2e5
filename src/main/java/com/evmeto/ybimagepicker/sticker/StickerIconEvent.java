/*
 * Three callbacks for a drag that starts on a sticker's corner icon, called in the order down,
 * move, up with the StickerView and the current event.
 */
package com.evmeto.ybimagepicker.sticker;

import android.view.MotionEvent;

/**
 * What a touch on a sticker's corner icon does, stage by stage.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
