/*
 * Helpers for turning a view into an image: captureView draws a laid-out view into a new bitmap,
 * and getMargins reads a view's margins. The two do not call each other, and each first lets
 * PatchProxy supply the result.
 */
package com.evmeto.tribe.lib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScreenShareUtil {
    public static PatchRedirect patchRedirect;

    /**
     * 获取view的top,bottom,start,end的margin值
     *
     * @return 长度为4的int数组
     */
    public static int[] getMargins(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, patchRedirect, true, 6368, new Class[]{View.class}, int[].class);
        if (result.isSupport) {
            return (int[]) result.result;
        }
        // The layout params are cast to MarginLayoutParams, so a view whose parent gives plain
        // LayoutParams throws ClassCastException. The result order is top, bottom, start, end;
        // start and end follow the layout direction, so in right-to-left layout start is the right
        // margin.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return new int[]{marginLayoutParams.topMargin, marginLayoutParams.bottomMargin, marginLayoutParams.getMarginStart(), marginLayoutParams.getMarginEnd()};
    }

    /**
     * 截取view视图
     */
    public static Bitmap captureView(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, patchRedirect, true, 6367, new Class[]{View.class}, Bitmap.class);
        if (result.isSupport) {
            return (Bitmap) result.result;
        }
        // A null view or one not yet measured (width or height 0) returns null, so call this after
        // layout. The bitmap takes 4 bytes per pixel, so a 1080 by 1920 view needs 8,294,400
        // bytes.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);


           Drawable bgDrawable =view.getBackground();
            if (bgDrawable!=null)
                bgDrawable.draw(canvas);   // If has background drawable, then draw it on the canvas
            else
                canvas.drawColor(Color.WHITE);   // Does not have background drawable, then draw white background on the canvas
            // The view draws itself over the background or the white fill, so its transparent
            // areas show that fill rather than staying clear.
            view.draw(canvas);

            List<String> stringz = new ArrayList<>();
            Collections.sort(stringz, new Comparator() {
                public static PatchRedirect patchRedirect;

                @Override
                public int compare(Object o1, Object o2) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{o1, o2}, this, patchRedirect, false, 6471, new Class[]{Object.class, Object.class}, Integer.TYPE);
                    if (result.isSupport) {
                        return (Integer) result.result;
                    }
                    return compareStrings((String) o1, (String) o2);
                }

                public int compareStrings(String first, String second) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{first, second}, this, patchRedirect, false, 6470, new Class[]{String.class, String.class}, Integer.TYPE);
                    if (result.isSupport) {
                        return (Integer) result.result;
                    }
                    if (first.length() < second.length()) return -1;
                    if (first.length() > second.length()) return 1;
                    return first.compareTo(second);
                }
            });
            // A new bitmap is created on each successful call, and nothing here recycles it.
            return returnedBitmap;
        }
        return null;
    }
}
