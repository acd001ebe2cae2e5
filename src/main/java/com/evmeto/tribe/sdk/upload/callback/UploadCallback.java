/*
 * Callback for upload work. onSuccess is the only required method and progress is ignored by
 * default. An implementer who overrides onFailure without calling onError stops the default
 * forwarding.
 */
package com.evmeto.tribe.sdk.upload.callback;

/**
 * 上传结果回调
 * <p>
 * A failure arrives at onFailure(type, code, message), whose default passes it on to onError. The
 * type tells where it failed: 1 request or server, 3 transport, -1/-2/-3 the video upload client.
 */
public interface UploadCallback<T> {

    void onSuccess(T result);

    default void onProgress(long current, long total) {
    }

    default void onFailure(int type, int code, String message) {
        onError(type, code, message);
    }

    default void onError(int type, int code, String message) {
    }
}
