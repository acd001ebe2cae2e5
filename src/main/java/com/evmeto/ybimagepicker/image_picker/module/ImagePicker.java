/*
 * One process-wide ImagePicker holds the options, loaded folders and selection, so every picker
 * screen reads the same state through getInstance. Callers set options before the picker opens,
 * and the folders arrive through setImageFolders. Selection changes go through
 * addSelectedImageItem, which updates the list and then tells every registered listener. clear
 * resets the selection and folders between uses, while the options, listeners and last camera file
 * survive it.
 */
package com.evmeto.ybimagepicker.image_picker.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.evmeto.ybimagepicker.image_picker.bean.ImageFolder;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.widget.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared picker state: the options a caller sets before opening ImagePickerActivity, the folders
 * ImageDataSource loaded, the current selection and the listeners told of each change.
 */
public class ImagePicker {

    /**
     * Must equal the authority of the FileProvider declared for the app. The photo file must also
     * lie under a path that provider exposes, or getUriForFile in takePictureIntent throws.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "cn.dalroro.gallery.provider";

    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static ImagePicker instance;

    public boolean needSticker;
    public boolean autoAddSticker;
    /** Image the sticker screen lays over the picked photo. */
    public String stickerUrl;

    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean showCamera = true;
    /** Crop frame width over height; 0 or less means no cropping. */
    private float cropAspect;
    /**
     * Crop frame size, 800 by 800 unless the caller sets it; getOutPutX and getOutPutY return the
     * same values.
     */
    private int focusWidth = 800;
    private int focusHeight = 800;
    private float zoomScale = 3f;
    /** JPEG quality 0..100 used when re-encoding; 100 means no recompression. */
    private int compressScale = 100;
    private int compressWidth;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private File cropCacheFolder;
    /**
     * Set anew by every takePictureIntent call, so it names only the most recent camera file.
     */
    private File takeImageFile;

    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private List<ImageFolder> imageFolders;
    /**
     * Index into imageFolders; getCurrentImageFolderItems guards against it running past the end
     * of the list.
     */
    private int currentImageFolderPosition = 0;
    private List<OnImageSelectedListener> imageSelectedListeners;

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    private ImagePicker() {
    }

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isCrop() {
        return cropAspect > 0;
    }

    public float getCropAspect() {
        return cropAspect;
    }

    public void setCropAspect(float cropAspect) {
        this.cropAspect = cropAspect;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** The sticker tool is offered only when a caller asked for it and gave the sticker image. */
    public boolean showStickTool() {
        return needSticker && !TextUtils.isEmpty(stickerUrl);
    }

    public void setFocusWidthAndHeight(int focusWidth, int focusHeight) {
        this.focusWidth = focusWidth;
        this.focusHeight = focusHeight;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    /** The cropped file has the size of the crop frame. */
    public int getOutPutX() {
        return focusWidth;
    }

    public int getOutPutY() {
        return focusHeight;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    /** scale is a fraction of full quality, e.g. 0.8f gives JPEG quality 80. */
    public void setCompressScale(float scale) {
        // Rounds to the nearest whole quality: 0.856f gives 86, and 1f gives 100, which
        // canCompress treats as no compression.
        this.compressScale = Math.round(scale * 100);
    }

    public int getCompressScale() {
        return compressScale;
    }

    public boolean canCompress() {
        // Only qualities 1 to 99 return true; 0, 100 and values outside that range return false.
        return compressScale > 0 && compressScale < 100;
    }

    public int getCompressWidth() {
        return compressWidth;
    }

    public void setCompressWidth(int compressWidth) {
        this.compressWidth = compressWidth;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public File getCropCacheFolder(Context context) {
        // Built on the first call from that call's context and reused afterwards; the directory is
        // not created here.
        if (cropCacheFolder == null) {
            cropCacheFolder = new File(context.getCacheDir(), "ImagePicker" + File.separator + "cropTemp");
        }
        return cropCacheFolder;
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        this.imageFolders = imageFolders;
    }

    public int getCurrentImageFolderPosition() {
        return currentImageFolderPosition;
    }

    public void setCurrentImageFolderPosition(int currentImageFolderPosition) {
        this.currentImageFolderPosition = currentImageFolderPosition;
    }

    public ArrayList<ImageItem> getCurrentImageFolderItems() {
        // No folders yet, an empty folder list or a position past the end all give a fresh empty
        // list, as with position 0 before any folders are loaded.
        if (imageFolders == null || currentImageFolderPosition >= imageFolders.size()) {
            return new ArrayList<>();
        }
        // Returns the folder's own list, so changes to it change the loaded folder.
        return imageFolders.get(currentImageFolderPosition).images;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        // Returns the live list, not a copy, so changes made through it skip the listeners.
        return selectedImages;
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public boolean isSelect(ImageItem item) {
        return selectedImages.contains(item);
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /** Clears the selection and the loaded folders; the options set by the caller stay. */
    public void clear() {
        selectedImages.clear();
        // Dropping the folders keeps getCurrentImageFolderItems empty until new folders are set.
        imageFolders = null;
        currentImageFolderPosition = 0;
    }

    public void addSelectedImageItem(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // Adding an item that is already selected leaves the list unchanged, and removing an
            // unselected one does nothing, yet listeners are told in both cases.
            if (!selectedImages.contains(item)) {
                selectedImages.add(item);
            }
        } else {
            selectedImages.remove(item);
        }
        notifyImageSelectedChanged(position, item, isAdd);
    }

    public void addOnImageSelectedListener(OnImageSelectedListener l) {
        if (imageSelectedListeners == null) {
            imageSelectedListeners = new ArrayList<>();
        }
        // A listener added twice is kept twice and called twice per change.
        imageSelectedListeners.add(l);
    }

    public void removeOnImageSelectedListener(OnImageSelectedListener l) {
        if (imageSelectedListeners != null) {
            imageSelectedListeners.remove(l);
        }
    }

    private void notifyImageSelectedChanged(int position, ImageItem item, boolean isAdd) {
        if (imageSelectedListeners == null) {
            return;
        }
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (OnImageSelectedListener l : new ArrayList<>(imageSelectedListeners)) {
            l.onImageSelected(position, item, isAdd);
        }
    }

    /** Camera intent writing into a new file under the app's pictures folder (getTakeImageFile). */
    public Intent takePictureIntent(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Without external storage the photo goes to the app's internal files folder instead.
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names have one-second resolution, so two calls within the same second produce the same
        // file name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        takeImageFile = new File(dir, name);
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, takeImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app read and write access to the content URI, since it cannot open the
        // app-private file directly.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public void takePicture(Activity activity, int requestCode) {
        // Read the photo afterwards from getTakeImageFile, which this call has just set.
        activity.startActivityForResult(takePictureIntent(activity), requestCode);
    }

    /** Lets the media store index a new file so it shows in the gallery. */
    public static void scanGalleryFile(Context context, File file) {
        if (file == null) {
            return;
        }
        // Uses the application context and no callback, so the scan runs asynchronously and
        // nothing reports when it ends.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
