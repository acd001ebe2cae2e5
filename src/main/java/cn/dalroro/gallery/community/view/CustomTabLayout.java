/*
 * Keeps a horizontally scrolling tab strip from losing its drags to a scrolling parent. On down it
 * claims the gesture and records raw screen coordinates. On each move it compares only the step
 * since the previous event: if that step is at least as wide as it is tall and the strip is at
 * least screen-wide, the parent is kept from intercepting, otherwise it may intercept. Events then
 * go on to SlidingTabLayout as usual.
 */
package cn.dalroro.gallery.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evmeto.lib.DYFlycoTabLayout.SlidingTabLayout;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYWindowUtils;

public class CustomTabLayout extends SlidingTabLayout {

    public static PatchRedirect patchRedirect;
    // 记录上一次触摸事件的X,Y坐标
    public int lastX = -1;
    /**
     * -1 means no touch has been recorded yet.
     */
    public int lastY = -1;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ev}, this, patchRedirect, false, 1492, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return ((Boolean) proxy.result).booleanValue();
        }

        // Raw coordinates are in screen space, so they do not shift when the view itself moves
        // under the finger.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // Reset on every call, so dealtX and dealtY hold one step, not a running total.
        int dealtX = 0;
        int dealtY = 0;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 保证子View能够接收到Action_move事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: last (100, 200), now (110, 204) gives dealtX 10 and dealtY 4, so a
                // strip at least screen-wide keeps the gesture.
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);
                // 横向滑动且宽度不小于屏幕宽度时，禁止父容器拦截
                if (dealtX >= dealtY && getWidth() >= DYWindowUtils.getScreenWidth()) {
                    // Ties count as horizontal: a step of 5 by 5 also lands here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // A strip narrower than the screen lets the parent intercept even on
                    // horizontal steps.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        // Up and cancel reach here without touching the parent's intercept flag.
        return super.dispatchTouchEvent(ev);
    }

}
