/*
 * Keeps an activity's content from being covered when something hides a large part of the window,
 * by shrinking the content height to the visible area. install creates an instance whose
 * constructor registers a global layout listener on the first child of android.R.id.content. Each
 * layout pass goes through handleGlobalLayout to adjustContentHeight, which measures the visible
 * height with getVisibleHeight. It rewrites that child's layout params only when the measured
 * height has changed.
 */
package com.evmeto.tribe.lib.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYStatusBarUtil;

public class FixImmersive {
    public static PatchRedirect patchRedirect;

    public View contentView;
    public int lastVisibleHeight;
    public FrameLayout.LayoutParams contentLayoutParams;
    public Activity activity;

    /**
     * Requires setContentView to have run already: the content FrameLayout must have a child, and
     * that child's params are cast to FrameLayout.LayoutParams. The registered listener holds this
     * instance, which is why install keeps no reference to it.
     */
    public FixImmersive(Activity activity) {
        this.activity = activity;
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6374, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                handleGlobalLayout(FixImmersive.this);
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    public static void handleGlobalLayout(FixImmersive immersive) {
        if (PatchProxy.proxy(new Object[]{immersive}, null, patchRedirect, true, 6459, new Class[]{FixImmersive.class}, Void.TYPE).isSupport) {
            return;
        }
        immersive.adjustContentHeight();
    }

    public static void install(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 6456, new Class[]{Activity.class}, Void.TYPE).isSupport) {
            return;
        }
        new FixImmersive(activity);
    }


    private int getVisibleHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6458, new Class[0], Integer.TYPE);
        if (result.isSupport) {
            return (Integer) result.result;
        }
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The visible frame excludes the status bar, so its height is added back to compare
        // against the full root view height. Example: a frame with top 80 and bottom 1200 and a
        // status bar of 80 gives 1200.
        return (r.bottom - r.top) + DYStatusBarUtil.getStatusBarHeight(activity);
    }

    // Limits the content height to the visible area while something (e.g. the soft keyboard) covers more than a quarter of the root view
    private void adjustContentHeight() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6457, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first layout pass sets the height. Storing the new
        // value after requestLayout stops the layout pass that this request triggers from
        // adjusting again.
        if (visibleHeight != lastVisibleHeight) {
            int usableHeight = contentView.getRootView().getHeight();
            int heightDiff = usableHeight - visibleHeight;
            // usableHeight - heightDiff equals visibleHeight. Example: root 2000 and visible 1200
            // give a diff of 800, which is above 500, so the height becomes 1200. Visible 1950
            // gives a diff of 50, so the height is reset to 2000.
            if (heightDiff > usableHeight / 4) {
                contentLayoutParams.height = usableHeight - heightDiff;
            } else {
                contentLayoutParams.height = usableHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

}
