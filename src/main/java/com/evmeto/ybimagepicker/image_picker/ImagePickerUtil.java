/*
 * Lets a screen pick one image from the gallery or the camera and hands it to a DataCallBack.
 * showPickerSheet offers both routes: openGallery and openGalleryWithSticker both end in
 * startImagePicker, while takePhoto launches the camera and passes the captured file to
 * processImagePath. The gallery and camera routes write their options into the shared ImagePicker
 * singleton before starting an activity. Later steps such as compression quality and the cache
 * file name read those settings back, so the options must be set first. processImagePath rotates
 * and downsamples the photo on an I/O thread, then saves it as JPEG through saveCompressedBitmap
 * and getCacheFile. It then returns to the main thread to crop the image or deliver it.
 */
package com.evmeto.ybimagepicker.image_picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.dalroro.tribe.actionSheet.CommonActionSheet;
import com.dalroro.tribe.actionSheet.ItemClickListener;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYMD5Utils;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.tribe.lib.util.TribeUtil;
import com.evmeto.tribe.lib.util.activitylauncher.ActivityLauncher;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerActivity;
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerCropActivity;
import com.evmeto.ybimagepicker.sticker.StickerViewActivity;
import com.orhanobut.logger.MasterLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用于图片选择的工具类
 */
public class ImagePickerUtil {

    /**
     * Redirect object passed to each PatchProxy.proxy call made by this class's static methods;
     * when the proxy reports isSupport, the method returns without running its body.
     */
    public static PatchRedirect patchRedirect;
    /**
     * Reset to null by startImagePicker and takePhoto; nothing in this class assigns it a non-null
     * value.
     */
    public static ImagePickerDelegate delegate;
    public static final String logTag = "ImagePickerUtil";

    /**
     * Receives the outcome of a pick. When the list is read from a result intent's
     * "extra_result_items" extra, it can be null if that extra is absent.
     */
    public interface DataCallBack {

        PatchRedirect patchRedirect = null;

        /**
         * 接收选中的图片
         */
        void onImagesSelected(ArrayList<ImageItem> files);

    }

    /**
     * Turns a captured image file into a delivered ImageItem. A single-emission Observable reads
     * EXIF data, rotates and downsamples the image, and saves it off the main thread. The
     * subscriber then registers the file with ImagePicker and either opens cropping or calls back
     * directly. When cropping is enabled, context must be an Activity because it is cast to one.
     */
    public static void processImagePath(final String path, final Context context, final DataCallBack callback) {
        if (PatchProxy.proxy(new Object[]{path, context, callback}, null, patchRedirect, true, 2820, new Class[]{String.class, Context.class, DataCallBack.class}, Void.TYPE).isSupport) {
            return;
        }
        // Emission runs on Schedulers.io() and delivery on the Android main thread, so decoding
        // never blocks the UI while the callback and activity launch happen on the UI thread.
        Observable.create(new Observable.OnSubscribe<File>() {
            public static PatchRedirect patchRedirect;

            // Emits exactly one File, possibly null, and then completes; the subscriber never
            // receives onError from this method.
            public void emitFile(Subscriber<? super File> subscriber) {
                if (PatchProxy.proxy(new Object[]{subscriber}, this, patchRedirect, false, 2986, new Class[]{Subscriber.class}, Void.TYPE).isSupport) {
                    return;
                }
                File result = null;
                int degree = 0;
                int width = 0;
                int height = 0;
                ExifInterface exif;
                // If the EXIF read throws, degree, width and height keep their zero defaults,
                // which later selects the unprocessed-file branch.
                try {
                    exif = new ExifInterface(path);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    // Only the three rotation tags change degree; a missing tag (-1), normal
                    // orientation or a mirrored orientation all leave it at 0.
                    if (orientation != -1) {
                        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                            degree = 90;
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                            degree = 180;
                        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                            degree = 270;
                        }
                    }
                    // Width and height default to 0 when the tags are absent; a zero width makes
                    // the original file be returned as is.
                    width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //压缩比例
                int sacle = 1;

                // Downsampling only happens when a compress width is configured; otherwise the
                // sample size stays 1 and the full image is decoded.
                if (ImagePicker.getInstance().getCompressWidth() != 0) {
                    float targetWidth = (float) ImagePicker.getInstance().getCompressWidth();
                    // The larger side is compared to the target. When
                    // TribeUtil.isMoreThanTriple(width, height) is true, the height is first
                    // quartered with integer division. Example: width 4000, height 3000 with a
                    // false check gives rawWidth 4000.
                    float rawWidth = Math.max(width, TribeUtil.isMoreThanTriple(width, height) ? height / 4 : height);
                    float ratio = rawWidth / targetWidth;
                    // Rounding up keeps the decoded image no wider than the target: 4000 / 720 =
                    // 5.56 gives a sample size of 6. A source already narrower than the target
                    // gives a ratio below 1, which ceils to 1.
                    sacle = (int) Math.ceil(ratio);
                }
                // Without a known width the source file is handed on directly, with no rotation,
                // compression or cache copy.
                if (width == 0) {
                    result = new File(path);
                } else {
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    // The computed ratio becomes inSampleSize, so the decoder skips pixels instead
                    // of loading the full-resolution bitmap into memory.
                    newOpts.inSampleSize = sacle;
                    Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
                    Matrix rotateMatrix;
                    Bitmap newBitmap;
                    rotateMatrix = new Matrix();
                    // Rotating by the EXIF degree bakes the orientation into the pixels, because
                    // the saved JPEG carries no EXIF data from the source.
                    rotateMatrix.postRotate(degree);
                    newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotateMatrix, true);
                    // Result may be null if saving fails; the rotated bitmap is recycled only
                    // after it has been written.
                    result = saveCompressedBitmap(newBitmap, path);
                    newBitmap.recycle();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }

            @Override
            public void call(Subscriber<? super File> subscriber) {
                if (PatchProxy.proxy(new Object[]{subscriber}, this, patchRedirect, false, 2987, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                emitFile(subscriber);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    public static PatchRedirect patchRedirect;

                    // Runs on the main thread with the processed file; a null file is logged and
                    // the callback is never invoked.
                    public void onFileReady(File cacheFile) {
                        if (PatchProxy.proxy(new Object[]{cacheFile}, this, patchRedirect, false, 2983, new Class[]{File.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        if (cacheFile == null) {
                            MasterLog.e(logTag, "processed image file is null");
                            return;
                        }
                        // The item is inserted at index 0 of the singleton's selection before any
                        // crop starts, so the crop step and the direct callback both see this
                        // image.
                        ImageItem temp = new ImageItem();
                        temp.path = cacheFile.getPath();
                        ImagePicker.getInstance().addSelectedImageItem(0, temp, true);
                        if (ImagePicker.getInstance().isCrop()) {
                            //拍照后需要裁剪
                            Intent intent = new Intent(context, ImagePickerCropActivity.class);
                            // The crop intent carries no extras, unlike startCropWithItems; the
                            // image was added to the ImagePicker selection just before. The result
                            // code is not checked, so a result with non-null data is delivered
                            // whether or not the crop succeeded.
                            ActivityLauncher.fromActivity((Activity) context).startForResult(intent, 1003, new ActivityLauncher.Callback() {
                                public static PatchRedirect patchRedirect;

                                @Override
                                public void onResult(int resultCode, Intent data2) {
                                    if (PatchProxy.proxy(new Object[]{resultCode, data2}, this, patchRedirect, false, 2982, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
                                        return;
                                    }
                                    if (data2 != null) {
                                        ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data2.getSerializableExtra("extra_result_items");
                                        callback.onImagesSelected(imageItems);
                                    }
                                }
                            });
                        } else {
                            // Without cropping, the single processed item is wrapped in a
                            // one-element list to match the DataCallBack contract.
                            ArrayList<ImageItem> imageItems = new ArrayList<>();
                            imageItems.add(temp);
                            callback.onImagesSelected(imageItems);
                        }
                    }

                    @Override
                    public void call(File file) {
                        if (PatchProxy.proxy(new Object[]{file}, this, patchRedirect, false, 2984, new Class[]{Object.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        onFileReady(file);
                    }
                });
    }

    /**
     * Writes the bitmap as JPEG to the cache path derived from the source path. It returns that
     * File on success, or null if any step throws. The JPEG quality comes from the ImagePicker
     * singleton's compress scale.
     */
    public static File saveCompressedBitmap(final Bitmap newbitmap, final String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{newbitmap, path}, null, patchRedirect, true, 2822, new Class[]{Bitmap.class, String.class}, File.class);
        if (proxyResult.isSupport) {
            return (File) proxyResult.result;
        }
        File f = getCacheFile(path);
        ByteArrayOutputStream baos = null;
        try {
            // Parent directories are created on demand. createNewFile on an existing file simply
            // returns false, and the stream below overwrites the old contents.
            if (f.getParentFile() != null && !f.getParentFile().exists())
                f.getParentFile().mkdirs();
            f.createNewFile();
            baos = new ByteArrayOutputStream();
            int quality = 0;
            // Quality is clamped to the JPEG range 0 to 100: a setting of 150 becomes 100, a
            // negative setting stays 0, and 80 is used as is.
            if (ImagePicker.getInstance().getCompressScale() >= 0) {
                quality = ImagePicker.getInstance().getCompressScale() <= 100 ? ImagePicker.getInstance().getCompressScale() : 100;
            }
            // The bitmap is encoded into memory first and then copied to the file in one writeTo
            // call.
            newbitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            FileOutputStream fos = new FileOutputStream(f);
            baos.writeTo(fos);
            baos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the method returns null instead of a partly written file, which
            // onFileReady treats as nothing to deliver.
            f = null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * Cache location under DYFileUtils.getStorageDir() in an "imagePicker" folder. The file name
     * is the MD5 of the source path concatenated with the current compress width. The same photo
     * processed at two compress widths therefore gets two files, and repeating the same path and
     * width reuses one file name.
     */
    public static File getCacheFile(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, patchRedirect, true, 2821, new Class[]{String.class}, File.class);
        if (proxyResult.isSupport) {
            return (File) proxyResult.result;
        }
        return new File(DYFileUtils.getStorageDir(), "imagePicker" + File.separator + DYMD5Utils.md5(path + ImagePicker.getInstance().getCompressWidth()));
    }

    /**
     * Shows an action sheet with a gallery item and a camera item. Both forward the same crop,
     * zoom and compression options and the callback, and nothing is configured until the user taps
     * one.
     */
    public static void showPickerSheet(Context context, float cropAspect, float zoomScale, float compressScale, int compressWidth, DataCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{context, new Float(cropAspect), new Float(zoomScale), new Float(compressScale), new Integer(compressWidth), callBack}, null, patchRedirect, true, 2815, new Class[]{Context.class, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE, DataCallBack.class}, Void.TYPE).isSupport) {
            return;
        }
        CommonActionSheet sheet = new CommonActionSheet(context);
        sheet.addTextItem("从相册中选择", new ItemClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2923, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                openGallery(context, cropAspect, zoomScale, compressScale, compressWidth, callBack);
            }
        });
        sheet.addTextItem("拍照", new ItemClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2830, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                takePhoto(context, cropAspect, zoomScale, compressScale, compressWidth, callBack);
            }
        });
        sheet.show();
    }

    /**
     * Single-image gallery pick with both sticker flags off.
     */
    public static void openGallery(Context context, float cropAspect, float zoomScale, float compressScale, int compressWidth, DataCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{context, new Float(cropAspect), new Float(zoomScale), new Float(compressScale), new Integer(compressWidth), callBack}, null, patchRedirect, true, 2816, new Class[]{Context.class, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE, DataCallBack.class}, Void.TYPE).isSupport) {
            return;
        }
        startImagePicker(context, cropAspect, zoomScale, compressScale, compressWidth, false, false, callBack);
    }

    /**
     * Gallery pick where the caller decides whether the sticker step is offered; automatic sticker
     * adding stays off.
     */
    public static void openGalleryWithSticker(Context context, float cropAspect, float zoomScale, float compressScale, int compressWidth, boolean needSticker, DataCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{context, new Float(cropAspect), new Float(zoomScale), new Float(compressScale), new Integer(compressWidth), new Byte(needSticker ? (byte) 1 : (byte) 0), callBack}, null, patchRedirect, true, 2817, new Class[]{Context.class, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE, Boolean.TYPE, DataCallBack.class}, Void.TYPE).isSupport) {
            return;
        }
        startImagePicker(context, cropAspect, zoomScale, compressScale, compressWidth, needSticker, false, callBack);
    }

    /**
     * Configures the singleton for single selection (limit 1, no camera tile) and stores the crop
     * and compression options. It then opens ImagePickerActivity with request code 1002. These
     * settings persist in the singleton after this call and are read by later steps.
     */
    public static void startImagePicker(Context context, float cropAspect, float zoomScale, float compressScale, int compressWidth, boolean needSticker, boolean autoAddSticker, final DataCallBack callBack) {
        if (PatchProxy.proxy(new Object[]{context, new Float(cropAspect), new Float(zoomScale), new Float(compressScale), new Integer(compressWidth), new Byte(needSticker ? (byte) 1 : (byte) 0), new Byte(autoAddSticker ? (byte) 1 : (byte) 0), callBack}, null, patchRedirect, true, 2818, new Class[]{Context.class, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, DataCallBack.class}, Void.TYPE).isSupport) {
            return;
        }
        delegate = null;
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);
        imagePicker.setShowCamera(false);
        imagePicker.needSticker = needSticker;
        imagePicker.autoAddSticker = autoAddSticker;

        imagePicker.setZoomScale(zoomScale);
        imagePicker.setCompressScale(compressScale);
        imagePicker.setCompressWidth(compressWidth);
        imagePicker.setCropAspect(cropAspect);

        // A positive aspect sets the crop focus to the full screen width, with height equal to
        // width divided by the aspect. Example: 1080 / 1.777 gives 607. An aspect of 0 or below
        // leaves the previous focus size untouched.
        if (cropAspect != 0 && cropAspect > 0) {
            int screenWidth = DYWindowUtils.getScreenWidth();
            imagePicker.setFocusWidthAndHeight(screenWidth, (int)(screenWidth / cropAspect));
        }
        Intent intent = new Intent(context, ImagePickerActivity.class);
        // A non-Activity context only logs an error, but the singleton settings above have already
        // been changed.
        if (context instanceof Activity) {
            // Without a callback the result goes to the calling Activity's own onActivityResult
            // under request code 1002.
            if (callBack == null) {
                ((Activity) context).startActivityForResult(intent, 1002);
            } else {
                ActivityLauncher.fromActivity((Activity) context).startForResult(intent, 1002, new ActivityLauncher.Callback() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (PatchProxy.proxy(new Object[]{resultCode, data}, this, patchRedirect, false, 2688, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        // The result code is ignored, and a null data intent, such as a cancelled
                        // pick, means the callback is not invoked at all.
                        if (data != null) {
                            ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                            callBack.onImagesSelected(imageItems);
                        }
                    }
                });
            }
        } else {
            MasterLog.e(logTag, "please use activity context");
        }
    }

    /**
     * Opens the crop screen with request code 1003 and no extras, so the caller handles the result
     * in its own onActivityResult.
     */
    public static void startCropActivity(Activity context) {
        if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 2824, new Class[]{Activity.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(context, ImagePickerCropActivity.class);
        context.startActivityForResult(intent, 1003);
    }

    /**
     * Same as startCropActivity, but passes the items in the "extra_image_items" extra.
     */
    public static void startCropWithItems(Activity context, ArrayList<ImageItem> items) {
        if (PatchProxy.proxy(new Object[]{context, items}, null, patchRedirect, true, 2825, new Class[]{Activity.class, ArrayList.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(context, ImagePickerCropActivity.class);
        intent.putExtra("extra_image_items", items);
        context.startActivityForResult(intent, 1003);
    }

    /**
     * Opens the sticker editor with request code 1005, passing the start position and the item
     * list as extras.
     */
    public static void startStickerActivity(Activity context, int position, ArrayList<ImageItem> items) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(position), items}, null, patchRedirect, true, 2823, new Class[]{Activity.class, Integer.TYPE, ArrayList.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(context, StickerViewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("extra_image_items", items);
        context.startActivityForResult(intent, 1005);
    }

    /**
     * Captures a photo with the camera and, when a callback is given, processes and delivers it
     * through processImagePath. The sticker flags are cleared before any check, so they stay off
     * even if the context is wrong or permission is missing. The context must be an Activity.
     */
    public static void takePhoto(final Context context, float cropAspect, float zoomScale, float compressScale, int compressWidth, final DataCallBack callback) {
        if (PatchProxy.proxy(new Object[]{context, new Float(cropAspect), new Float(zoomScale), new Float(compressScale), new Integer(compressWidth), callback}, null, patchRedirect, true, 2819, new Class[]{Context.class, Float.TYPE, Float.TYPE, Float.TYPE, Integer.TYPE, DataCallBack.class}, Void.TYPE).isSupport) {
            return;
        }
        delegate = null;
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.needSticker = false;
        imagePicker.autoAddSticker = false;

        if (context instanceof Activity) {
            // 缺少相机权限时会发起申请并直接返回
            if (DYPermissionUtils.requestPermissionIfDenied((Activity) context, "android.permission.CAMERA", 1001)) {
                return;
            }
            // Options are stored only after permission is granted. A denied call therefore leaves
            // the previous zoom, compression and crop settings in the singleton, and nothing here
            // retries after the user grants permission.
            imagePicker.setZoomScale(zoomScale);
            imagePicker.setCompressScale(compressScale);
            imagePicker.setCompressWidth(compressWidth);
            imagePicker.setCropAspect(cropAspect);

            // Focus height here, as in the gallery, is screen width over aspect: 1080 / 1.5 = 720.
            if (cropAspect != 0 && cropAspect > 0) {
                int screenWidth = DYWindowUtils.getScreenWidth();
                imagePicker.setFocusWidthAndHeight(screenWidth, (int)(screenWidth / cropAspect));
            }
            // Without a callback, ImagePicker.takePicture starts the capture under request code
            // 1001, and the Activity must handle the result itself.
            if (callback == null) {
                imagePicker.takePicture((Activity) context, 1001);
            } else {
                // With a callback, the same request code 1001 is used through ActivityLauncher, so
                // the result comes back to the anonymous callback below instead of the Activity.
                ActivityLauncher.fromActivity((Activity) context)
                        .startForResult(imagePicker.takePictureIntent((Activity) context), 1001, new ActivityLauncher.Callback() {
                            public static PatchRedirect patchRedirect;

                            @Override
                            public void onResult(int resultCode, Intent data) {
                                if (PatchProxy.proxy(new Object[]{resultCode, data}, this, patchRedirect, false, 2905, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
                                    return;
                                }
                                // Only RESULT_OK continues; a cancelled capture ends silently
                                // without calling the callback.
                                if (resultCode == Activity.RESULT_OK) {
                                    ImagePicker imagePicker = ImagePicker.getInstance();
                                    // clear() runs before processImagePath, which later inserts
                                    // the processed photo at index 0 of the selection.
                                    imagePicker.clear();
                                    // The captured file is passed to ImagePicker.scanGalleryFile
                                    // before processing, and its absolute path is what
                                    // processImagePath reads and caches.
                                    ImagePicker.scanGalleryFile(context, imagePicker.getTakeImageFile());
                                    processImagePath(imagePicker.getTakeImageFile().getAbsolutePath(), context, callback);
                                }

                            }
                        });
            }
        } else {
            // With a non-Activity context no capture starts, and only the sticker flags and the
            // null delegate have been applied.
            MasterLog.e(logTag, "please use activity context");
        }
    }

}
