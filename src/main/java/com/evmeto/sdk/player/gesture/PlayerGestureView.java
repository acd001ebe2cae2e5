/*
 * Turns raw touches on a frame layout into single and double taps through a GestureDetector. It
 * forwards them to an optional listener that can be set, replaced or cleared at any time.
 */
package com.evmeto.sdk.player.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evmeto.sdk.player.listener.OnPlayerViewGestureListener;

/**
 * 播放器手势层：单击、双击交给 OnPlayerViewGestureListener
 */
public class PlayerGestureView extends FrameLayout {
    private OnPlayerViewGestureListener listener;
    private final GestureDetector detector;

    public PlayerGestureView(Context context) {
        this(context, null);
    }

    public PlayerGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture.
                // Returning false here would drop every later event of the gesture, and no tap
                // would fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void setOnGestureListener(OnPlayerViewGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The layout's own handling runs only for events that the detector leaves unconsumed.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
