/*
 * Serves page fragments and tab titles to a lazy pager from two lists indexed by position. The
 * page count follows the fragment list alone, so the title list may be shorter. Each override
 * first calls PatchProxy.proxy and, when the result has isSupport set, returns that result instead
 * of running its own body.
 */
package cn.dalroro.gallery.community.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.module.base.viewpager.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommunityCatePagerAdapter extends LazyFragmentPagerAdapter {

    public static PatchRedirect patchRedirect;
    /**
     * Stored as given, so later changes to the caller's list show up in getCount and getItem.
     */
    public List<Fragment> fragments;
    /**
     * Starts empty so that, with the two-argument constructor, getPageTitle still has a list to
     * check and every title comes back null.
     */
    public List<String> titles = new ArrayList<>();

    public CommunityCatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    /**
     * titles must not be null, because getPageTitle calls titles.size() without a check.
     */
    public CommunityCatePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }


    @Override
    public Fragment getItem(ViewGroup container, int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{container,new Integer(position)},this,patchRedirect, false, 1485, new Class[]{ViewGroup.class,Integer.TYPE}, Fragment.class);
        if (proxy.isSupport) {
            return (Fragment) proxy.result;
        }
        // position must be below getCount(), or List.get throws.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],this,patchRedirect, false, 1483, new Class[0], Integer.TYPE);
        if (proxy.isSupport) {
            return ((Integer) proxy.result).intValue();
        }
        // A null fragment list counts as zero pages.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)},this,patchRedirect, false, 1484, new Class[]{Integer.TYPE}, CharSequence.class);
        if (proxy.isSupport) {
            return (CharSequence) proxy.result;
        }
        // Example: three fragments with titles {"A", "B"} give "A", "B", then null at position 2.
        return position < titles.size() ? titles.get(position) : null;
    }
}
