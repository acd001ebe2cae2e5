/*
 * Lets a nested RecyclerView keep the drags it can scroll and hand the rest to its parent. On down
 * it claims the gesture and stores the start point. On each move it picks the larger of the
 * horizontal and vertical distance from that start, and it keeps the parent from intercepting only
 * while the list can still scroll in that direction. Up and cancel give interception back to the
 * parent.
 */
package cn.dalroro.gallery.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

public class InnerRecycleView extends RecyclerView {
    public static PatchRedirect patchRedirect;

    public InnerRecycleView(Context context) {
        super(context);
    }

    public InnerRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Touch-down point in view coordinates; every move is measured from here, not from the
     * previous move.
     */
    public int startX, startY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{ev}, this, patchRedirect, false, 1675, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return ((Boolean) proxy.result).booleanValue();
        }

        int endX, endY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                // 事件交给当前RV
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                endX = (int) ev.getX();
                endY = (int) ev.getY();
                // Example: down at (300, 50), move to (200, 60) gives disX 100 and disY 10, so the
                // horizontal branch asks canScrollHorizontally(100); once the list is at its end
                // that returns false and the parent may take over.
                int disX = Math.abs(endX - startX);
                int disY = Math.abs(endY - startY);
                // When disX equals disY neither branch runs, and the flag set by the earlier event
                // stays.
                if (disX > disY) {
                    // 水平滚动
                    getParent().requestDisallowInterceptTouchEvent(canScrollHorizontally(startX - endX));
                } else if (disY > disX) {
                    // 垂直滚动
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                }
                break;
            // Both end states release the parent, so the next gesture starts again from the down
            // handling.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
