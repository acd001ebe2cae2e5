/*
 * Uploads local files and images to a server and reports every outcome through an UploadCallback,
 * whose onFailure takes a category, a code and a message. General files follow three steps: the
 * path is checked, an upload token is requested from UploadApi, and a fresh VOD upload client
 * sends the file with the token's credentials. When that client reports success, storage metadata
 * is sent to the server as JSON, and the commit reply becomes a FileUploadResult. For images, a
 * .gif file is posted as multipart unchanged. Any other image is decoded, turned upright from its
 * EXIF tag, re-encoded on an io thread, and then posted on the main thread. Before its own body,
 * each method asks PatchProxy, and it returns at once when the result's isSupport is true.
 */
package com.evmeto.tribe.sdk.upload;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.net.exceptions.ServerException;
import com.evmeto.tribe.sdk.upload.bean.FileUploadCommitResultBean;
import com.evmeto.tribe.sdk.upload.bean.FileUploadCredentialsInfo;
import com.evmeto.tribe.sdk.upload.bean.FileUploadResult;
import com.evmeto.tribe.sdk.upload.bean.FileUploadTokenBean;
import com.evmeto.tribe.sdk.upload.bean.ImageUploadBean;
import com.evmeto.tribe.sdk.upload.callback.UploadCallback;
import com.evmeto.tribe.sdk.upload.net.UploadApi;
import com.evmeto.tribe.sdk.upload.util.BitmapUtils;
import com.orhanobut.logger.MasterLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import java.util.Locale;

/**
 * 上传文件控制类
 */
public class UploadManager {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the returned result has isSupport
     * set, the method skips its body and, where it returns a value, returns result.result instead.
     */
    public static PatchRedirect patchRedirect;

    /**
     * Log tag for every MasterLog call here; getTag exposes it to the anonymous subscribers and
     * callbacks.
     */
    public static final String tag = "UploadManager";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built manager.
     */
    public volatile static UploadManager instance;

    public static String getTag() {
        return tag;
    }

    /**
     * Lazy singleton: the first null check avoids taking the class lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static UploadManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 5767, new Class[0], UploadManager.class);
        if (result.isSupport) {
            return (UploadManager) result.result;
        }
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 上传文件
     *
     * @param filePath 文件路径
     * @param callback 结果回调
     */
    public void uploadFile(String filePath, @NonNull UploadCallback<FileUploadResult> callback) {
        // Shortcut for uploadFileToServer with empty strings for both resource type and usage
        // type.
        if (PatchProxy.proxy(new Object[]{filePath, callback}, this, patchRedirect, false, 5768, new Class[]{String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        uploadFileToServer("", "", filePath, callback);
    }

    /**
     * 上传文件
     *
     * @param filePath      文件路径
     * @param callback      结果回调
     */
    public void uploadFileToServer(String resourceType, String fileUsageType, String filePath, @NonNull UploadCallback<FileUploadResult> callback) {
        if (PatchProxy.proxy(new Object[]{resourceType, fileUsageType, filePath, callback}, this, patchRedirect, false, 5769, new Class[]{String.class, String.class, String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }

        // Three guards below each end with onFailure(1, 1, …) and no request: an empty path, a
        // path with no file, or a name that getName() returns empty, as it does for "/".
        MasterLog.d(tag, "uploadFileToServer with file : " + filePath);

        if (TextUtils.isEmpty(filePath)) {
            MasterLog.w(tag, "filePath empty");
            callback.onFailure(1, 1, "文件为空或文件不存在");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            MasterLog.w(tag, "FileNotExist");
            callback.onFailure(1, 1, "文件为空或文件不存在");
            return;
        }

        String fileName = file.getName();
        if (TextUtils.isEmpty(fileName)) {
            MasterLog.w(tag, "fileName empty");
            callback.onFailure(1, 1, "文件为空或文件不存在");
            return;
        }

        // The token request drives the rest of the upload: a reply goes to handleTokenBean, an
        // error becomes onFailure with category 1 and the code and message from the subscriber.
        requestUploadToken(resourceType, fileUsageType, fileName).subscribe(new APISubscriber<FileUploadTokenBean>() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onNext(FileUploadTokenBean fileUploadTokenBean) {
                if (PatchProxy.proxy(new Object[]{fileUploadTokenBean}, this, patchRedirect, false, 5763, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                handleTokenBean(fileUploadTokenBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorMsg, throwable}, this, patchRedirect, false, 5762, new Class[]{Integer.TYPE, String.class, Throwable.class}, Void.TYPE).isSupport) {
                    return;
                }
                callback.onFailure(1, errorCode, errorMsg);
            }

            // Checks the token reply, then hands off to the VOD upload; the outer filePath and
            // callback are captured from uploadFileToServer.
            public void handleTokenBean(FileUploadTokenBean fileUploadTokenBean) {
                if (PatchProxy.proxy(new Object[]{fileUploadTokenBean}, this, patchRedirect, false, 5761, new Class[]{FileUploadTokenBean.class}, Void.TYPE).isSupport) {
                    return;
                }

                MasterLog.d(tag, "onNext with fileUploadTokenBean : " + fileUploadTokenBean);

                // The reply is usable only when it is non-null and fileId, the credentials object,
                // its token and its bucket are all present and non-empty; any gap is reported as
                // code 2.
                if (fileUploadTokenBean == null || TextUtils.isEmpty(fileUploadTokenBean.fileId)
                        || (fileUploadTokenBean.uploadCredentialsInfo == null)
                        || (TextUtils.isEmpty(fileUploadTokenBean.uploadCredentialsInfo.token) || TextUtils.isEmpty(fileUploadTokenBean.uploadCredentialsInfo.bucket))
                        ) {
                    callback.onFailure(1, 2, "后台返回数据错误");
                    return;
                }

                // Goes through the static dispatchVodUpload with the outer instance, which then
                // calls the private uploadVod.
                dispatchVodUpload(UploadManager.this, fileUploadTokenBean, filePath, callback);
            }

        });
    }

    /**
     * Creates the UploadApi service on each call and returns its token Observable; resource type,
     * usage type and file name are passed through unchanged.
     */
    private Observable<FileUploadTokenBean> requestUploadToken(String resourceType, String fileUsageType, String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceType, fileUsageType, fileName}, this, patchRedirect, false, 5770, new Class[]{String.class, String.class, String.class}, Observable.class);
        if (result.isSupport) {
            return (Observable) result.result;
        }
        return ServiceGenerator.create(UploadApi.class).getUploadToken(resourceType, fileUsageType, fileName);
    }

    /**
     * Builds the same metadata for every VOD upload: title "UploadVod", category id 0, processing
     * on, one tag "vodInfo", no watermark and priority 7. Only the description varies, and
     * uploadVod passes the file path as that description.
     */
    private VodInfo buildVodInfo(String description) {
        VodInfo vodInfo;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{description}, this, patchRedirect, false, 5772, new Class[]{String.class}, VodInfo.class);
        if (result.isSupport) {
            return (VodInfo) result.result;
        }
        vodInfo = new VodInfo();
        vodInfo.setTitle("UploadVod");   //标题
        vodInfo.setDesc(description);    //描述
        vodInfo.setCateId(0);    //类型
        vodInfo.setIsProcess(true);
        List<String> tags = new ArrayList<>();
        tags.add("vodInfo");
        vodInfo.setTags(tags);
        vodInfo.setIsShowWaterMark(false);
        vodInfo.setPriority(7);
        return vodInfo;
    }

    /**
     * 上传图片，gif 直接上传，其他格式压缩后上传
     *
     * @param filePath 文件路径
     * @param callback 结果回调
     */
    public void uploadImage(String filePath, @NonNull UploadCallback<ImageUploadBean> callback) {
        // Picks the route by extension after lowercasing with Locale.ROOT: "a.GIF" goes to
        // uploadGif unchanged, and "a.png" or "a.jpeg" go to compressUploadImage. A path with no
        // file fails with category 1, code 1.
        if (PatchProxy.proxy(new Object[]{filePath, callback}, this, patchRedirect, false, 5774, new Class[]{String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }

        MasterLog.d(tag, "uploadImage with file : " + filePath);
        File f = new File(filePath);
        if (!f.exists()) {
            callback.onFailure(1, 1, "文件为空或文件不存在");
            return;
        }

        if (filePath.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            uploadGif(filePath, callback);
        } else {
            compressUploadImage(filePath, callback);
        }
    }

    /**
     * 把本地gif文件通过http 直接上传 不进行压缩
     */
    private void uploadGif(String filePath, @NonNull UploadCallback<ImageUploadBean> callback) {
        if (PatchProxy.proxy(new Object[]{filePath, callback}, this, patchRedirect, false, 5775, new Class[]{String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }

        // Streams the file as an image/gif body under form field "file". The name sent is the
        // current time in milliseconds plus ".gif", not the local file name.
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/gif"), file);
        String fileName = System.currentTimeMillis() + ".gif";
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addPart(MultipartBody.Part.createFormData("file", fileName, requestBody));

        postMultipart(builder, callback);
    }

    /**
     * 压缩图片后上传
     */
    private void compressUploadImage(String filePath, @NonNull UploadCallback<ImageUploadBean> callback) {
        if (PatchProxy.proxy(new Object[]{filePath, callback}, this, patchRedirect, false, 5776, new Class[]{String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }

        MasterLog.d(tag, "uploadImage");
        // Any path ending in "png" after lowercasing is re-encoded as PNG; every other path is
        // re-encoded as JPEG. The flag is captured by the encoding step and by the upload step, so
        // both agree on format, media type and suffix.
        final Boolean isPng = filePath.toLowerCase().endsWith("png");

        // subscribeOn(Schedulers.io()) runs the decode and encode off the main thread.
        // observeOn(AndroidSchedulers.mainThread()) then delivers the bytes or the error on the
        // main thread, so uploadBytes and the failure callback run there.
        Observable.create(new Observable.OnSubscribe<byte[]>() {
            public static PatchRedirect patchRedirect;
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {
                if (PatchProxy.proxy(new Object[]{subscriber}, this, patchRedirect, false, 5790, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }

                compressImage(subscriber);
            }

            /**
             * 压缩图片
             */
            public void compressImage(Subscriber<? super byte[]> subscriber) {
                if (PatchProxy.proxy(new Object[]{subscriber}, this, patchRedirect, false, 5789, new Class[]{Subscriber.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Decodes through BitmapUtils; a null bitmap skips the rotation and ends in
                // onError below.
                Bitmap bgImage = BitmapUtils.decodeBitmap(filePath);
                try {
                    ExifInterface ei = new ExifInterface(filePath);
                    // Only the three pure rotation tags map to an angle; normal, missing or
                    // mirrored tags leave rotate at 0. For example, ROTATE_90 turns a 4000×3000
                    // bitmap into 3000×4000 before encoding.
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    int rotate = 0;
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                    }


                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    if (bgImage != null) {
                        // Builds the rotated copy over the whole bitmap, with filtering on for
                        // smoother pixels when the angle is not a multiple of 180.
                        bgImage = Bitmap.createBitmap(bgImage, 0, 0, bgImage.getWidth(), bgImage.getHeight(), matrix, true);
                    }

                    // A failed decode is reported with a null throwable; the subscriber below
                    // ignores the throwable and reports category 1, code 3.
                    if (bgImage == null) {
                        subscriber.onError(null);
                        return;
                    }

                    byte[] carBytes = null;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (isPng) {
                        // Quality 80 applies to JPEG; Android ignores the quality hint for PNG,
                        // since PNG is lossless.
                        bgImage.compress(Bitmap.CompressFormat.PNG, 80, baos);
                    } else {
                        bgImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                    }
                    // The bytes are copied out before the bitmap is recycled, so recycling cannot
                    // change what is uploaded. Errors while releasing are only printed and do not
                    // stop the upload.
                    carBytes = baos.toByteArray();
                    try {
                        bgImage.recycle();
                        baos.flush();
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (carBytes != null) {
                        MasterLog.d(getTag(), "byte length : " + carBytes.length);
                    } else {
                        MasterLog.d(getTag(), "byte null");
                    }

                    // Emits the encoded bytes once; the upload itself starts in the subscriber's
                    // onNext.
                    subscriber.onNext(carBytes);
                } catch (IOException e) {
                    MasterLog.e(getTag(), "catch exception : " + e.getMessage());
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<byte[]>() {
            public static PatchRedirect patchRedirect;
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.proxy(new Object[]{e}, this, patchRedirect, false, 5804, new Class[]{Throwable.class}, Void.TYPE).isSupport) {
                    return;
                }
                callback.onFailure(1, 3, "文件类型不支持");
            }

            @Override
            public void onNext(byte[] bytes) {
                if (PatchProxy.proxy(new Object[]{bytes}, this, patchRedirect, false, 5806, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                uploadBytes(bytes);
            }

            // Wraps the encoded bytes so media type, suffix and format match. A PNG is sent as
            // "<millis>.png" with image/png, anything else as "<millis>.jpg" with image/jpg.
            public void uploadBytes(byte[] bytes) {
                if (PatchProxy.proxy(new Object[]{bytes}, this, patchRedirect, false, 5805, new Class[]{byte[].class}, Void.TYPE).isSupport) {
                    return;
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse(isPng ? "image/png" : "image/jpg"), bytes);
                String suffix = isPng ? ".png" : ".jpg";
                String fileName = System.currentTimeMillis() + suffix;
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                builder.addPart(MultipartBody.Part.createFormData("file", fileName, requestBody));

                // Ends in postMultipart through the static dispatchImagePost, the same request
                // path that uploadGif uses.
                dispatchImagePost(UploadManager.this, builder, callback);
            }
        });
    }

    /**
     * 供匿名内部类调用的上传入口
     */
    public static void dispatchVodUpload(UploadManager manager, FileUploadTokenBean tokenBean, String filePath, UploadCallback<FileUploadResult> callback) {
        // Static bridge that the token subscriber calls with the outer manager; it forwards to the
        // private uploadVod once the proxy check passes.
        if (PatchProxy.proxy(new Object[]{manager, tokenBean, filePath, callback}, null, patchRedirect, true, 5778, new Class[]{UploadManager.class, FileUploadTokenBean.class, String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }

        manager.uploadVod(tokenBean, filePath, callback);
    }

    /**
     * Sends one file through a new VOD upload client. Its callbacks map client events onto the
     * caller's UploadCallback, and a successful transfer goes on to the commit step.
     */
    private void uploadVod(FileUploadTokenBean tokenBean, String filePath, UploadCallback<FileUploadResult> callback) {
        if (PatchProxy.proxy(new Object[]{tokenBean, filePath, callback}, this, patchRedirect, false, 5771, new Class[]{FileUploadTokenBean.class, String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        File file = new File(filePath);

        // A new client is built for each call with the application context from DYEnvConfig. The
        // manager keeps no reference to it, so separate uploads do not share client state.
        VODUploadClient vodUploadClient = new VODUploadClientImpl(DYEnvConfig.appContext);

        // 初始化
        vodUploadClient.init(new VODUploadCallback() {
            public static PatchRedirect patchRedirect;
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                // On success, a JSON object is built from the bucket and object location reported
                // by the client, the local file name, empty etag and crc64, and the token's fileId
                // and label. Its string form is sent to dispatchCommit.
                if (PatchProxy.proxy(new Object[]{info}, this, patchRedirect, false, 5794, new Class[]{UploadFileInfo.class}, Void.TYPE).isSupport) {
                    return;
                }
                JSONObject storageInfo = new JSONObject();
                storageInfo.put("bucket",info.getBucket());
                storageInfo.put("name",file.getName());
                storageInfo.put("etag","");
                storageInfo.put("crc64","");
                storageInfo.put("location",info.getObject());

                storageInfo.put("fileId", tokenBean.fileId);
                storageInfo.put("label", tokenBean.label);

                dispatchCommit(UploadManager.this, storageInfo.toJSONString(), callback);
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                // A failed transfer becomes category -1, with the client's string code parsed to
                // an int.
                if (PatchProxy.proxy(new Object[]{info, code, message}, this, patchRedirect, false, 5795, new Class[]{UploadFileInfo.class, String.class, String.class}, Void.TYPE).isSupport) {
                    return;
                }
                callback.onFailure(-1, Integer.parseInt(code), message);
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                // Passes the client's uploaded and total byte counts straight through as progress.
                if (PatchProxy.proxy(new Object[]{info, new Long(uploadedSize), new Long(totalSize)}, this, patchRedirect, false, 5796, new Class[]{UploadFileInfo.class, Long.TYPE, Long.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                callback.onProgress(uploadedSize, totalSize);
            }

            @Override
            public void onUploadTokenExpired() {
                // An expired token ends as category -3, code 403; the manager does not ask for a
                // new token.
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5797, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // 上传凭证过期
                callback.onFailure(-3, 403, "过期");
            }

            @Override
            public void onUploadRetry(String code, String message) {
                // Each retry notice from the client is reported through onFailure with category -2
                // and the parsed code.
                if (PatchProxy.proxy(new Object[]{code, message}, this, patchRedirect, false, 5798, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
                    return;
                }
                callback.onFailure(-2, Integer.parseInt(code), message);
            }

            @Override
            public void onUploadRetryResume() {
                // Keeps the default behaviour of the base callback for resumed retries.
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5799, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                super.onUploadRetryResume();
            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                if (PatchProxy.proxy(new Object[]{uploadFileInfo}, this, patchRedirect, false, 5800, new Class[]{UploadFileInfo.class}, Void.TYPE).isSupport) {
                    // Reports 0 of 100 as the first progress value. It then attaches the token and
                    // upload address from the token bean to this file, once the client reports
                    // that the file has started.
                    return;
                }

                callback.onProgress(0, 100);
                // 设置上传凭证和上传地址
                vodUploadClient.setUploadAuthAndAddress(uploadFileInfo, tokenBean.uploadCredentialsInfo.token, tokenBean.uploadCredentialsInfo.uploadAddress);
            }
        });

        // The callbacks are registered by init before the file is queued with its metadata and
        // start begins the transfer, so every event from the transfer reaches them.
        vodUploadClient.addFile(filePath, buildVodInfo(filePath));
        vodUploadClient.start();
    }

    /**
     * Posts a prepared multipart form through UploadApi.uploadImage; the server's ImageUploadBean
     * is passed to onSuccess unchanged.
     */
    private void postMultipart(MultipartBody.Builder builder, @NonNull UploadCallback<ImageUploadBean> callback) {
        if (PatchProxy.proxy(new Object[]{builder, callback}, this, patchRedirect, false, 5777, new Class[]{MultipartBody.Builder.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }

        ServiceGenerator.create(UploadApi.class).uploadImage(builder.build()).subscribe(new APISubscriber<ImageUploadBean>() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onNext(ImageUploadBean imageUploadBean) {
                if (PatchProxy.proxy(new Object[]{imageUploadBean}, this, patchRedirect, false, 5766, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }

                handleSuccess(imageUploadBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorMsg, throwable}, this, patchRedirect, false, 5765, new Class[]{Integer.TYPE, String.class, Throwable.class}, Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.d(UploadManager.getTag(), "onError with code ： " + errorCode + " | message : " + errorMsg);

                // A ServerException is reported as category 1; any other throwable becomes
                // category 3, each with the subscriber's code and message.
                if (throwable instanceof ServerException) {
                    callback.onFailure(1, errorCode, errorMsg);
                } else {
                    callback.onFailure(3, errorCode, errorMsg);
                }
            }

            public void handleSuccess(ImageUploadBean bean) {
                if (PatchProxy.proxy(new Object[]{bean}, this, patchRedirect, false, 5764, new Class[]{ImageUploadBean.class}, Void.TYPE).isSupport) {
                    return;
                }

                MasterLog.d(UploadManager.getTag(), "onNext : ");
                callback.onSuccess(bean);
            }
        });
    }

    /**
     * Sends the storage metadata JSON to UploadApi.commitUpload. A reply becomes the caller's
     * success, and an error becomes onFailure with category 1.
     */
    private void commitUpload(String metaInfoJson, UploadCallback<FileUploadResult> callback) {
        if (PatchProxy.proxy(new Object[]{metaInfoJson, callback}, this, patchRedirect, false, 5773, new Class[]{String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        ServiceGenerator.create(UploadApi.class).commitUpload(metaInfoJson).subscribe(new APISubscriber<FileUploadCommitResultBean>() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onNext(FileUploadCommitResultBean fileUploadCommitResultBean) {
                if (PatchProxy.proxy(new Object[]{fileUploadCommitResultBean}, this, patchRedirect, false, 5787, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                handleCommitResult(fileUploadCommitResultBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg, Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorMsg, throwable}, this, patchRedirect, false, 5786, new Class[]{Integer.TYPE, String.class, Throwable.class}, Void.TYPE).isSupport) {
                    return;
                }
                callback.onFailure(1, errorCode, errorMsg);
            }

            public void handleCommitResult(FileUploadCommitResultBean fileUploadCommitResultBean) {
                if (PatchProxy.proxy(new Object[]{fileUploadCommitResultBean}, this, patchRedirect, false, 5785, new Class[]{FileUploadCommitResultBean.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Copies only fileUrl, fid and mid from the commit reply into a new
                // FileUploadResult for the caller.
                FileUploadResult fileUploadResult = new FileUploadResult();
                fileUploadResult.fileUrl = fileUploadCommitResultBean.fileUrl;
                fileUploadResult.fid = fileUploadCommitResultBean.fid;
                fileUploadResult.mid = fileUploadCommitResultBean.mid;

                callback.onSuccess(fileUploadResult);
            }

        });
    }

    /**
     * 供匿名内部类调用的提交入口
     */
    public static void dispatchCommit(UploadManager manager, String metaInfoJson, UploadCallback<FileUploadResult> callback) {
        // Static bridge that the VOD success callback calls with the outer manager; it forwards to
        // the private commitUpload.
        if (PatchProxy.proxy(new Object[]{manager, metaInfoJson, callback}, null, patchRedirect, true, 5779, new Class[]{UploadManager.class, String.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }

        manager.commitUpload(metaInfoJson, callback);
    }

    /**
     * 供匿名内部类调用的图片上传入口
     */
    public static void dispatchImagePost(UploadManager manager, MultipartBody.Builder builder, UploadCallback<ImageUploadBean> callback) {
        // Static bridge that the compressed-image subscriber calls with the outer manager; it
        // forwards to the private postMultipart.
        if (PatchProxy.proxy(new Object[]{manager, builder, callback}, null, patchRedirect, true, 5780, new Class[]{UploadManager.class, MultipartBody.Builder.class, UploadCallback.class}, Void.TYPE).isSupport) {
            return;
        }

        manager.postMultipart(builder, callback);
    }
}
