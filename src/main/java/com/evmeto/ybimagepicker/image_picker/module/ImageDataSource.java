/*
 * Queries MediaStore for images through a LoaderManager cursor loader and groups the rows into
 * ImageFolder entries by parent directory for an OnImagesLoadedListener. The constructor starts
 * the load at once: LOADER_ALL when path is null, otherwise LOADER_FOLDER filtered by a path
 * substring. onCreateLoader calls onLoadStart, and onLoadFinished hands the cursor to loadImages.
 * loadImages rebuilds folders on a DYWorkManager thread, then posts to the main looper to deliver
 * onImagesLoaded, store the folders in ImagePicker and destroy the loader. Through the
 * three-argument constructor, loading is staged at 100 rows, then 1000, then uncapped, so the
 * listener may get onImagesLoaded up to three times before onLoadedFinish.
 */
package com.evmeto.ybimagepicker.image_picker.module;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.NamedRunnable;
import com.evmeto.ybimagepicker.image_picker.bean.ImageFolder;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageDataSource implements LoaderManager.LoaderCallbacks<Cursor> {
    public static PatchRedirect patchRedirect;
    public static final String TAG = "ImageDataSource";
    public static final String SORT_KEY = "imagePickSortKey";
    public static final int LOADER_ALL = 0;
    public static final int LOADER_FOLDER = 1;
    /**
     * The column order matters. loadImages reads the columns by index, index 1 (DATA) is the
     * filter column and index 6 (DATE_ADDED) is the sort key.
     */
    public final String[] projection;
    /**
     * Cleared and refilled on a worker thread for each pass, then handed as the same list object
     * to the listener and to ImagePicker.
     */
    public ArrayList<ImageFolder> folders;
    public FragmentActivity activity;
    public OnImagesLoadedListener listener;
    public String folderPath;
    public Handler mainHandler;
    /**
     * 1 caps the query at 100 rows and 2 caps it at 1000; any other value leaves it uncapped. The
     * staged reload creates instances with 2 and then 3.
     */
    public int loadLimit;

    public interface OnImagesLoadedListener {
        PatchRedirect patchRedirect = null;

        void onImagesLoaded(List<ImageFolder> list);

        void onLoadStart();

        void onLoadedFinish();
    }

    public ImageDataSource(FragmentActivity activity, String path, OnImagesLoadedListener loadedListener) {
        // Starts at stage 1, the 100-row cap.
        this(activity, path, loadedListener, 1);
    }

    public ImageDataSource(FragmentActivity activity, String path, OnImagesLoadedListener loadedListener, int loadLimit) {
        this.projection = new String[]{
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_MODIFIED};
        this.folders = new ArrayList();
        // Results are built off the main thread and delivered through this handler, so the
        // listener callbacks and the loader teardown run on the main looper.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        this.listener = loadedListener;
        this.folderPath = path;
        this.loadLimit = loadLimit;
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        // A null path loads every image. Otherwise the path travels to onCreateLoader in the args
        // bundle under the key "path".
        if (path == null) {
            loaderManager.initLoader(LOADER_ALL, null, this);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        loaderManager.initLoader(LOADER_FOLDER, bundle, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (PatchProxy.proxy(new Object[]{loader, data}, this, patchRedirect, false, 2795, new Class[]{Loader.class, Object.class}, Void.TYPE).isSupport) {
            return;
        }
        loadImages(loader, data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id), args}, this, patchRedirect, false, 2791, new Class[]{Integer.TYPE, Bundle.class}, Loader.class);
        if (result.isSupport) {
            return (Loader<Cursor>) result.result;
        }
        // The LIMIT clause is appended to the sort order string because the CursorLoader
        // constructor has no separate limit argument. For example, stage 1 yields "date_added DESC
        // LIMIT 100".
        String sort = this.projection[6] + " DESC";
        if (this.loadLimit == 1) {
            sort = sort + " LIMIT 100";
        } else if (this.loadLimit == 2) {
            sort = sort + " LIMIT 1000";
        }
        Loader<Cursor> cursorLoader = null;
        if (id == LOADER_ALL) {
            cursorLoader = new CursorLoader(this.activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, null, null, sort);
        }
        if (id == LOADER_FOLDER) {
            // Matches any DATA value that contains the folder path as a substring, so images in
            // subdirectories of that path are included too.
            cursorLoader = new CursorLoader(this.activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.projection, this.projection[1] + " like ?", new String[]{"%" + args.getString("path") + "%"}, sort);
        }
        // Called on every loader creation, so each staged reload signals a new start.
        this.listener.onLoadStart();
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (PatchProxy.proxy(new Object[]{loader}, this, patchRedirect, false, 2794, new Class[]{Loader.class}, Void.TYPE).isSupport) {
            return;
        }
        Log.d("ImageDataSource", "onLoaderReset: ");
    }

    public void loadImages(Loader<Cursor> loader, final Cursor data) {
        if (PatchProxy.proxy(new Object[]{loader, data}, this, patchRedirect, false, 2792, new Class[]{Loader.class, Cursor.class}, Void.TYPE).isSupport) {
            return;
        }
        // The cursor is read on a worker thread. folders is changed only there and is read back on
        // the main thread inside the posted Runnable.
        DYWorkManager.getInstance(this.activity).submit(new NamedRunnable("ImageDataSource") {
            public static PatchRedirect patchRedirect;

            @Override
            public void execute() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2759, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                try {
                    // Cleared first so each pass replaces the previous grouping instead of
                    // appending to it.
                    ImageDataSource.this.folders.clear();
                    if (data != null) {
                        ArrayList<ImageItem> allImages = new ArrayList();
                        // Rewinds to before the first row, so iteration starts at row 0 whatever
                        // position the cursor was left at.
                        data.moveToPosition(-1);
                        while (data.moveToNext()) {
                            String imageName = data.getString(data.getColumnIndexOrThrow(ImageDataSource.this.projection[0]));
                            String imagePath = data.getString(data.getColumnIndexOrThrow(ImageDataSource.this.projection[1]));
                            long imageSize = data.getLong(data.getColumnIndexOrThrow(ImageDataSource.this.projection[2]));
                            int imageWidth = data.getInt(data.getColumnIndexOrThrow(ImageDataSource.this.projection[3]));
                            int imageHeight = data.getInt(data.getColumnIndexOrThrow(ImageDataSource.this.projection[4]));
                            String imageMimeType = data.getString(data.getColumnIndexOrThrow(ImageDataSource.this.projection[5]));
                            long imageAddTime = data.getLong(data.getColumnIndexOrThrow(ImageDataSource.this.projection[6]));
                            int imageDegree = data.getInt(data.getColumnIndexOrThrow(ImageDataSource.this.projection[7]));
                            long imageUpdateTime = data.getLong(data.getColumnIndexOrThrow(ImageDataSource.this.projection[8]));
                            // A row is skipped, with a log line, in any of these cases: the path
                            // is empty or contains "umeng_cache", the file does not exist, the
                            // size is still 0 after rechecking, or the file has no parent
                            // directory.
                            if (TextUtils.isEmpty(imagePath) || imagePath.contains("umeng_cache")) {
                                StepLog.error("ImageDataSource", "空路径or友盟路径=" + imagePath);
                            } else {
                                ImageItem imageItem = new ImageItem();
                                imageItem.name = imageName;
                                imageItem.path = imagePath;
                                imageItem.size = imageSize;
                                imageItem.width = imageWidth;
                                imageItem.height = imageHeight;
                                imageItem.mimeType = imageMimeType;
                                imageItem.addTime = imageAddTime;
                                imageItem.degree = imageDegree;
                                imageItem.updateTime = imageUpdateTime;
                                File imageFile = new File(imagePath);
                                if (!imageFile.exists()) {
                                    StepLog.error("ImageDataSource", "图片不存在=" + imagePath);
                                } else {
                                    // A zero SIZE from MediaStore is checked against the file
                                    // itself through getFileSize before the row is dropped.
                                    if (imageItem.size == 0) {
                                        imageItem.size = ImageDataSource.getFileSize(imageFile);
                                    }
                                    if (imageItem.size == 0) {
                                        StepLog.error("ImageDataSource", "图片大小为0=" + imagePath);
                                    } else {
                                        File imageFileParent = imageFile.getParentFile();
                                        if (imageFileParent == null) {
                                            StepLog.error("ImageDataSource", "图片父路径不存在=" + imagePath);
                                        } else {
                                            // Only images that pass every check reach this point.
                                            // Each is added both to allImages and to exactly one
                                            // directory folder.
                                            allImages.add(imageItem);
                                            ImageFolder folder = new ImageFolder();
                                            folder.name = imageFileParent.getName();
                                            folder.path = imageFileParent.getAbsolutePath();
                                            // The lookup uses ImageFolder.equals on path and name,
                                            // and the probe object is dropped when a match exists.
                                            // So a directory's cover is the first of its images in
                                            // cursor order, which is its most recently added one
                                            // under DATE_ADDED DESC.
                                            if (ImageDataSource.this.folders.contains(folder)) {
                                                ((ImageFolder) ImageDataSource.this.folders.get(ImageDataSource.this.folders.indexOf(folder))).images.add(imageItem);
                                            } else {
                                                ArrayList<ImageItem> imageList = new ArrayList();
                                                imageList.add(imageItem);
                                                folder.cover = imageItem;
                                                folder.images = imageList;
                                                ImageDataSource.this.folders.add(folder);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The aggregate folder, with path "/", is created only when at least one
                        // image was kept. It is inserted at index 0, ahead of every per-directory
                        // folder, and its cover is the newest kept image.
                        if (allImages.size() > 0) {
                            ImageFolder folder = new ImageFolder();
                            folder.name = "全部图片";
                            folder.path = "/";
                            folder.cover = (ImageItem) allImages.get(0);
                            folder.images = allImages;
                            ImageDataSource.this.folders.add(0, folder);
                        }
                        StepLog.info("ImageDataSource", "获取到所有图片数量=" + allImages.size());
                    }
                    // Posted even when data is null, so the listener still receives an empty list
                    // and the staging check runs. An exception while reading skips this post, and
                    // then no callback fires for that pass.
                    ImageDataSource.this.mainHandler.post(new Runnable() {
                        public static PatchRedirect patchRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2774, new Class[0], Void.TYPE).isSupport) {
                                return;
                            }
                            ImageDataSource.this.listener.onImagesLoaded(ImageDataSource.this.folders);
                            ImagePicker.getInstance().setImageFolders(ImageDataSource.this.folders);
                            LoaderManager loaderManager = LoaderManager.getInstance(ImageDataSource.this.activity);
                            // A null or closed cursor counts as 0 rows, which ends the staging
                            // chain.
                            int cursorCount = (data == null || data.isClosed()) ? 0 : data.getCount();
                            if (ImageDataSource.this.folderPath == null) {
                                // The loader is destroyed so that a later initLoader with the same
                                // id builds a fresh loader with the new limit, instead of
                                // LoaderManager reusing this one.
                                loaderManager.destroyLoader(ImageDataSource.LOADER_ALL);
                            } else {
                                loaderManager.destroyLoader(ImageDataSource.LOADER_FOLDER);
                            }
                            // A full capped batch means more images may exist: reload with the next, larger limit
                            if (ImageDataSource.this.loadLimit == 1 && cursorCount == 100) {
                                // Example: stage 1 returns exactly 100 rows, so stage 2 starts. If
                                // stage 2 returns exactly 1000 rows, stage 3 runs uncapped. Each
                                // new instance starts its own loader in its constructor and is
                                // left to send onLoadedFinish.
                                new ImageDataSource(ImageDataSource.this.activity, ImageDataSource.this.folderPath, ImageDataSource.this.listener, 2);
                                return;
                            } else if (ImageDataSource.this.loadLimit == 2 && cursorCount == 1000) {
                                new ImageDataSource(ImageDataSource.this.activity, ImageDataSource.this.folderPath, ImageDataSource.this.listener, 3);
                                return;
                            } else {
                                // Reached when a pass returns fewer rows than its cap, or when it
                                // ran uncapped; this ends the load chain.
                                ImageDataSource.this.listener.onLoadedFinish();
                                return;
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged, and neither onImagesLoaded nor onLoadedFinish is
                    // delivered for this pass.
                    StepLog.error("ImageDataSource", "加载图片异常=" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the byte count that FileInputStream.available() reports for an existing file. It
     * returns 0 when the file is missing or any exception occurs, and loadImages treats 0 as a
     * reason to skip the image.
     */
    public static long getFileSize(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, null, patchRedirect, true, 2793, new Class[]{File.class}, Long.TYPE);
        if (result.isSupport) {
            return (Long) result.result;
        }
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                size = (long) fis.available();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
