package com.evmeto.module.base.mvp;

/**
 * Base of the presenters that load through Rx requests; their callbacks reach the view through
 * getView(), which is null once the view has detached.
 */
public abstract class MvpRxPresenter<V extends MvpView> extends MvpBasePresenter<V> {
}
