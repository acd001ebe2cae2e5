/*
 * Holds a single FIT_CENTER ImageView child. showImage always calls release first, then either
 * lets Glide load an animated file or decodes a still one itself in two passes (bounds only, then
 * with a power-of-two sample size) and rotates it by its EXIF orientation. The bitmap it decodes
 * is kept in a field so the next showImage or release can recycle it.
 */
package com.evmeto.previewimage.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Shows one image file fitted into the view. Still images are decoded at no more than the screen
 * size (so very large files fit in memory) and turned upright; animated ones (gif) go through Glide.
 */
public class BigImageView extends FrameLayout {

    private final ImageView imageView;
    /**
     * Set only for images decoded here; Glide-loaded images leave it null.
     */
    private Bitmap bitmap;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * @param animated true for formats BitmapFactory would show as a still frame (gif); those are
     *                 handed to Glide.
     */
    public void showImage(File file, boolean animated) {
        // Done first, so an older image does not stay visible when the new file is missing or
        // cannot be decoded.
        release();
        if (file == null || !file.exists()) {
            return;
        }
        if (animated) {
            Glide.with(imageView).load(file).into(imageView);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int sample = 1;
        // Doubles the sample while a further halving would still leave the width at least the
        // screen width or the height at least the screen height; a 4000x3000 file on a 1080x1920
        // screen gets 2 and decodes at about 2000x1500.
        while (options.outWidth / (sample * 2) >= dm.widthPixels || options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // A file BitmapFactory cannot decode leaves the view empty.
        if (decoded == null) {
            return;
        }
        int degree = rotationOf(file);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            // createBitmap may hand back its source unchanged, so the source is recycled only when
            // a new bitmap came back.
            if (rotated != decoded) {
                decoded.recycle();
            }
            decoded = rotated;
        }
        bitmap = decoded;
        imageView.setImageBitmap(bitmap);
    }

    private static int rotationOf(File file) {
        try {
            // Only the three plain rotations are mapped; mirrored orientations, and files whose
            // EXIF cannot be read, give 0.
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public void release() {
        // Cancels a pending Glide load so it cannot land on the view after a newer image.
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
        // Only the bitmap this view decoded is recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
