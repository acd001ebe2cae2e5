/*
 * Small stateless helpers for the picker: MIME and EXIF checks, bitmap rotation, grid cell sizing
 * from the screen width, a camera probe and file size text. The only value they share is
 * GRID_COLUMNS, which getImageItemWidth uses.
 */
package com.evmeto.ybimagepicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.util.Locale;

/**
 * Image and screen helpers of the picker.
 */
public class ImageUtil {

    /** Columns of the picker grid. */
    private static final int GRID_COLUMNS = 4;

    public static boolean isGif(String mimeType) {
        // Case-insensitive; a null type gives false.
        return "image/gif".equalsIgnoreCase(mimeType);
    }

    /** Rotation the EXIF orientation tag asks for: 0, 90, 180 or 270. */
    public static int getRotateDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations also fall here and count as 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read is treated as unrotated rather than failing.
            return 0;
        }
    }

    /** Returns bitmap itself for 0 degrees or a null bitmap, else a rotated copy. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input bitmap is recycled whenever a new one is made. After the call the caller owns
        // only the returned bitmap and must not draw the one passed in.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** Side of one square grid cell: the screen width shared by the columns, 2dp apart. */
    public static int getImageItemWidth(Activity activity) {
        int screenWidth = getScreenWidth(activity);
        // A 1080-pixel-wide screen at density 3 gives a space of 6, and (1080 - 3 x 6) / 4 = 265
        // after truncating 265.5.
        int space = (int) (2 * activity.getResources().getDisplayMetrics().density);
        return (screenWidth - space * (GRID_COLUMNS - 1)) / GRID_COLUMNS;
    }

    /** Probes the camera by opening it once; used below API 23 where no runtime check exists. */
    public static boolean isCameraCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            // A failure in open or in the parameter round trip both report false, and the camera
            // is released in finally either way.
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static int getDisplayWidth(Activity activity) {
        // Uses the resources' display metrics, which can be narrower than getScreenWidth's real
        // display size when system bars take part of the screen.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    /** Byte count as B, KB, MB or GB with one decimal, e.g. 1536 gives "1.5KB". */
    public static String formatFileSize(long size) {
        // Below 1024 the exact count shows, so 1023 gives "1023B". 1048576 gives "1.0MB", and
        // anything from 1 GiB up stays in GB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fGB", size / 1024f / 1024f / 1024f);
    }
}
