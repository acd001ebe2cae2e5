/*
 * Supplies the banner's pages. For each page the pager instantiates, the adapter gets a fresh
 * holder from the creator, fills its view with the item at the mapped data position and adds the
 * view to the pager. The adapter keeps its own list, so later additions or removals in the
 * caller's list do not reach it. Destroyed pages are only removed from the container and are never
 * reused.
 */
package tv.douyu.lib.ui.loopbannner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of ConvenientBanner. With more than one item it reports the items repeated
 * LOOP_MULTIPLE times, so the banner can start in the middle and scroll either way; every pager
 * position maps back to an item with toRealPosition.
 */
public class CBPageAdapter<T> extends PagerAdapter {
    /**
     * With 3 items the pager sees 900 positions; a single item is not looped, so the pager shows
     * exactly one page.
     */
    static final int LOOP_MULTIPLE = 300;

    private final CBViewHolderCreator<T> holderCreator;
    private final List<T> data = new ArrayList<>();

    public CBPageAdapter(CBViewHolderCreator<T> holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    public int getRealCount() {
        return data.size();
    }

    public boolean isLooping() {
        return data.size() > 1;
    }

    public int toRealPosition(int position) {
        int realCount = getRealCount();
        // With 3 items, position 451 maps to 451 % 3 = 1; with no items, every position maps to 0.
        return realCount == 0 ? 0 : position % realCount;
    }

    /**
     * The pager position to start from: the first item, in the middle of the repeated range.
     */
    public int getStartPosition() {
        // With 3 items this is 3 * 150 = 450, which maps to item 0 and leaves about 450 pages on
        // either side.
        return isLooping() ? getRealCount() * (LOOP_MULTIPLE / 2) : 0;
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() * LOOP_MULTIPLE : getRealCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        int realPosition = toRealPosition(position);
        Holder<? super T> holder = holderCreator.createHolder();
        View view = holder.createView(context);
        // The holder is given the data position, so it only ever sees 0 up to realCount - 1, never
        // the looped pager position.
        holder.updateUI(context, realPosition, data.get(realPosition));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Nothing is recycled; every instantiateItem call builds a new holder and view.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * One banner page: createView makes its view, updateUI fills it with the item at position.
     */
    public interface Holder<T> {

        View createView(Context context);

        void updateUI(Context context, int position, T data);
    }
}
