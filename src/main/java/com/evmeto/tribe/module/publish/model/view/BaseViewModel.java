/*
 * Each row model reports a Type, which is the single key used to tell rows apart.
 */
package com.evmeto.tribe.module.publish.model.view;

import com.evmeto.tribe.module.publish.model.Type;

/**
 * One row of a publish page; the adapters pick the row's view holder by its type.
 */
public interface BaseViewModel {

    Type getType();
}
