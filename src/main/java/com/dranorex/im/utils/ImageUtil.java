/*
 * Reads an image's pixel size through the app's content resolver, decoding bounds only so no
 * bitmap is allocated.
 */
package com.dranorex.im.utils;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.evmeto.lib.base.DYEnvConfig;

import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 读取图片宽高而不解码像素
     *
     * @return {宽, 高}，读不到时为{0, 0}
     */
    public static int[] getImageSize(Uri uri) {
        int[] size = new int[2];
        if (uri == null) {
            return size;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = DYEnvConfig.appContext.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any failure to open or read the stream yields {0, 0} instead of throwing.
            return size;
        }
        // BitmapFactory leaves these at -1 when the data can't be decoded, so they are clamped to
        // 0.
        size[0] = Math.max(options.outWidth, 0);
        size[1] = Math.max(options.outHeight, 0);
        return size;
    }
}
