/*
 * Fragment adapter for a ViewPager that batches its fragment changes into one transaction per
 * pager update. instantiateItem adds or reattaches fragments and destroyItem detaches them, both
 * through a transaction begun on demand. finishUpdate commits that transaction at once. Fragments
 * are found again by a tag built from the pager's id and the position, and setPrimaryItem moves
 * the visible hint and menu to the current page.
 */
package com.evmeto.module.base.viewpager;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Fragment pager adapter: every page the pager keeps (the offscreen limit) has its fragment added,
 * so calls to those fragments reach them; a page that is not the current one has its user-visible
 * hint off, so a page loading lazily (MvpFragment.onLazyLoad) loads when first shown.
 */
public abstract class LazyFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * The page whose hint is on; it is null before the first setPrimaryItem and after that page is
     * destroyed.
     */
    private Fragment currentPrimaryItem;

    public LazyFragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(ViewGroup container, int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            // The id is part of every tag and is the container of every add, so a pager without
            // one is rejected at its first update.
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String tag = makeTag(container.getId(), position);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // A fragment already in the manager under this tag is reattached rather than created
            // again.
            beginTransaction().attach(fragment);
        } else {
            fragment = getItem(container, position);
            beginTransaction().add(container.getId(), fragment, tag);
        }
        if (fragment != currentPrimaryItem) {
            // New and reattached pages start hidden from the user, so hint-based lazy loading
            // waits for setPrimaryItem.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Detach, not remove: the fragment and its state stay in the manager, and instantiateItem
        // reattaches it by tag.
        beginTransaction().detach(fragment);
        if (fragment == currentPrimaryItem) {
            currentPrimaryItem = null;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            // Committing now, with state loss allowed, makes the fragments exist when the pager
            // next looks them up, even after the activity has saved its state.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    private FragmentTransaction beginTransaction() {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        return transaction;
    }

    private static String makeTag(int viewId, int position) {
        // Container id 42 and position 3 give the tag "lazy:switcher:42:3".
        return "lazy:switcher:" + viewId + ":" + position;
    }
}
