/*
 * Generic result callback: onSuccess receives a T result, onFailure a code and message.
 */
package com.dranorex.api.usercenter;

import com.evmeto.lib.huskar.base.PatchRedirect;

public interface Callback<T> {
    public static PatchRedirect redirect = null;

    void onSuccess(T result);

    void onFailure(int code, String msg);
}
