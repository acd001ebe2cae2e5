/*
 * Builds the home screen from LaunchConfig.instance: a ViewPager of the home items' fragments, a
 * bottom bar that chains the items' views over a blur strip, guide views, and an optional
 * full-screen launch view. onViewCreated runs setup in a fixed order. The bar and pager steps need
 * mainLayout and viewPager found first, and the launch view is added last so it sits over the
 * rest. It talks to other code only through LaunchEventModel LiveData in LaunchStoreOwner's store.
 * Item-click events carry a view id and scroll events carry a page index. It posts tab-select
 * codes 5, 7 and 6 on view setup, resume and destroy.
 */
package cn.dalroro.university.lib.launch.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.HomeItem;
import cn.dalroro.university.lib.launch.ItemShowComplete;
import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.LaunchEventModel;
import cn.dalroro.university.lib.launch.LaunchStoreOwner;
import cn.dalroro.university.sdk.launch.R;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.module.base.SoraFragment;
import com.evmeto.module.base.viewpager.CustomerViewPager;
import com.github.mmin18.widget.RealtimeBlurView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeFragment extends SoraFragment {
    public static PatchRedirect patchRedirect21;
    /**
     * Pages in pager order: the home items' fragments, skipping items without one. The item-click
     * observer maps a fragment back to its page through indexOf on this list.
     */
    public List<Fragment> fragments;
    public ConstraintLayout mainLayout;
    public CustomerViewPager viewPager;
    public RealtimeBlurView blurView;

    public static HomeFragment newInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect21, true, 3698, new Class[0], HomeFragment.class);
        if (proxy.isSupport) {
            return (HomeFragment) proxy.result;
        }
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect21, false, 3699, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupport) {
            return (View) proxy.result;
        }
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, patchRedirect21, false, 3700, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        this.viewPager = (CustomerViewPager) view.findViewById(R.id.home_viewpager);
        // Keeps up to three pages on each side of the current one alive, so with few tabs no page
        // is torn down when switching.
        this.viewPager.setOffscreenPageLimit(3);
        this.mainLayout = (ConstraintLayout) view.findViewById(R.id.home_main_layout);
        initBottomBar();
        initPager();
        LaunchConfig.instance.selectItem(0);
        addFloatingView();
        ViewModelProvider provider = new ViewModelProvider(LaunchStoreOwner.instance);
        provider.get(LaunchEventModel.class).getTabSelectEvent().postValue(5);
        // Bound to the view lifecycle owner, so the observer is removed when the view is destroyed
        // and a recreated view does not add a second one.
        provider.get(LaunchEventModel.class).getItemClickEvent().observe(getViewLifecycleOwner(), new Observer() {
            public static PatchRedirect patchRedirect;

            // itemId is a view id, not a position. Example: items A, B, C where B has no fragment
            // give fragments [A, C]; clicking C's view sets page indexOf(C) = 1. Items without a
            // fragment never move the pager.
            public void onItemSelected(Integer itemId) {
                if (PatchProxy.proxy(new Object[]{itemId}, this, patchRedirect, false, 3866, new Class[]{Integer.class}, Void.TYPE).isSupport) {
                    return;
                }
                for (HomeItem item : LaunchConfig.instance.getHomeItemList()) {
                    if (item.getItemView().getId() == itemId.intValue() && item.getItemFragment() != null && HomeFragment.this.fragments != null && HomeFragment.this.viewPager != null) {
                        HomeFragment.this.viewPager.setCurrentItem(HomeFragment.this.fragments.indexOf(item.getItemFragment()), false);
                    }
                }
                // Colours are ARGB. For id 1 the white overlay has alpha 0x99, about 60 percent
                // opaque; for any other id it has 0xF2, about 95 percent.
                if (HomeFragment.this.blurView != null) {
                    if (itemId.intValue() == 1) {
                        HomeFragment.this.blurView.setOverlayColor(Color.parseColor("#99ffffff"));
                    } else {
                        HomeFragment.this.blurView.setOverlayColor(Color.parseColor("#F2ffffff"));
                    }
                }
            }

            @Override
            public void onChanged(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, patchRedirect, false, 3867, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                onItemSelected((Integer) obj);
            }
        });
        provider.get(LaunchEventModel.class).getScrollEvent().observe(getViewLifecycleOwner(), new Observer() {
            public static PatchRedirect patchRedirect;

            public void onTabSelected(Integer position) {
                if (PatchProxy.proxy(new Object[]{position}, this, patchRedirect, false, 3665, new Class[]{Integer.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Unlike the item-click event, the value here is used directly as the page index,
                // without animation.
                HomeFragment.this.viewPager.setCurrentItem(position.intValue(), false);
            }

            @Override
            public void onChanged(Object obj) {
                if (PatchProxy.proxy(new Object[]{obj}, this, patchRedirect, false, 3666, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                onTabSelected((Integer) obj);
            }
        });
        // Posted last, once the bar, pager, launch view and both observers are in place.
        provider.get(LaunchEventModel.class).getItemShowCompleteEvent().postValue(new ItemShowComplete(getActivity()));
    }

    private void initBottomBar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect21, false, 3702, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        ArrayList<HomeItem> homeItems = LaunchConfig.instance.getHomeItemList();
        // With zero or one item there is no bar, no blur strip and no guide views. This also keeps
        // the neighbour lookups below, which need at least two items, from indexing past the list.
        if (homeItems.size() <= 1) {
            return;
        }
        this.blurView = new RealtimeBlurView(getContext(), null);
        this.blurView.setOverlayColor(Color.parseColor("#99ffffff"));
        // The strip spans the screen width and is 76 dp tall, anchored to the parent's bottom and
        // start; 0 is the parent id in ConstraintLayout params.
        ConstraintLayout.LayoutParams blurLP = new ConstraintLayout.LayoutParams(DYWindowUtils.getScreenWidth(), DYDensityUtils.dip2px(76.0f));
        blurLP.bottomToBottom = 0;
        blurLP.startToStart = 0;
        this.mainLayout.addView(this.blurView, blurLP);
        // chain the tab views horizontally, each linked to its neighbours
        for (int i = 0; i < homeItems.size(); i++) {
            View itemView = homeItems.get(i).getItemView();
            // Item views are held by the LaunchConfig singleton and may still be attached to an
            // earlier layout. A view with a parent cannot be added again, so it is detached first.
            if (itemView.getParent() != null && itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            // Zero width and height mean match-constraint. Height runs from the bottom guideline
            // to the parent bottom, and with each weight at 1 the chain splits the width equally,
            // for example three tabs of one third each.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.topToTop = R.id.home_bottom_guideline;
            layoutParams.bottomToBottom = 0;
            layoutParams.horizontalWeight = 1.0f;
            if (i == 0) {
                layoutParams.leftToLeft = 0;
                layoutParams.rightToLeft = homeItems.get(i + 1).getItemView().getId();
            } else if (i == homeItems.size() - 1) {
                layoutParams.rightToRight = 0;
                layoutParams.leftToRight = homeItems.get(i - 1).getItemView().getId();
            } else {
                layoutParams.leftToRight = homeItems.get(i - 1).getItemView().getId();
                layoutParams.rightToLeft = homeItems.get(i + 1).getItemView().getId();
            }
            this.mainLayout.addView(itemView, layoutParams);
        }
        // Guide views are detached the same way, then added with the layout's default params after
        // the tab views.
        for (View view : LaunchConfig.instance.getGuideViews()) {
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.mainLayout.addView(view);
        }
    }

    /**
     * Pages live in the child fragment manager, so they are nested under this fragment.
     */
    private void initPager() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect21, false, 3703, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        this.fragments = new ArrayList();
        Iterator<HomeItem> it = LaunchConfig.instance.getHomeItemList().iterator();
        while (it.hasNext()) {
            HomeItem homeItem = it.next();
            if (homeItem.getItemFragment() != null) {
                this.fragments.add(homeItem.getItemFragment());
            }
        }
        this.viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), this.fragments));
    }

    private void addFloatingView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect21, false, 3701, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Stretched to all four parent edges at match-constraint size, so the launch view covers
        // the whole layout.
        if (LaunchConfig.instance.getLaunchView() != null) {
            ViewGroup viewGroup = (ViewGroup) LaunchConfig.instance.getLaunchView().getParent();
            if (viewGroup != null) {
                viewGroup.removeView(LaunchConfig.instance.getLaunchView());
            }
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
            layoutParams.topToTop = 0;
            layoutParams.bottomToBottom = 0;
            layoutParams.leftToLeft = 0;
            layoutParams.rightToRight = 0;
            this.mainLayout.addView(LaunchConfig.instance.getLaunchView(), layoutParams);
        }
    }

    @Override
    public String getTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect21, false, 3706, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Returns the simple class name, HomeFragment.
        return HomeFragment.class.getSimpleName();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect21, false, 3705, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        // Code 6 is posted after super.onDestroy; postValue delivers it on a later main-thread
        // pass.
        new ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel.class).getTabSelectEvent().postValue(6);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect21, false, 3704, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onResume();
        // Code 7 is posted on every resume, not only the first.
        new ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel.class).getTabSelectEvent().postValue(7);
    }
}
