/*
 * Wraps a caller's adapter in a white ListView shown as a full-width popup and forwards each row
 * tap to an OnItemClickListener. Nothing here reacts to a tap beyond forwarding it. setSelection
 * lets the caller scroll to a given row.
 */
package com.evmeto.ybimagepicker.image_picker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down list of folders under the picker's top bar. Each row comes from the given adapter;
 * a tap is passed to the OnItemClickListener, which dismisses the popup itself.
 */
public class PopupWindowFolder extends PopupWindow {

    private final ListView listView;
    /**
     * Null until set; taps are ignored until then.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    public PopupWindowFolder(Context context, BaseAdapter adapter) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // At most about two thirds of the screen, so the grid stays visible below.
        int maxHeight = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
        setHeight(maxHeight);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Scrolls the list to the given row. */
    public void setSelection(int position) {
        // Passed straight to ListView.setSelection, so the index is an adapter position.
        listView.setSelection(position);
    }
}
