// Stand-in for ChipsLayoutManager (com.beloo.widget:ChipsLayoutManager, not served): a flow layout manager that puts items in rows, left to right, wrapping at the width or at the row limit.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private int childGravity = Gravity.CENTER_VERTICAL;
    private int maxViewsInRow = Integer.MAX_VALUE;
    private int orientation = HORIZONTAL;
    private boolean scrollingEnabled = true;
    private boolean withLastRow = false;
    private int verticalOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public class Builder {
        private Builder() {
        }

        public Builder setChildGravity(int gravity) {
            childGravity = gravity;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            maxViewsInRow = max > 0 ? max : Integer.MAX_VALUE;
            return this;
        }

        /**
         * In the library VERTICAL lays items out in columns that scroll sideways; this stub always
         * lays out rows, and VERTICAL only turns vertical scrolling off.
         */
        public Builder setOrientation(int value) {
            orientation = value;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        /**
         * Stored but never read in this stub, which has no row strategy; in the library it says
         * whether that strategy also applies to the last row.
         */
        public Builder withLastRow(boolean value) {
            withLastRow = value;
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            verticalOffset = 0;
            contentHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        int inRow = 0;
        int rowStart = 0;
        View[] views = new View[count];
        // Lays out and attaches every item at once, and scrolling only shifts them; the library
        // adds and recycles views as they enter and leave the screen.
        for (int i = 0; i < count; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int fullW = w + lp.leftMargin + lp.rightMargin;
            int fullH = h + lp.topMargin + lp.bottomMargin;
            if (inRow > 0 && (x + fullW > right || inRow >= maxViewsInRow)) {
                alignRow(views, rowStart, i, rowHeight);
                x = left;
                y += rowHeight;
                rowHeight = 0;
                inRow = 0;
                rowStart = i;
            }
            views[i] = child;
            layoutDecoratedWithMargins(child, x, y - verticalOffset, x + fullW, y + fullH - verticalOffset);
            x += fullW;
            rowHeight = Math.max(rowHeight, fullH);
            inRow++;
        }
        alignRow(views, rowStart, count, rowHeight);
        contentHeight = y + rowHeight + getPaddingBottom();
        int maxOffset = Math.max(0, contentHeight - getHeight());
        if (verticalOffset > maxOffset) {
            offsetChildrenVertical(verticalOffset - maxOffset);
            verticalOffset = maxOffset;
        }
    }

    // Places each child of a row within the row height by the vertical part of the child gravity.
    private void alignRow(View[] views, int from, int to, int rowHeight) {
        int vertical = childGravity & Gravity.VERTICAL_GRAVITY_MASK;
        for (int i = from; i < to; i++) {
            View child = views[i];
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int space = rowHeight - getDecoratedMeasuredHeight(child) - lp.topMargin - lp.bottomMargin;
            int shift = vertical == Gravity.BOTTOM ? space : vertical == Gravity.TOP ? 0 : space / 2;
            if (shift > 0) {
                child.offsetTopAndBottom(shift);
            }
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && orientation == HORIZONTAL;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int target = Math.max(0, Math.min(maxOffset, verticalOffset + dy));
        int consumed = target - verticalOffset;
        if (consumed != 0) {
            verticalOffset = target;
            offsetChildrenVertical(-consumed);
        }
        return consumed;
    }
}
