/*
 * Holds one LiveData with no initial value, so it reads null until set; an observer added later
 * still receives the last value set.
 */
package com.evmeto.tribe.manager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Result of the latest location permission request: true granted, false denied.
 */
public class LocationPermissionViewModel extends ViewModel {
    private final MutableLiveData<Boolean> permissionResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> getPermissionResult() {
        return permissionResult;
    }
}
