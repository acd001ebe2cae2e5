/*
 * Wraps a single RecyclerView and lets the user drag it sideways past its ends, moving the list by
 * 0.3 of the finger's travel and springing it back afterwards. onFinishInflate takes child 0 as
 * the list, and onLayout records its resting bounds in contentRect. dispatchTouchEvent compares
 * each move with the list's edges; while dragging it shifts the list with layout calls and cancels
 * the child's gesture, and otherwise it passes events on. resetPosition restores the recorded
 * bounds with a 400 ms translate animation, and a ScrollListener hears each offset.
 */
package com.dranorex.module.gallery.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.orhanobut.logger.MasterLog;

/**
 * 一个可以左右滑动的容器，只能包含一个 RecyclerView
 */
public class OverScrollLayout extends LinearLayout {

    public static PatchRedirect patchRedirect;

    // 越界拖动时位移的缩放比例
    public static final float SCROLL_RATIO = 0.3F;
    // 回弹动画时长
    public static final int SCROLL_DURATION = 400;
    // 子View初始的位置和尺寸
    public Rect contentRect = new Rect();
    // 容器的第一个子View
    public RecyclerView recyclerView;
    // 是否发生了位移
    public boolean isMoved = false;
    // 事件是否交给子View处理
    public boolean passToChild = false;
    // 手指按到屏幕的位置
    public float touchDownX;
    // 越界滑动回调
    public ScrollListener scrollListener;

    public OverScrollLayout(Context context) {
        this(context, null);
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 越界滑动回调，value 为 -1 表示已回弹
    public interface ScrollListener {
        PatchRedirect patchRedirect = null;

        /**
         * value is the scaled pixel shift applied to the list, 0 when the list is not being
         * dragged or on cancel, and -1 after a release or an out-of-bounds touch; slideFromLeft is
         * true for a rightward drag at the left end.
         */
        void onOverScroll(int value, boolean slideFromLeft);
    }

    //是否到了最左端
    private boolean isAtLeftEdge() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 538, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        // canScrollHorizontally(-1) is false once the list cannot scroll any further toward its
        // start, which means it sits at its left end.
        return !recyclerView.canScrollHorizontally(-1);
    }

    //是否到了最右端
    private boolean isAtRightEdge() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 539, new Class[0], Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        // canScrollHorizontally(1) is false once nothing more can scroll in from the right.
        return !recyclerView.canScrollHorizontally(1);
    }

    private void dispatchCancelEvent(MotionEvent motionEvent) {
        if (PatchProxy.proxy(new Object[]{motionEvent}, this, patchRedirect, false, 536, new Class[]{MotionEvent.class}, Void.TYPE).isSupport) {
            return;
        }
        // Rewriting the action to ACTION_CANCEL and sending it through the normal LinearLayout
        // dispatch makes the list drop its current gesture, so it does not scroll while the
        // container drags it; the event object keeps the cancel action afterwards.
        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(motionEvent);

    }

    private void resetPosition() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 537, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // 执行将 recyclerView 从当前位置移回原位的平移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(
                recyclerView.getLeft() - contentRect.left, 0, 0, 0
        );
        // fromXDelta is how far the list sits from its resting left, for example 30 px after a 100
        // px drag, and it animates to 0 over 400 ms.
        translateAnimation.setDuration(SCROLL_DURATION);
        recyclerView.startAnimation(translateAnimation);

        // The real layout snaps back at once and only the animation draws the slide, so hit
        // testing already uses the resting bounds.
        recyclerView.layout(
                contentRect.left,
                contentRect.top,
                contentRect.right,
                contentRect.bottom
        );
        // Clearing isMoved stops a later out-of-bounds touch or release from springing back again.
        isMoved = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 535, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        // 触摸点超出左右边界就回弹
        if (event.getX() >= contentRect.right || event.getX() <= contentRect.left) {
            MasterLog.d("wuhd", "isMoved = " + isMoved);
            // Only a dragged list springs back, but the event is consumed either way, so the list
            // never sees touches on or past its recorded left or right edge.
            if (isMoved) {
                resetPosition();
                if (scrollListener != null) {
                    scrollListener.onOverScroll(-1, true);
                }
            }
            return true;
        }
        // getAction is compared whole, so a second finger's pointer-down and pointer-up actions
        // fall to the default branch and are consumed.
        int action = event.getAction();
        switch (action) {
            // ACTION_DOWN has no break: it records touchDownX and falls into the move branch,
            // where offsetX is 0, so it takes the pass-through path.
            case MotionEvent.ACTION_DOWN:
                //当前触摸的x
                touchDownX = event.getX();
                //touch的x减去按下屏幕时候的x
            case MotionEvent.ACTION_MOVE:
                // x 轴方向移动了多少像素
                int offsetX = (int) (event.getX() - touchDownX);
                boolean slideState = false, slideRightState = false;
                // A positive offset is a rightward drag, which only overscrolls when the list is
                // already at its left end; a negative offset needs the right end.
                if (offsetX > 0 && isAtLeftEdge()) {
                    slideState = true;
                }
                if (offsetX < 0 && isAtRightEdge()) {
                    slideRightState = true;
                }

                // 列表已滑到两端时才拖动列表本身
                if (slideState || slideRightState) {
                    // 向子View分发取消事件
                    dispatchCancelEvent(event);
                    // 按比例缩小位移后移动列表
                    int translateValue = (int) (offsetX * SCROLL_RATIO);
                    // For a 100 px rightward drag at the left end, 100 * 0.3 = 30, so the list is
                    // laid out 30 px right of its recorded bounds; a -50 px drag gives -15.
                    recyclerView.layout(
                            contentRect.left + translateValue,
                            contentRect.top,
                            contentRect.right + translateValue,
                            contentRect.bottom
                    );
                    if (scrollListener != null) {
                        scrollListener.onOverScroll(translateValue, slideState);
                    }
                    isMoved = true;
                    passToChild = false;
                    // Returning here without resetting touchDownX keeps the offset cumulative for
                    // the next move.
                    return true;
                } else {
                    if (scrollListener != null) {
                        // While the list scrolls itself the listener gets 0, with the previous
                        // isMoved as the direction flag.
                        scrollListener.onOverScroll(0, isMoved);
                    }
                }
                touchDownX = event.getX();
                isMoved = false;
                // passToChild records that this gesture went to the list, so ACTION_UP is
                // forwarded to it too.
                passToChild = true;
                return super.dispatchTouchEvent(event);
            case MotionEvent.ACTION_UP:
                // The sign of the final travel picks the direction flag sent with -1; a positive
                // value means the drag ran rightward.
                final int scrollValue = (int) (event.getX() - touchDownX);
                if (isMoved) {
                    resetPosition();
                    if (scrollListener != null) {
                        scrollListener.onOverScroll(-1, scrollValue > 0);
                    }
                }
                // After a drag passToChild is false, so the up event is consumed here without
                // reaching the list; otherwise the list's own result is returned.
                if (!passToChild || super.dispatchTouchEvent(event))
                    return true;
                else
                    return false;
            // A cancel puts the list back in place and is passed on to the list.
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    resetPosition();
                    if (scrollListener != null) {
                        // Unlike a release, a cancel reports 0 instead of -1.
                        scrollListener.onOverScroll(0, event.getX() - touchDownX > 0);
                    }
                }
                return super.dispatchTouchEvent(event);
            // Every other action is consumed and not passed to the list.
            default:
                return true;
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 533, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onFinishInflate();
        // The first child must be a RecyclerView or the cast fails; the edge checks and layout
        // calls all go through this reference.
        recyclerView = (RecyclerView) getChildAt(0);
    }

    // 记录列表的初始位置和尺寸
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, patchRedirect, false, 534, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Bounds are read after the normal layout, so contentRect holds the resting position that
        // drags offset from and resetPosition returns to.
        super.onLayout(changed, left, top, right, bottom);
        contentRect.set(
                recyclerView.getLeft(),
                recyclerView.getTop(),
                recyclerView.getRight(),
                recyclerView.getBottom()
        );
    }

    /**
     * Only one listener is held and a later call replaces it; null turns callbacks off, since
     * every call site checks for null.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
