/*
 * Invoked by DYRouter.navigation when constructing a provider throws.
 */
package com.evmeto.lib.dyrouter.api;

/**
 * Receives the errors DYRouter catches while creating a provider.
 */
public interface ThrowableCallback {
    void onException(Throwable throwable);
}
