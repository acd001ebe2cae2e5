/*
 * Exposes bridge handlers that read, write and delete string values in one named DYKV store, and
 * that save an image to the device gallery. get, set and remove share the store selected by
 * MMAP_ID. saveImg accepts either an image address, which is loaded through DYImageLoader and
 * passed to saveImageToGallery, or Base64 image data, which is decoded inline. Both image paths
 * write a PNG on the Rx io scheduler, ask the media scanner to index it, and return its absolute
 * path as {"path": ...}.
 */
package com.dalroro.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.permission.DYPermissionHelper;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.lib.utils.ToastUtils;

import java.io.File;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @Description k-v
 */
public class Storage extends BridgeHandler {

    /**
     * Store id shared by get, set and remove, so all three address the same DYKV instance;
     * changing it hides values written under the old id.
     */
    public static final String MMAP_ID = "storage_bridge_kv";


    /**
     * Returns {"value": ...} holding whatever DYKV.getString yields for the key.
     */
    public static void get(Context context, Map params,
                           final DYBridgeCallback callback) {
        String key = (String) params.get("key");
        // isEmpty is true for both null and "", so a missing key and an empty key both get
        // ERROR_PARAMS_NOT_FOUND; a non-String key fails earlier at the cast with
        // ClassCastException.
        if (TextUtils.isEmpty(key)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "key");
            return;
        }
        DYKV dykv = DYKV.getInstance(MMAP_ID);
        JSONObject object = new JSONObject();
        String valueStr = dykv.getString(key);
        object.put("value", valueStr);
        callback.onResult(object);
    }



    /**
     * Deletes the key from the shared store and reports success with a null result; the key check
     * matches get.
     */
    public static void remove(Context context, Map params,
                              final DYBridgeCallback callback) {
        String key = (String) params.get("key");
        if (TextUtils.isEmpty(key)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "key");
            return;
        }
        DYKV dykv = DYKV.getInstance(MMAP_ID);
        dykv.remove(key);
        callback.onResult(null);
    }

    /**
     * The "type" parameter picks the source: "0" loads "img" as an image address, and "1" decodes
     * "img" as Base64 bytes; any other value, including a missing one that String.valueOf turns
     * into "null", matches neither branch.
     */
    public static void saveImg(Context context, Map params,
                               final DYBridgeCallback callback) {
        // The cast requires the caller's context to be an Activity; without storage permission the
        // method shows a toast and stops before reading any parameter.
        boolean result = DYPermissionUtils.checkPermission((Activity) context, DYPermissionHelper.PERMISSION_GROUP_STORAGE);
        if (!result) {
            ToastUtils.showToast("\u8bf7\u5f00\u542f\u624b\u673a\u8bfb\u53d6\u5b58\u50a8\u6743\u9650");
            return;
        }

        String type = String.valueOf(params.get("type"));
        final String img = String.valueOf(params.get("img"));
        if ("0".equals(type)) {
            // Loading goes through the application context, not the caller's, and the loaded
            // bitmap is handed to saveImageToGallery, which does the file write.
            DYImageLoader.getInstance().loadBitmap(DYEnvConfig.application, img, new DYImageLoader.OnBitmapListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    saveImageToGallery(DYEnvConfig.application, bitmap, callback);
                }

                @Override
                public void error() {
                    callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "");
                }

                @Override
                public void complete() {

                }
            });
        } else if ("1".equals(type)) {
            // Shared error handler for the Rx chain below; an exception thrown in the onNext
            // action, such as an IllegalArgumentException from Base64.decode on malformed input,
            // arrives here as the throwable.
            Action1 err = new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    callback.onError(DYBridgeCallback.ERROR_UNKNOWN, throwable.getMessage());
                }
            };
            // just(true) only triggers a single emission so the decode and save run on the io
            // scheduler; the callback is therefore invoked from a background thread.
            Observable.just(true).subscribeOn(Schedulers. io()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean s) {
                    // img is base64-encoded image data
                    byte[] decode = Base64.decode(img, Base64.DEFAULT);
                    // decodeByteArray returns null when the bytes are not an image format it
                    // recognises, which leads to the "bitmap is null" error.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    if (bitmap != null) {
                        // The file name is the current millisecond count plus ".png", for example
                        // 123456 becomes "123456.png", saved in DYFileUtils.getImageDirPath().
                        String filePath = java.lang.System.currentTimeMillis() + ".png";
                        File f = DYFileUtils.saveBitmap(bitmap, new File(DYFileUtils.getImageDirPath()), filePath);
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f.getAbsolutePath())));
                        JSONObject object = new JSONObject();
                        object.put("path", f.getAbsolutePath());
                        callback.onResult(object);
                    } else {
                        callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "bitmap is null");
                    }

                }
            }, err);

        }
    }

    /**
     * Writes the bitmap inside map so that any exception thrown there reaches the error action.
     * Unlike saveImg, it tolerates a null callback in both outcomes.
     */
    public static void saveImageToGallery(final Context context, final Bitmap bitmap,
                                          final DYBridgeCallback callback) {
        Observable.just(true).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean s) {
                String filePath = java.lang.System.currentTimeMillis() + ".png";
                File f = DYFileUtils.saveBitmap(bitmap, new File(DYFileUtils.getImageDirPath()), filePath);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + f.getAbsolutePath())));
                return f.getAbsolutePath();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                JSONObject object = new JSONObject();
                object.put("path", path);
                if (callback != null) {
                    callback.onResult(object);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The stack trace is printed only in debug builds; the message is still sent to
                // the callback in every build.
                if (DYEnvConfig.isDebug) {
                    throwable.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(DYBridgeCallback.ERROR_UNKNOWN, throwable.getMessage());
                }
            }
        });
    }

    /**
     * Stores the value under the key in the shared store. Only String values are written, so
     * numbers, booleans and a missing value leave the store unchanged, and the callback reports a
     * null result in every case that passes the key check.
     */
    public static void set(Context context, Map params,
                           final DYBridgeCallback callback) {
        String key = (String) params.get("key");
        if (TextUtils.isEmpty(key)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "key");
            return;
        }
        Object valueObj = params.get("value");

        DYKV dykv = DYKV.getInstance(MMAP_ID);
        if (valueObj instanceof String) {
            String valueStr = (String) valueObj;
            dykv.putString(key, valueStr);
        }
        callback.onResult(null);
    }
}
