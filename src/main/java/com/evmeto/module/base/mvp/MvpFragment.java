/*
 * Base fragment of the presenter pages. onCreate attaches the presenter, and onRootViewReady marks
 * the view ready and runs the init hooks. onResume, onHiddenChanged and setUserVisibleHint each
 * check the other visibility conditions, so whichever arrives last calls onVisible. onVisible
 * sends the first showing to onFirstUserVisible and each later one to onUserVisible. onDestroy
 * drops pending main-thread messages and detaches the presenter.
 */
package com.evmeto.module.base.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evmeto.module.base.SoraFragment;

/**
 * Fragment with a presenter. The subclass inflates its layout with createView(...) from
 * onCreateView; then initView() and initData() run. Loading is lazy: the first time the page is
 * both resumed and visible to the user, onFirstUserVisible() runs (by default onLazyLoad(), which
 * calls loadData()); every later time onUserVisible() runs.
 */
public abstract class MvpFragment extends SoraFragment implements MvpView {
    public MvpPresenter mPresenter;
    public View mRootView;
    private Handler mainHandler;
    /**
     * Set once and never cleared, so a page whose view is rebuilt, for example after a pager
     * detached it, gets onUserVisible rather than a second lazy load.
     */
    private boolean firstVisibleDone;

    /**
     * The presenter attached to this fragment in onCreate; null for a page without one.
     */
    public MvpPresenter createPresenter() {
        return null;
    }

    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getTitle() {
        return getPageName();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onRootViewReady() {
        super.onRootViewReady();
        mRootView = rootView;
        // viewInitialized gates every onVisible call, so a showing reported before the root view
        // exists fires nothing and is left for onResume.
        viewInitialized = true;
        initView();
        initData();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    public void onLazyLoad() {
        loadData();
    }

    public void onFirstUserVisible() {
        onLazyLoad();
    }

    public void onUserVisible() {
    }

    /**
     * Runs each time the page becomes visible to the user.
     */
    public void onVisible() {
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    /**
     * Asks the page to reload what it shows.
     */
    public void refreshData() {
    }

    /**
     * Asks the page to refresh itself, e.g. when its tab is chosen again.
     */
    public void onPageRefresh() {
    }

    public void onFragmentShown() {
    }

    public void onFragmentHidden() {
    }

    public void onFragmentResumed() {
    }

    public void onFragmentPaused() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResumed();
        // A resumed page counts as shown only when its hint is on and no fragment transaction has
        // hidden it.
        if (viewInitialized && getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPaused();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHidden();
        } else {
            onFragmentShown();
            // Being unhidden counts as a showing only while the page is resumed and current in its
            // pager.
            if (viewInitialized && getUserVisibleHint() && isResumed()) {
                onVisible();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = userVisible;
        super.setUserVisibleHint(isVisibleToUser);
        // wasVisible is read before the super call, so only a change from not visible to visible
        // fires onVisible. The adapter sets the hint false on every non-current page, and those
        // calls fire nothing.
        if (isVisibleToUser && !wasVisible && viewInitialized && isResumed()) {
            onVisible();
        }
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            // Removing every callback and message keeps runnables posted through getMainHandler
            // from running after the page is destroyed.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
