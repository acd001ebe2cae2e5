/*
 * Turns a single tap on a RecyclerView into a call to a given click listener, with the
 * RecyclerView passed as the clicked view. bindClickListener builds a GestureDetector whose only
 * active callback is onSingleTapUp and installs a touch listener that feeds it each event. A
 * ViewGroup's own touch listener only sees events that no child consumed. Taps on clickable items
 * therefore do not reach it, while taps on blank space do.
 */
package cn.dalroro.gallery.community.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

public class RecyclerMarginClickHelper {
    public static PatchRedirect patchRedirect;

    /**
     * A null recyclerView or listener makes this a no-op; otherwise setOnTouchListener replaces
     * any touch listener already on the view.
     */
    public static void bindClickListener(final RecyclerView recyclerView, final View.OnClickListener listener) {
        if (PatchProxy.proxy(new Object[]{recyclerView, listener}, null, patchRedirect, true, 1521, new Class[]{RecyclerView.class, View.OnClickListener.class}, Void.TYPE).isSupport) {
            return;
        }
        if (recyclerView != null && listener != null) {
            final GestureDetector gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.OnGestureListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public boolean onDown(MotionEvent e) {
                    // Like every callback here it returns false, so the detector reports events as
                    // unhandled and the RecyclerView still scrolls and handles them itself.
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{e}, this, patchRedirect, false, 1611, new Class[]{MotionEvent.class}, Boolean.TYPE);
                    if (proxy.isSupport) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    // Runs on the up of a tap without movement beyond the touch slop; drags and
                    // long presses do not reach here.
                    listener.onClick(recyclerView);
                    // false keeps the up event going on to the RecyclerView.
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v, event}, this, patchRedirect, false, 1643, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                    if (proxy.isSupport) {
                        return ((Boolean) proxy.result).booleanValue();
                    }
                    if (v instanceof RecyclerView) {
                        // The detector's result, false for every event given these callbacks, is
                        // returned, so the touch is never consumed here.
                        return gestureDetector.onTouchEvent(event);
                    }
                    return false;
                }
            });
        }
    }
}
