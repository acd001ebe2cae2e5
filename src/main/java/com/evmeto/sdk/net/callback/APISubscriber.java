/*
 * Rx subscriber that turns any failure into a code and message through ErrorParser; onNext is left
 * for subclasses to implement.
 */
package com.evmeto.sdk.net.callback;

import com.evmeto.sdk.net.bean.ErrorModel;

import rx.Subscriber;

/**
 * Subscriber for API calls: a failure arrives at onError(code, message, throwable), whose default
 * passes it on to onFailure. The throwable is a ServerException for an error envelope.
 */
public abstract class APISubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        ErrorModel model = ErrorParser.parse(e);
        onError(model.code, model.msg, e);
    }

    public void onError(int code, String message, Throwable t) {
        onFailure(code, message, t);
    }

    public void onFailure(int code, String message, Throwable t) {
    }
}
