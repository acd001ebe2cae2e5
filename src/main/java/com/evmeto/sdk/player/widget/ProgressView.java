/*
 * Draws a horizontal progress bar from three child views found after inflation: a played bar, a
 * secondary bar and a background. Each update turns progress / max into a pixel width of the
 * current measured width. The bar then gets new layout params that are 3 dp high and vertically
 * centered. Comment markers, given in the same unit as the duration, are added once as small
 * images placed along the bar and stay until clearDanmuPoints removes them. max must be positive
 * and the view must have been measured before any update takes effect.
 */
package com.evmeto.sdk.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.player.R;

import java.util.ArrayList;
import java.util.List;

public class ProgressView extends RelativeLayout {
    public static PatchRedirect patchRedirect;

    /**
     * While max is 0 or less, both progress bars keep their current size.
     */
    public int max = 0;

    public View secondaryProgressView;
    public View firstProgressView;
    public View backgroundProgressView;

    public RelativeLayout.LayoutParams secondaryParams;
    public RelativeLayout.LayoutParams progressParams;

    /**
     * Kept for creating marker views and converting dp to pixels.
     */
    public Context context;

    public int measuredWidth;

    /**
     * 弹幕点数据
     */
    public List<Integer> danmuPoints = new ArrayList<>();

    /**
     * Marker views added to this layout, kept so clearDanmuPoints removes exactly these children.
     */
    public List<ImageView> danmuPointViews = new ArrayList<>();

    /**
     * 是否已绘制弹幕点
     */
    public boolean danmuPointsDrawn = false;

    public ProgressView(Context context) {
        super(context);
        this.context = context;
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 588, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onFinishInflate();
        // The lookups run only after XML inflation completes, so a view built in code without
        // these children has null bars.
        initProgressViews();
    }

    private void initProgressViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 589, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        secondaryProgressView = findViewById(R.id.second_progress);
        firstProgressView = findViewById(R.id.first_progress);
        backgroundProgressView = findViewById(R.id.bg_progress);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgressColors(int firstProgressColor, int secondProgressColor, int backgroundColor) {
        if (PatchProxy.proxy(new Object[]{new Integer(firstProgressColor), new Integer(secondProgressColor), new Integer(backgroundColor)}, this, patchRedirect, false, 591, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        firstProgressView.setBackgroundColor(firstProgressColor);
        secondaryProgressView.setBackgroundColor(secondProgressColor);
        backgroundProgressView.setBackgroundColor(backgroundColor);
    }

    public void updateProgressAndDanmu(int progress, int duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress), new Integer(duration)}, this, patchRedirect, false, 590, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        // The played bar is updated on every call; markers are drawn only on the first call that
        // passes the checks in drawDanmuPoints.
        updateFirstProgress(progress);
        drawDanmuPoints(duration);
    }

    /**
     * 展示弹幕点
     *
     * @param duration 时长
     */
    private void drawDanmuPoints(int duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(duration)}, this, patchRedirect, false, 596, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        if (danmuPointsDrawn) {
            return;
        }
        if (danmuPoints == null || danmuPoints.isEmpty()) {
            return;
        }
        if (duration <= 0) {
            return;
        }
        // Returning before the flag is set lets a later update try again once the view has been
        // measured.
        measuredWidth = getMeasuredWidth();
        if (measuredWidth == 0) {
            return;
        }

        for (Integer pSec : danmuPoints) {
            // Points after the end, and points at 3 or less, are skipped.
            if (pSec == null || pSec > duration || pSec <= 3) {
                continue;
            }
            ImageView mImageView = new ImageView(context);
            mImageView.setImageResource(R.drawable.icon_danma_point);
            RelativeLayout.LayoutParams mParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, 12));
            // The left margin is the point's share of the width: a point at 30 with duration 120
            // on an 800 px bar sits 200 px from the left edge.
            mParams.setMargins((int) (pSec * 1.0 / duration * measuredWidth), 0, 0, 0);
            mParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mImageView.setLayoutParams(mParams);
            danmuPointViews.add(mImageView);
            addView(mImageView);
        }

        danmuPointsDrawn = true;
    }

    /**
     * 清除弹幕点
     */
    public void clearDanmuPoints() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 597, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        // Resetting the flag lets the next updateProgressAndDanmu draw markers again once new data
        // is set.
        danmuPointsDrawn = false;
        if (danmuPointViews != null && !danmuPointViews.isEmpty()) {
            for (int i = 0; i < danmuPointViews.size(); i++) {
                removeView(danmuPointViews.get(i));
            }
        }
        danmuPointViews.clear();
        // setDanmuPointData keeps the caller's list itself, so this also empties that list; set
        // new data after clearing, not before.
        danmuPoints.clear();
    }

    public int dpToPx(Context context, float dp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Float(dp)}, this, patchRedirect, false, 595, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        if (result.isSupport) {
            return (Integer) result.result;
        }

        // The cast truncates: 3 dp at density 1.5 gives 4.5, which becomes 4 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void setProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, patchRedirect, false, 592, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        // Updates only the played bar; markers are untouched.
        updateFirstProgress(progress);
    }

    public void setSecondaryProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, patchRedirect, false, 594, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        measuredWidth = getMeasuredWidth();
        if (max > 0 && measuredWidth > 0) {
            // Unlike the played bar, this width is not limited to 0..measuredWidth.
            secondaryParams =
                    new RelativeLayout.LayoutParams((int) (progress * 1.0 / max * measuredWidth), dpToPx(context, 3));
            secondaryParams.addRule(RelativeLayout.CENTER_VERTICAL);
            secondaryProgressView.setLayoutParams(secondaryParams);
        }
    }

    private void updateFirstProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, patchRedirect, false, 593, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        measuredWidth = getMeasuredWidth();
        if (max > 0 && measuredWidth > 0) {
            // E.g. 45 of 90 on a 600 px bar gives 300 px; 100 of 90 gives 666, clamped to 600, and
            // negative progress gives 0.
            int firstProgressWidth = (int) (progress * 1.0 / max * measuredWidth);
            if (firstProgressWidth > measuredWidth) {
                firstProgressWidth = measuredWidth;
            } else if (firstProgressWidth < 0) {
                firstProgressWidth = 0;
            }
            progressParams = new RelativeLayout.LayoutParams(firstProgressWidth, dpToPx(context, 3));
            progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
            firstProgressView.setLayoutParams(progressParams);
        }
    }

    public void setDanmuPointData(List<Integer> danmuPointData) {
        // Null is ignored and the previous list is kept. Otherwise the list is stored by reference
        // without a copy, and markers already drawn are not redrawn until clearDanmuPoints runs.
        if (danmuPointData != null) {
            this.danmuPoints = danmuPointData;
        }
    }
}
