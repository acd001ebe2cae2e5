/*
 * Contract between a presenter and the view it serves.
 */
package com.evmeto.module.base.mvp;

/**
 * Presenter bound to one view between attachView and detachView.
 */
public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView();
}
