/*
 * Builds one FrameLayout per adapter page inside a horizontal LinearLayout, with the title as
 * child 0 and the dot as child 1; getTitleView and setDotVisible rely on that order. A page change
 * listener feeds the pager's position and offset into currentTab and currentPositionOffset.
 * scrollToCurrentTab uses these to keep the tab centred, and onDraw uses them to slide the
 * indicator between tabs. Clicks travel the other way, through setCurrentTab to the pager.
 */
package com.evmeto.lib.DYFlycoTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable tab strip bound to a ViewPager: one tab per page title, an indicator under the
 * current tab, and an optional red dot on each tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    /**
     * Pixels per dp, used to turn the fixed dp sizes below into pixels: at density 3, the 12 dp
     * tab padding is 36 px.
     */
    private final float density;
    /** tabs whose dot is shown; kept across rebuilds of the tabs */
    private final SparseArray<Boolean> initSetMap = new SparseArray<>();
    /**
     * Two equal colours by default, so the gradient looks solid.
     */
    private int[] indicatorColors = {Color.parseColor("#996CF5"), Color.parseColor("#996CF5")};
    private ViewPager viewPager;
    private int currentTab;
    private float currentPositionOffset;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left of the scroll, and positionOffset is the fraction
            // toward the next page, from 0 up to but not including 1. Together they drive both the
            // scroll and the indicator.
            currentTab = position;
            currentPositionOffset = positionOffset;
            scrollToCurrentTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Restyles the titles only; the indicator position follows from onPageScrolled.
            updateTabSelection(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        // Fill viewport stretches the tab row to the view's width when the tabs are narrower than
        // it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this line the indicator would never be
        // drawn.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // The old pager loses the listener, so only the current pager moves the tabs.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's page titles.
     */
    public void notifyDataSetChanged() {
        // All tabs are rebuilt from scratch; dot state survives only through initSetMap.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // With no pager or no adapter, the strip is left empty.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty label.
            addTab(i, title == null ? "" : title.toString());
        }
        // The selection is taken from the pager afterwards, since the old tab views are gone.
        currentTab = viewPager == null ? 0 : viewPager.getCurrentItem();
        updateTabSelection(currentTab);
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        int padding = (int) (12 * density);
        tab.setPadding(padding, 0, padding, 0);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setGravity(Gravity.CENTER);
        tab.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        View dot = new View(getContext());
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(Color.parseColor("#FF3B30"));
        dot.setBackground(dotShape);
        int dotSize = (int) (6 * density);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END);
        dotParams.topMargin = (int) (8 * density);
        // Dots shown before a rebuild, or before the tab existed, come back here from initSetMap.
        dot.setVisibility(initSetMap.get(position, false) ? View.VISIBLE : View.GONE);
        tab.addView(dot, dotParams);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so a click selects that tab and moves the pager
                // smoothly.
                setCurrentTab(position);
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView titleView = getTitleView(i);
            boolean selected = i == position;
            titleView.setTextColor(selected ? Color.parseColor("#121212") : Color.parseColor("#999999"));
            titleView.getPaint().setFakeBoldText(selected);
            titleView.invalidate();
        }
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // Centres the tab, shifted by the scroll fraction. Example: tab left 300, width 100,
        // offset 0.5 and view width 400 give 300 + 50 - 150 = 200. A negative target, which
        // happens near the first tabs, is held at 0.
        int target = tab.getLeft() + (int) (currentPositionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        setCurrentTab(currentTab, true);
    }

    public void setCurrentTab(int currentTab, boolean smoothScroll) {
        this.currentTab = currentTab;
        // The offset is cleared so the indicator sits under the chosen tab until the pager reports
        // a scroll.
        currentPositionOffset = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab, smoothScroll);
        }
        // Styles update at once rather than waiting for the pager's callback, and they also update
        // when no pager is set.
        updateTabSelection(currentTab);
        invalidate();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public TextView getTitleView(int tab) {
        // Relies on each tab being a ViewGroup whose first child is its TextView, as addTab builds
        // it.
        return (TextView) ((ViewGroup) tabsContainer.getChildAt(tab)).getChildAt(0);
    }

    public void showDot(int position) {
        // The state is recorded even when the tab does not exist yet, so the dot appears once the
        // tabs are built.
        initSetMap.put(position, true);
        setDotVisible(position, View.VISIBLE);
    }

    public void hideMsg(int position) {
        // Removes the entry rather than storing false; the lookup in addTab treats both as hidden.
        initSetMap.remove(position);
        setDotVisible(position, View.GONE);
    }

    private void setDotVisible(int position, int visibility) {
        // Positions outside the current tabs are ignored here, though initSetMap still holds their
        // state.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        ((ViewGroup) tabsContainer.getChildAt(position)).getChildAt(1).setVisibility(visibility);
    }

    /**
     * Tabs whose dot is shown; a rebuild of the tabs shows the dots again from it.
     */
    public SparseArray<Boolean> getInitSetMap() {
        // The array itself is returned, not a copy, so callers change the real state.
        return initSetMap;
    }

    /**
     * Two colours: the indicator is a gradient from the first to the second.
     */
    public void setIndicatorColors(int[] colors) {
        // The array is kept, not copied. An empty array draws black, and a single colour draws a
        // solid indicator.
        indicatorColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentTab + 1);
        // Moves both edges the same fraction toward the next tab. Example: current 0 to 100, next
        // 100 to 220 and offset 0.5 give 50 to 160, with centre 105. On the last tab there is no
        // next tab, so the indicator stays put.
        if (next != null && currentPositionOffset > 0) {
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        // The indicator is a fixed 16 dp wide and 3 dp tall, centred on the interpolated tab, with
        // its bottom 4 dp above the view's bottom.
        float width = 16 * density;
        float center = (left + right) / 2;
        float height = 3 * density;
        indicatorRect.set(center - width / 2, getHeight() - height - 4 * density, center + width / 2, getHeight() - 4 * density);
        int start = indicatorColors.length > 0 ? indicatorColors[0] : Color.BLACK;
        int end = indicatorColors.length > 1 ? indicatorColors[1] : start;
        // A new gradient is made on each draw because its ends follow the moving rectangle.
        indicatorPaint.setShader(new LinearGradient(indicatorRect.left, 0, indicatorRect.right, 0, start, end, Shader.TileMode.CLAMP));
        // A corner radius of half the height gives the indicator round ends.
        canvas.drawRoundRect(indicatorRect, height / 2, height / 2, indicatorPaint);
    }
}
