/*
 * Async result callback; callers pass their own TAG as module.
 */
package com.dranorex.im.base;

/**
 * IM异步回调
 */
public interface IMKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
