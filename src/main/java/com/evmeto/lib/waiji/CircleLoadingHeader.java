/*
 * Draws a pull-to-refresh header for SmartRefreshLayout as a gray arc centred in a 60dp-high view.
 * onMoving stores the pull fraction and onStateChanged the refreshing flag; each then redraws, and
 * onDraw turns them into the arc. While refreshing, onDraw schedules the next frame itself, so the
 * spin runs until the state changes.
 */
package com.evmeto.lib.waiji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Refresh header: an arc that grows with the pull and spins while refreshing.
 */
public class CircleLoadingHeader extends View implements RefreshHeader {

    private static final int HEIGHT_DP = 60;
    private static final int CIRCLE_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float density;
    private float percent;
    private boolean refreshing;
    private float rotation;

    public CircleLoadingHeader(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec and height is fixed: at density 3 the header is 180 px
        // high.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (HEIGHT_DP * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = CIRCLE_DP * density / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The pull arc grows clockwise from the top, so percent 0.5 sweeps 180 degrees and a
        // percent above 1 stays a full circle. While refreshing, a fixed 270-degree arc turns
        // instead.
        float sweep = refreshing ? 270 : 360 * Math.min(percent, 1f);
        canvas.drawArc(arcBounds, rotation - 90, sweep, false, paint);
        if (refreshing) {
            // Each frame turns the arc 10 degrees, a full turn every 36 frames. Rotation is kept
            // when refreshing ends, so the next pull arc starts from that angle.
            rotation = (rotation + 10) % 360;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        refreshing = newState == RefreshState.Refreshing;
        invalidate();
    }
}
