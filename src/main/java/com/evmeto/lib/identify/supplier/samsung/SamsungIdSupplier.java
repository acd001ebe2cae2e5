/*
 * Answers every OAID request at once with a failure naming Samsung, and keeps no connection or
 * state.
 */
package com.evmeto.lib.identify.supplier.samsung;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evmeto.lib.identify.callback.IdSupplierCallback;
import com.evmeto.lib.identify.supplier.IdSupplier;

/**
 * Stand-in for the Samsung OAID service, which this build does not reach: it reports itself
 * unsupported, so DYIdentifyHelper.requestOaid gives -1 and no fetch starts.
 */
public class SamsungIdSupplier implements IdSupplier {

    @Override
    public void fetchId(@NonNull Context context, @NonNull IdSupplierCallback callback) {
        // Runs synchronously on the caller's thread; onSuccess is never called, whether or not
        // isSupported was checked first.
        callback.onFail("Samsung OAID not supported");
    }

    @Override
    public boolean isSupported(Context context) {
        return false;
    }

    @Override
    public void release(Context context) {
    }
}
