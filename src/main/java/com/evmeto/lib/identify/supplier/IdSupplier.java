/*
 * Contract for manufacturer-specific OAID sources: callers check isSupported first, then call
 * fetchId on a worker thread, which reports through the callback; release is a cleanup hook.
 */
package com.evmeto.lib.identify.supplier;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.identify.callback.IdSupplierCallback;

public interface IdSupplier {
    public static PatchRedirect patchRedirect = null;
    @WorkerThread
    void fetchId(@NonNull Context context, @NonNull final IdSupplierCallback callback);

    boolean isSupported(Context context);

    void release(Context context);
}
