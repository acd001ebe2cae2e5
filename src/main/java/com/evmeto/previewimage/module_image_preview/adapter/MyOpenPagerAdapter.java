/*
 * Supplies a ViewPager with one PictureFragment per url, each page created only when getItem is
 * asked for it. The pager reports the page it settles on through setPrimaryItem, and the adapter
 * keeps that fragment for callers that need the visible page.
 */
package com.evmeto.previewimage.module_image_preview.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evmeto.previewimage.module_image_preview.views.PictureFragment;

import java.util.List;

/**
 * One PictureFragment per url; remembers the page on screen for getCurrentFragment.
 */
public class MyOpenPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> urls;
    private final boolean showMp4;
    private PictureFragment currentFragment;

    public MyOpenPagerAdapter(FragmentManager fm, List<String> urls, boolean showMp4) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state; its neighbours stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.urls = urls;
        this.showMp4 = showMp4;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The second argument is true only when the list holds exactly one url.
        return PictureFragment.newInstance(urls.get(position), urls.size() == 1, false, position, showMp4);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is never called with it.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof PictureFragment) {
            currentFragment = (PictureFragment) object;
        }
    }

    /**
     * Null until the pager has shown its first page.
     */
    public PictureFragment getCurrentFragment() {
        return currentFragment;
    }
}
