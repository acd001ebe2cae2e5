/*
 * Keeps the definition list and the picked index, and mirrors both into the panel views.
 * setDefinitionList must come first: it rebuilds one TextView per definition, each tagged with its
 * index, and resets the pick to the first entry. setCurrentBitRate and clicks then move the pick,
 * and both repaint through updateSelected. A click on a new entry tells the listener either to
 * switch bit rate for a dash entry or to open a url for a plain one.
 */
package com.dranorex.player.definition;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the horizontal definition panel with one entry per definition, marks the current one and
 * reports a pick to the listener. The definition button shows the current definition's name.
 */
public class DefinitionManager implements View.OnClickListener {
    public static final int SELECTED_COLOR = Color.parseColor("#FF436B");

    public ViewGroup definitionLayout;
    public TextView definitionText;
    public List<DefinitionInfo> definitions = new ArrayList<>();
    public int currentIndex;
    public OnDefinitionInfoChangeListener listener;

    public DefinitionManager(ViewGroup definitionLayout, TextView definitionText) {
        this.definitionLayout = definitionLayout;
        this.definitionText = definitionText;
    }

    public void setListener(OnDefinitionInfoChangeListener listener) {
        this.listener = listener;
    }

    public void setDefinitionLayoutVisible(boolean visible) {
        definitionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isLayoutHidden() {
        return definitionLayout.getVisibility() != View.VISIBLE;
    }

    public void setDefinitionList(List<DefinitionInfo> list) {
        // A null list becomes an empty one, so later size checks and lookups never meet null.
        definitions = list == null ? new ArrayList<DefinitionInfo>() : list;
        currentIndex = 0;
        definitionLayout.removeAllViews();
        for (int i = 0; i < definitions.size(); i++) {
            TextView item = new TextView(definitionLayout.getContext());
            item.setText(definitions.get(i).name);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER);
            // The padding is in pixels, not dp.
            item.setPadding(0, 24, 0, 24);
            // onClick reads this tag back as the index, so the child order must match the order of
            // definitions.
            item.setTag(i);
            item.setOnClickListener(this);
            definitionLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // One definition leaves nothing to pick.
        definitionText.setVisibility(definitions.size() > 1 ? View.VISIBLE : View.GONE);
        updateSelected();
    }

    /**
     * Marks the definition with this bit rate as the current one.
     */
    public void setCurrentBitRate(int bitRate) {
        // An unknown bit rate leaves the current pick unchanged; when two entries share a rate,
        // the first one wins.
        for (int i = 0; i < definitions.size(); i++) {
            if (definitions.get(i).bitRate == bitRate) {
                currentIndex = i;
                updateSelected();
                return;
            }
        }
    }

    private void updateSelected() {
        for (int i = 0; i < definitionLayout.getChildCount(); i++) {
            ((TextView) definitionLayout.getChildAt(i)).setTextColor(i == currentIndex ? SELECTED_COLOR : Color.WHITE);
        }
        // Guards the empty list, where currentIndex 0 has no entry; the button text then keeps its
        // old name.
        if (currentIndex < definitions.size()) {
            definitionText.setText(definitions.get(currentIndex).name);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // A tap on the entry already current does nothing and reaches no listener.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        // The selection repaints even when no listener is set.
        updateSelected();
        DefinitionInfo info = definitions.get(index);
        if (listener == null) {
            return;
        }
        if (info.dash) {
            listener.onBitRateChanged(info.bitRate, info.url);
        } else {
            listener.onUrlSet(info.name, info.url);
        }
    }
}
