/*
 * Vertical drag-to-dismiss container. onInterceptTouchEvent takes a gesture from its children once
 * a single finger moves mostly vertically past the touch slop and the optional OnCanSwipeListener
 * agrees. onTouchEvent then moves every child with the finger, reports progress, and on release
 * chooses between finish and an animated return. downX, downY and dragging are shared by both
 * methods and reset on each ACTION_DOWN.
 */
package com.evmeto.previewimage.module_image_preview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container that lets the user drag its content up or down to close the page. While dragging it
 * reports a progress (1 at rest, falling as the content moves away); released beyond a sixth of
 * its height it reports finish, otherwise the content slides back and it reports cancel.
 */
public class ExitGestureView extends FrameLayout {

    public interface OnCanSwipeListener {
        boolean canSwipe();
    }

    public interface OnSwipeListener {
        void onSwipeProgress(float progress);

        void onSwipeFinish();

        void onSwipeCancel();
    }

    /**
     * Platform distance in pixels a finger may move before a touch counts as a drag.
     */
    private final int touchSlop;
    private OnCanSwipeListener canSwipeListener;
    private OnSwipeListener swipeListener;
    private float downX, downY;
    private boolean dragging;

    public ExitGestureView(Context context) {
        this(context, null);
    }

    public ExitGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the veto consulted before each drag starts; null lets every drag through.
     */
    public void setOnGestureListener(OnCanSwipeListener listener) {
        this.canSwipeListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The vertical move must exceed twice the horizontal one, so sideways swipes stay
                // with the children: dx 30, dy 50 is not taken, dx 20, dy 50 is.
                if (ev.getPointerCount() == 1 && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2
                        && (canSwipeListener == null || canSwipeListener.canSwipe())) {
                    dragging = true;
                    // Returning true sends the rest of this gesture to onTouchEvent with dragging
                    // already set.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also reached when no child handles the touch; then the drag is detected here without the
        // horizontal check.
        if (!dragging) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && (canSwipeListener == null || canSwipeListener.canSwipe())) {
                    dragging = true;
                    cancelLongPress();
                }
            }
            if (!dragging) {
                super.onTouchEvent(ev);
                // Returning true keeps the gesture coming here while it is not yet a drag.
                return true;
            }
        }
        // dy is measured from the ACTION_DOWN point, so it includes the slop distance already
        // moved.
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(dy);
                if (swipeListener != null && getHeight() > 0) {
                    // With height 1200, dy of 300 up or down gives 0.75; past a full height the
                    // value goes below zero.
                    swipeListener.onSwipeProgress(1f - Math.abs(dy) / getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a release can finish: with height 1200 the threshold is 200, so dy -250
                // finishes and dy 150 slides back; ACTION_CANCEL always slides back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 6f) {
                    if (swipeListener != null) {
                        swipeListener.onSwipeFinish();
                    }
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        // On finish the children stay where they were dragged; only this branch
                        // animates them back, over 200 ms.
                        getChildAt(i).animate().translationY(0).setDuration(200).start();
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeCancel();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void moveContent(float dy) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(dy);
        }
    }
}
