/*
 * Serves the home ViewPager from a list of prebuilt fragments. getItem returns the fragment at the
 * page index and getCount the list size. The list is stored by reference, so it is the same list
 * HomeFragment built. Titles come from a fixed two-entry array.
 */
package cn.dalroro.university.lib.launch.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    public static PatchRedirect patchRedirect;
    public List<Fragment> fragments;
    /**
     * Indexed directly by page position, so only positions 0 and 1 have titles.
     */
    public static String[] pageTitles = {"推荐", "广场"};

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 3882, new Class[]{Integer.TYPE}, Fragment.class);
        if (proxy.isSupport) {
            return (Fragment) proxy.result;
        }
        // As a state adapter, the pager asks for a page here when it must be created, and pages
        // dropped from the offscreen window are destroyed with their state saved.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3883, new Class[0], Integer.TYPE);
        if (proxy.isSupport) {
            return ((Integer) proxy.result).intValue();
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }
}
