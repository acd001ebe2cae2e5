/*
 * Base presenter that keeps its view only through a weak reference, so a presenter that outlives
 * its screen does not keep it in memory.
 */
package com.evmeto.module.base.mvp;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly; getView() is null once detached, so callbacks arriving later are dropped.
 */
public abstract class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        // A second attach replaces the first view.
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            // Nulling the reference as well makes getView and isViewAttached report a detached
            // state until the next attach.
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
