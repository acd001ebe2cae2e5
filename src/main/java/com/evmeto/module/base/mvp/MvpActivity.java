/*
 * Base activity of the presenter screens. onCreate creates and attaches the presenter, sets the
 * layout and runs the init hooks, in that order. onDestroy detaches the presenter, so callbacks
 * arriving later find no view.
 */
package com.evmeto.module.base.mvp;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.evmeto.module.base.SoraActivity;

/**
 * Activity with a presenter. onCreate attaches the presenter from createPresenter(), sets the
 * layout from getLayoutResId() (when not 0), then runs initView() and initData().
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends SoraActivity implements MvpView {
    public P mPresenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return mPresenter;
    }

    public int getLayoutResId() {
        return 0;
    }

    public void initView() {
    }

    public void initData() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SoraActivity finishes an activity opened before the launcher ran; nothing more to set up.
        if (isFinishing()) {
            // Returning here leaves mPresenter null, so onDestroy skips the detach as well.
            return;
        }
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The cast is unchecked: a subclass must itself implement its view type V, or the
            // presenter's calls on the view fail with ClassCastException.
            mPresenter.attachView((V) this);
        }
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        initView();
        initData();
    }

    /**
     * True while the soft keyboard covers more than a quarter of the window.
     */
    public boolean isKeyboardShowing() {
        View decorView = getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int height = decorView.getRootView().getHeight();
        // Compares the hidden strip below the visible frame with a quarter of the root height. At
        // 2000 px high with the frame ending at 1400, 600 > 500, so the keyboard counts as shown.
        // A zero height, before layout, gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
