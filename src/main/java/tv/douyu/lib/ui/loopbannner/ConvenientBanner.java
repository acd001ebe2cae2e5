/*
 * Builds its ViewPager and point row in code, then routes page selection through
 * CBPageAdapter.toRealPosition, so the points and the outside listener only see data positions.
 * Auto-turning uses one posted Runnable that advances the pager by one page and reposts itself.
 * canTurn records that turning was requested, and turning records that the Runnable is live.
 * Touches, detaching and reattaching use the two flags to pause and resume turning without losing
 * the request. If startTurning runs before setPages, the first tick finds no looping adapter and
 * does not repost.
 */
package tv.douyu.lib.ui.loopbannner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.orhanobut.logger.MasterLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner: a ViewPager over CBPageAdapter with a row of page points at the bottom. Pages
 * turn by themselves after startTurning; a touch holds the turning until the finger is lifted.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    private static final String TAG = "ConvenientBanner";

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private final List<ImageView> points = new ArrayList<>();
    private CBPageAdapter<T> pageAdapter;
    private CBPageChangeListener pageChangeListener;
    private int[] pageIndicatorId;
    private long autoTurningTime;
    // canTurn: turning was asked for; turning: the turn runnable is posted
    private boolean canTurn;
    private boolean turning;

    /**
     * Runs on the UI thread through postDelayed. It reposts itself only while turning is set and
     * there are at least two items, so a one-item banner never moves. Each repost reads the
     * current autoTurningTime.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && pageAdapter != null && pageAdapter.isLooping()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                postDelayed(this, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        pointContainer.setGravity(Gravity.CENTER);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        pointParams.addRule(CENTER_HORIZONTAL);
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        pointParams.bottomMargin = margin;
        addView(pointContainer, pointParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Before setPages there is no adapter, so the raw pager position is passed on.
                int realPosition = pageAdapter == null ? position : pageAdapter.toRealPosition(position);
                updatePoints(realPosition);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(realPosition);
                }
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<T> holderCreator, List<T> data) {
        pageAdapter = new CBPageAdapter<>(holderCreator, data);
        viewPager.setAdapter(pageAdapter);
        // Jumps without animation to the middle of the looped range, so the user can swipe
        // backwards from the first item right away.
        viewPager.setCurrentItem(pageAdapter.getStartPosition(), false);
        // Points are rebuilt for the new item count, but they only appear once setPageIndicator
        // has also been called; the two calls can come in either order.
        buildPoints();
        return this;
    }

    /**
     * Drawables of the page points: index 0 for the other pages, index 1 for the current one. A
     * zero entry leaves the point without an image.
     */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        buildPoints();
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        pointContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setPageChangeListener(CBPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        return this;
    }

    /**
     * Milliseconds one page turn takes.
     */
    public void setScrollDuration(int duration) {
        try {
            // Replaces ViewPager's private mScroller through reflection. If the field cannot be
            // found or set, the failure is only logged and the default scroll duration stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new FixedDurationScroller(getContext(), new DecelerateInterpolator(), duration));
        } catch (Exception e) {
            MasterLog.e(TAG, "setScrollDuration failed: " + e);
        }
    }

    /**
     * Turns to the next page every autoTurningTime milliseconds.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Removing the posted runnable first means repeated calls keep at most one posted. For
        // example, startTurning(3000) turns the page after 3 s and then every 3 s.
        if (turning) {
            stopTurning();
        }
        this.autoTurningTime = autoTurningTime;
        canTurn = true;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A press pauses turning, and lift or cancel resumes it at the same interval, so the pager
        // does not move under the finger. canTurn stays true once startTurning has run, so after
        // stopTurning a touch's lift starts turning again. The event still reaches the children
        // through super.
        if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                stopTurning();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (canTurn) {
                startTurning(autoTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes turning only if it was requested and is not already running.
        if (canTurn && !turning) {
            startTurning(autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops a detached banner from advancing off screen;
        // onAttachedToWindow resumes turning.
        stopTurning();
        super.onDetachedFromWindow();
    }

    private void buildPoints() {
        pointContainer.removeAllViews();
        points.clear();
        if (pageAdapter == null || pageIndicatorId == null) {
            return;
        }
        // 3 dp of padding on each side, so neighbouring points sit 6 dp apart.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageAdapter.getRealCount(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(margin, 0, margin, 0);
            points.add(point);
            pointContainer.addView(point);
        }
        // Highlights the point of the current page; right after setPages this is item 0.
        updatePoints(pageAdapter.toRealPosition(viewPager.getCurrentItem()));
    }

    private void updatePoints(int current) {
        if (pageIndicatorId == null) {
            return;
        }
        for (int i = 0; i < points.size(); i++) {
            // If the array has length 1, the current point gets resource 0 and stays blank. For
            // example, with 4 points and current 2, points 0, 1 and 3 use entry 0 and point 2 uses
            // entry 1.
            int index = i == current ? 1 : 0;
            int resId = index < pageIndicatorId.length ? pageIndicatorId[index] : 0;
            if (resId != 0) {
                points.get(i).setImageResource(resId);
            } else {
                points.get(i).setImageDrawable(null);
            }
        }
    }

    /**
     * Scroller that takes the same time for every page turn.
     */
    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        /**
         * Both overloads use the fixed duration, so the duration ViewPager computes (the fifth
         * argument) is discarded.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
