/*
 * Rx subscriber that splits failures into server envelope errors and all others before both meet
 * in onFailure; ErrorParser supplies the code, message and model.
 */
package com.evmeto.sdk.net.callback;

import com.evmeto.sdk.net.bean.ErrorModel;
import com.evmeto.sdk.net.exceptions.ServerException;

import rx.Subscriber;

/**
 * Subscriber for API calls with the failure as an ErrorModel. onNext defaults to onSuccess;
 * onError(code, message, model) defaults to onApiError for an error envelope and to onNetError
 * for any other failure, and both of these default to onFailure. Message and model are never
 * null.
 */
public abstract class NewAPISubscriber<T> extends Subscriber<T> {
    /**
     * Set by onError(Throwable) just before the three-argument onError reads it, so calling
     * onError(code, message, model) directly uses what the last failure left, false at first.
     */
    private boolean apiError;

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        // Must be set before the dispatch below, which depends on it.
        apiError = e instanceof ServerException;
        ErrorModel model = ErrorParser.parse(e);
        onError(model.code, model.msg, model);
    }

    public void onError(int code, String message, ErrorModel model) {
        if (apiError) {
            onApiError(code, message, model);
        } else {
            onNetError(code, message, model);
        }
    }

    public void onApiError(int code, String message, ErrorModel model) {
        onFailure(code, message, model);
    }

    public void onNetError(int code, String message, ErrorModel model) {
        onFailure(code, message, model);
    }

    public void onFailure(int code, String message, ErrorModel model) {
    }
}
