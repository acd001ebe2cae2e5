/*
 * A single ViewModelStoreOwner for the whole process; its store is never cleared here, so a view
 * model created through owner lives until the process ends.
 */
package com.evmeto.tribe.manager;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Process-wide store of the location permission view model, so every request reaches the same one.
 */
public class LocationPermissionOwner implements ViewModelStoreOwner {
    public static final LocationPermissionOwner owner = new LocationPermissionOwner();

    private final ViewModelStore viewModelStore = new ViewModelStore();

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
