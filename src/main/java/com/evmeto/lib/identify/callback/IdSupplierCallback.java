/*
 * Every supplier shown calls only onFail, once per fetchId.
 */
package com.evmeto.lib.identify.callback;

/**
 * Result of an IdSupplier.fetchId: the OAID, or why there is none.
 */
public interface IdSupplierCallback {

    void onSuccess(String id);

    void onFail(String msg);
}
