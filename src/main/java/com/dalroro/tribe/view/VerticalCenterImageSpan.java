/*
 * Places an inline image so its vertical centre lines up with the middle of the text, between
 * ascent and descent, instead of resting on the baseline. getSize widens the line's font metrics
 * around that middle so a tall image fits. draw shifts the canvas to the same middle before
 * drawing. Both read the image size from the bounds set in the constructor.
 */
package com.dalroro.tribe.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan whose drawable is centred on the text line instead of sitting on the baseline.
 */
public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Drawable drawable) {
        super(drawable);
        // Bounds are fixed at the drawable's intrinsic size, and getSize and draw read width and
        // height from them.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            // Ascent is negative, so this is the text's middle measured from the baseline; ascent
            // -20 and descent 6 give -7.
            int textCenter = (textMetrics.descent + textMetrics.ascent) / 2;
            // With a 30 px image this sets ascent to -22 and descent to 8, so the line keeps room
            // for the whole image around the text's middle.
            fm.ascent = textCenter - height / 2;
            fm.top = fm.ascent;
            fm.descent = textCenter + height / 2;
            fm.bottom = fm.descent;
        }
        // The span advances by the image width, since the bounds start at x = 0.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
        int lineCenter = y + (textMetrics.descent + textMetrics.ascent) / 2;
        int translateY = lineCenter - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
