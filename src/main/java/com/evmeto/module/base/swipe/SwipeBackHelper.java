/*
 * Turns edge drags into a swipe-back. The activity feeds each touch to processTouchEvent, which
 * follows a drag from the left edge through DOWN, MOVE and UP and shifts the window's first
 * content view right. settle then animates the view either off screen, finishing the activity, or
 * back to 0. State lives in the tracking and dragging flags and in the one animator, which release
 * stops.
 */
package com.evmeto.module.base.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Swipe-back gesture: a drag that starts at the left edge moves the screen's content to the right;
 * released past a third of the width, the activity finishes, otherwise the content slides back.
 */
public class SwipeBackHelper {

    /**
     * Implemented by activities that can be closed by the gesture.
     */
    public interface SlideBackManager {
        Activity getSlideActivity();

        /** Whether the gesture is enabled for this screen. */
        boolean supportSlideBack();

        /** Whether this screen may be closed now. */
        boolean canBeSlideBack();
    }

    private final SlideBackManager manager;
    private final int edgeSize;
    private final int touchSlop;
    /**
     * tracking means the touch began at the left edge; dragging means it has since moved past the
     * slop, mostly sideways.
     */
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private ValueAnimator animator;

    public SwipeBackHelper(SlideBackManager manager) {
        this.manager = manager;
        Activity activity = manager.getSlideActivity();
        float density = activity.getResources().getDisplayMetrics().density;
        // A 20dp edge band: at density 3, a touch must begin within 60 px of the screen's left
        // edge.
        edgeSize = (int) (20 * density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Returns true when the event belongs to the gesture and must not reach the screen's views.
     */
    public boolean processTouchEvent(MotionEvent event) {
        if (!manager.supportSlideBack() || !manager.canBeSlideBack()) {
            return false;
        }
        View content = getContentView();
        if (content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Raw coordinates are screen-based, so the band is at the screen edge. A touch
                // that starts while a settle animation runs is not tracked.
                tracking = downX <= edgeSize && (animator == null || !animator.isRunning());
                dragging = false;
                // The down event always passes on, so the views below see a normal touch start
                // until the drag begins.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dx = event.getRawX() - downX;
                if (!dragging) {
                    // The drag begins only once the touch moves right farther than the touch slop
                    // and farther than it moves vertically. With a 24 px slop, dx 30 with dy 10
                    // starts it, but dx 30 with dy 40 does not.
                    if (dx > touchSlop && dx > Math.abs(event.getRawY() - downY)) {
                        dragging = true;
                    } else {
                        return false;
                    }
                }
                // Moving back past the start pins the content at 0 instead of shifting it left.
                content.setTranslationX(Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                tracking = false;
                dragging = false;
                if (!wasDragging) {
                    return false;
                }
                // Only a release can close: on a 1080 px wide content the view must lie past 360
                // px. A cancel always slides back.
                boolean close = event.getActionMasked() == MotionEvent.ACTION_UP
                        && content.getTranslationX() > content.getWidth() / 3f;
                settle(content, close);
                return true;
            default:
                // Other actions, such as a second pointer, are consumed only while a drag is under
                // way.
                return dragging;
        }
    }

    private void settle(final View content, final boolean close) {
        float target = close ? content.getWidth() : 0;
        animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                content.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (close) {
                    Activity activity = manager.getSlideActivity();
                    activity.finish();
                    // The content already lies off screen, so the activity closes with no
                    // transition animation.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }

    private View getContentView() {
        View decor = manager.getSlideActivity().getWindow().getDecorView();
        if (decor instanceof ViewGroup && ((ViewGroup) decor).getChildCount() > 0) {
            return ((ViewGroup) decor).getChildAt(0);
        }
        return null;
    }

    /**
     * Stops a running slide; called when the activity is destroyed.
     */
    public void release() {
        if (animator != null) {
            // Listeners are removed first because cancel also reports the animation's end, which
            // would otherwise finish the activity.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}
