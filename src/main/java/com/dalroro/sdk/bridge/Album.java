/*
 * Bridges calls from a script layer to the gallery album store and converts between the bridge's
 * untyped Map arguments and the typed Album, Asset and Photo models. Each public static handler
 * takes the caller's Map, checks for required keys and reports failure at once with
 * ERROR_PARAMS_NOT_FOUND. Otherwise it turns the Map into a model by writing it to JSON text and
 * parsing that into the model class, then calls the shared albumManager. The manager's success or
 * failure is passed back through the DYBridgeCallback. Image reading and uploading run on the Rx
 * io scheduler and post their results back to the main thread through a Handler.
 */
package com.dalroro.sdk.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import cn.dalroro.gallery.album.AlbumManager;
import cn.dalroro.gallery.album.Asset;
import cn.dalroro.gallery.album.IAlbumCallback;
import cn.dalroro.gallery.album.IAlbumManager;
import cn.dalroro.gallery.album.IImageCallback;
import cn.dalroro.gallery.album.Photo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.utils.MapUtils;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.functions.Action1;
import rx.schedulers.Schedulers;
import java.util.Locale;

/**
 * Every handler has the same (Context, Map, DYBridgeCallback) shape, and none of them reads the
 * Context. On each path that returns early, the callback receives exactly one onResult or onError.
 */
public class Album extends BridgeHandler {

    public static PatchRedirect patch$Redirect;

    /**
     * A single manager shared by every handler and thread in the process, so all album, asset and
     * photo changes go through this one instance.
     */
    public static IAlbumManager albumManager = new AlbumManager();

    public static void addAlbum(Context context, Map data, DYBridgeCallback callback) {
        Map<String, Object> map = (Map) data.get("album");
        // A missing or empty "album" map is rejected before the manager is touched, so nothing is
        // stored for such a request.
        if (map == null || map.isEmpty()) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        // The returned list is discarded; every mutating handler makes this call before the
        // manager operation it actually needs.
        albumManager.getAlbums();
        // Fastjson binds the Map to the model class by going through JSON text. Fields absent from
        // the Map keep whatever value the model's constructor gives them.
        JSONObject jsonObject = new JSONObject(map);
        String s = jsonObject.toJSONString();
        cn.dalroro.gallery.album.Album album = JSON
                .parseObject(s, cn.dalroro.gallery.album.Album.class);
        // The callbacks are forwarded on whatever thread the manager invokes them, with no Handler
        // hop as in getImage. Success carries a null result, and any failure maps to ERROR_UNKNOWN
        // with the manager's message.
        albumManager.synchronizeAlbum(album, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void addAsset(Context context, Map data, DYBridgeCallback callback) {
        Map<String, Object> map = (Map) data.get("asset");
        // Unlike addAlbum, adding an asset also needs the key of the album it goes into; an empty
        // or missing albumKey fails the request the same way as a missing asset.
        String albumKey = (String) data.get("albumKey");
        if (map == null || map.isEmpty() || TextUtils.isEmpty(albumKey)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        albumManager.getAlbums();
        JSONObject jsonObject = new JSONObject(map);
        String s = jsonObject.toJSONString();
        Asset asset = JSON
                .parseObject(s, Asset.class);
        albumManager.addAsset(asset, albumKey, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void addPhoto(Context context, Map data,
                                final DYBridgeCallback callback) {
        Map<String, Object> map = (Map) data.get("photo");
        // A photo is attached to an asset, so assetKey is required here alongside the photo map.
        String assetKey = (String) data.get("assetKey");
        if (map == null || map.isEmpty() || TextUtils.isEmpty(assetKey)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        albumManager.getAlbums();
        JSONObject jsonObject = new JSONObject(map);
        String s = jsonObject.toJSONString();
        Photo photo = JSON.parseObject(s, Photo.class);
        albumManager.addPhoto(photo, assetKey, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void createPhoto(Context context, Map data, DYBridgeCallback callback) {
        // Synchronous and ignores its Map. The new photo is serialized and parsed back so the
        // result is {"photo": {...}}, a plain JSON tree rather than a model object.
        JSONObject jsonObject = new JSONObject();
        Photo photo = albumManager.createPhoto();
        String s = JSON.toJSONString(photo);
        jsonObject.put("photo", JSON.parseObject(s));
        callback.onResult(jsonObject);
    }

    public static void getAlbumList(Context context, Map data, DYBridgeCallback callback) {
        JSONObject jsonObject = new JSONObject();
        JSONArray albums = new JSONArray();
        // Each album is converted to a JSONObject the same way as in createPhoto. An empty store
        // yields {"albums": []}.
        List<cn.dalroro.gallery.album.Album> albumList = albumManager.getAlbums();
        for (cn.dalroro.gallery.album.Album album :
                albumList) {
            albums.add(JSON.parseObject(JSON.toJSONString(album)));
        }
        jsonObject.put("albums", albums);
        callback.onResult(jsonObject);
    }

    /**
     * Returns the image's bytes as Base64, or null when the file cannot be opened or, on the
     * compress path, cannot be decoded as a bitmap.
     */
    public static String getBase64StringFromFile(String url) {
        byte[] buffer;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The ".gif" test is case-insensitive through Locale.ROOT, so "A.GIF" also skips decoding.
        // GIFs and all files when compression is off are sent as their raw bytes, because decoding
        // into a Bitmap would keep only a single frame.
        if (!url.toLowerCase(Locale.ROOT).endsWith(".gif") && ImagePicker.getInstance().canCompress()) {
            Bitmap bmp = BitmapFactory.decodeFile(url);
            if (bmp == null) {
                return null;
            }
            // Re-encodes as JPEG using the picker's compress scale as the quality value, so even a
            // PNG input comes back as JPEG bytes.
            bmp.compress(Bitmap.CompressFormat.JPEG,
                    ImagePicker.getInstance().getCompressScale(), byteArrayOutputStream);
            // The JPEG bytes are already in the stream, so the bitmap's pixel memory can be
            // released before encoding.
            bmp.recycle();
        } else {
            FileInputStream fis;
            try {
                fis = new FileInputStream(new File(url));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            // Copies in 8 KiB chunks. A 20,000-byte file takes reads of 8192, 8192 and 3616 bytes,
            // then -1 ends the loop.
            byte[] data = new byte[8192];
            int read;
            try {
                while ((read = fis.read(data)) != -1) {
                    byteArrayOutputStream.write(data, 0, read);
                }
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        buffer = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the output on one line with no line breaks. For example, 3 input bytes
        // become 4 Base64 characters, and 20,000 bytes become 26,668.
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    public static void getImage(Context context, Map data, final DYBridgeCallback callback) {
        final String url = (String) data.get("url");
        if (TextUtils.isEmpty(url)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        // Bound to the main looper whatever thread calls this, so onResult and onError below
        // always run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // just(true) only serves to move the file work onto the io scheduler. An exception thrown
        // inside call is delivered to the Throwable action below.
        rx.Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // May be null when the file is missing or undecodable, in which case the caller
                // receives {"data": null} rather than an error.
                final String s = getBase64StringFromFile(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", s);
                        callback.onResult(jsonObject);
                    }
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                // The error message comes from Throwable.getMessage() and can therefore be null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(DYBridgeCallback.ERROR_UNKNOWN,
                                throwable.getMessage());
                    }
                });
            }
        });
    }

    public static void removeAlbum(Context context, Map data, DYBridgeCallback callback) {
        // Removal needs only the key; no model map is parsed for any of the three remove handlers.
        String albumKey = (String) data.get("albumKey");
        if (TextUtils.isEmpty(albumKey)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        albumManager.getAlbums();
        albumManager.removeAlbum(albumKey, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void removeAsset(Context context, Map data, DYBridgeCallback callback) {
        // Same contract as removeAlbum, keyed by assetKey.
        String assetKey = (String) data.get("assetKey");
        if (TextUtils.isEmpty(assetKey)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        albumManager.getAlbums();
        albumManager.removeAsset(assetKey, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void removePhoto(Context context, Map data, DYBridgeCallback callback) {
        // Same contract as removeAlbum, keyed by photoKey.
        String photoKey = (String) data.get("photoKey");
        if (TextUtils.isEmpty(photoKey)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        albumManager.getAlbums();
        albumManager.removePhoto(photoKey, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void updateAlbum(Context context, Map data, DYBridgeCallback callback) {
        Map<String, Object> map = (Map) data.get("album");
        if (map == null || map.isEmpty()) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        albumManager.getAlbums();
        JSONObject jsonObject = new JSONObject(map);
        String s = jsonObject.toJSONString();
        cn.dalroro.gallery.album.Album album =
                JSON.parseObject(s, cn.dalroro.gallery.album.Album.class);
        // Updates go through saveAlbum with the whole parsed album, whereas addAlbum uses
        // synchronizeAlbum. No album key is read separately here.
        albumManager.saveAlbum(album, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void updateAsset(Context context, Map data, DYBridgeCallback callback) {
        Map<String, Object> map = (Map) data.get("asset");
        if (map == null || map.isEmpty()) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        albumManager.getAlbums();
        JSONObject jsonObject = new JSONObject(map);
        String s = jsonObject.toJSONString();
        Asset asset = JSON.parseObject(s, Asset.class);
        // Unlike addAsset, no albumKey is required; the asset map alone is saved.
        albumManager.saveAsset(asset, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void updatePhoto(Context context, Map data, DYBridgeCallback callback) {
        Map<String, Object> map = (Map) data.get("photo");
        if (map == null || map.isEmpty()) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        albumManager.getAlbums();
        JSONObject jsonObject = new JSONObject(map);
        String s = jsonObject.toJSONString();
        Photo photo = JSON.parseObject(s, Photo.class);
        // Unlike addPhoto, no assetKey is required; the photo map alone is saved.
        albumManager.savePhoto(photo, new IAlbumCallback() {
            @Override
            public void onSuccess() {
                callback.onResult(null);
            }

            @Override
            public void onError(@NotNull String message) {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
            }
        });
    }

    public static void uploadImage(Context context, final Map data, final DYBridgeCallback callback) {
        final String base64Data = (String) data.get("data");
        final String path = MapUtils.getString("path", data);
        // "data" is required even when "path" is given, so a request carrying only a path fails
        // here with ERROR_PARAMS_NOT_FOUND.
        if (TextUtils.isEmpty(base64Data)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "msg");
            return;
        }
        // As in getImage, every outcome of the upload is posted to the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        rx.Observable.just(true).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // A non-empty path takes priority: the file at that path is uploaded and the
                // Base64 data is ignored.
                if (!TextUtils.isEmpty(path)) {
                    // The manager's callbacks may arrive on any thread, so each one is re-posted
                    // through the handler. On success the relative path is returned as {"url":
                    // ...}.
                    albumManager.uploadImage((String) data.get("path"), new IImageCallback() {
                        @Override
                        public void onComplete(@Nullable String relativePath) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("url", relativePath);
                                    callback.onResult(jsonObject);
                                }
                            });
                        }

                        @Override
                        public void onError(@Nullable String message) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
                                }
                            });
                        }
                    });
                } else {
                    // DEFAULT decoding tolerates line breaks in the input. Malformed Base64
                    // throws, and the Throwable action below reports it.
                    byte[] decodeString = Base64.decode(base64Data, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(
                            decodeString,
                            0,
                            decodeString.length
                    );
                    // decodeByteArray returns null for bytes that are not a decodable image, which
                    // leads to the fixed "Bitmap is null" error instead of an upload.
                    if (bitmap != null) {
                        albumManager.uploadBitmap(
                                bitmap,
                                new IImageCallback() {
                                    @Override
                                    public void onComplete(@NotNull String relativePath) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("url", relativePath);
                                                callback.onResult(jsonObject);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(@NotNull String message) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, message);
                                            }
                                        });
                                    }
                                }
                        );
                    } else {
                        // Posted like every other outcome, so this error also reaches the caller
                        // on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "Bitmap is null");
                            }
                        });
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                // This covers exceptions thrown while decoding, or while calling the manager on
                // the io thread, and reports them as ERROR_UNKNOWN.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(DYBridgeCallback.ERROR_UNKNOWN,
                                throwable.getMessage());
                    }
                });
            }
        });
    }
}
