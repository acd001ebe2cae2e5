/*
 * Pads every RecyclerView item by half of a density-scaled 10 dp on each of its four sides. Two
 * neighbouring items together leave a full 10 dp gap, both across and down.
 */
package com.evmeto.tribe.module.publish.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYDensityUtils;

public class PublishImageDecoration extends RecyclerView.ItemDecoration {
    public static PatchRedirect patchRedirect;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // When the proxy reports support, outRect is left as it was passed in.
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 5002, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupport) {
            return;
        }
        int itemDecoration = DYDensityUtils.dip2px(10.0f);
        int spacingDecoration = (DYDensityUtils.dip2px(10.0f)) / 2;

        // Integer halving rounds down. For example, if dip2px(10) returned 31, both
        // spacingDecoration and itemDecoration / 2 give 15, so neighbours end up 30 px apart.
        outRect.set(spacingDecoration, itemDecoration / 2, spacingDecoration, itemDecoration / 2);
    }
}
