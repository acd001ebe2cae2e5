package com.evmeto.module.base.mvp;

/**
 * View side of a presenter pair.
 */
public interface MvpView {
}
