/*
 * SimpleDraweeView subclass that routes ImageView-style setters to the Fresco hierarchy. The
 * placeholder, the overlay and the scale type all go through getHierarchy, and platform scale
 * types are translated to Fresco's own. The constructors only pass through to the parent.
 */
package com.evmeto.lib.image.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: a Fresco drawee view that DYImageLoader loads into.
 */
public class DYImageView extends SimpleDraweeView {

    public DYImageView(Context context) {
        super(context);
    }

    public DYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DYImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlaceholderImage(Drawable drawable) {
        getHierarchy().setPlaceholderImage(drawable);
    }

    public void setActualImageScaleType(ImageView.ScaleType scaleType) {
        // Only the actual image's scale type changes; the placeholder and the other layers keep
        // theirs.
        getHierarchy().setActualImageScaleType(toFrescoScaleType(scaleType));
    }

    /**
     * Shows the drawable over the image.
     */
    public void setDYForeground(Drawable drawable) {
        getHierarchy().setOverlayImage(drawable);
    }

    private static ScalingUtils.ScaleType toFrescoScaleType(ImageView.ScaleType scaleType) {
        // A null scale type throws NullPointerException at the switch.
        switch (scaleType) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            // MATRIX and any other unlisted value fall to CENTER_CROP.
            case CENTER_CROP:
            default:
                return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }
}
