/*
 * Helpers for local videos in the publish flow. The media-store listing comes wrapped in an
 * Observable. Duration and single-frame reads each use a one-shot MediaMetadataRetriever and free
 * it through release, which MediaFrameLoader also uses. The format methods turn milliseconds or
 * seconds into minute and second text.
 */
package com.evmeto.tribe.module.publish.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evmeto.tribe.module.publish.bean.LocalVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 本地视频：查询、时长、封面帧、时长文字
 */
public class VideoUtils {

    /**
     * Local videos from the media store, newest first, queried on the io scheduler and delivered
     * on the main thread. Files that no longer exist are left out.
     */
    public static Observable<ArrayList<LocalVideoModel>> queryLocalVideos(final Activity activity) {
        // The query runs on subscription, so nothing is read until a subscriber arrives, and each
        // subscription queries again.
        return Observable.create(new Observable.OnSubscribe<ArrayList<LocalVideoModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<LocalVideoModel>> subscriber) {
                ArrayList<LocalVideoModel> videos = new ArrayList<>();
                String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_ADDED};
                Cursor cursor = null;
                try {
                    cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                    // Column indexes 0 to 7 follow the projection order, so reordering or adding
                    // columns there means renumbering the getters below.
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(1);
                        // Rows with an empty path or a file that is gone are skipped, so the list
                        // can be shorter than the cursor.
                        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                            continue;
                        }
                        LocalVideoModel video = new LocalVideoModel();
                        video.setVideoId(cursor.getLong(0));
                        video.setVideoPath(path);
                        video.setVideoName(cursor.getString(2));
                        video.setDuration(cursor.getLong(3));
                        video.setSize(cursor.getLong(4));
                        video.setWidth(cursor.getLong(5));
                        video.setHeight(cursor.getLong(6));
                        video.setCreateTime(String.valueOf(cursor.getLong(7)));
                        // A path with no parent directory gets an empty folder path.
                        File parent = new File(path).getParentFile();
                        video.setVideoFolderPath(parent == null ? "" : parent.getAbsolutePath());
                        videos.add(video);
                    }
                    subscriber.onNext(videos);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any failure while querying or reading rows ends the stream with onError and
                    // no partial list; the cursor is still closed in finally.
                    subscriber.onError(e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Duration in milliseconds read from the file, 0 when it cannot be read.
     */
    public static long readDuration(LocalVideoModel video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getVideoPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    public static String getCoverUri(String videoPath) {
        return "file://" + videoPath;
    }

    /**
     * The frame at the given second, null when it cannot be read.
     */
    public static Bitmap getFrameBitmap(LocalVideoModel video, int second) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getVideoPath());
            // Seconds are widened to long before the multiply into microseconds, because in int
            // any second past 2147 would overflow (2148 x 1,000,000 exceeds 2,147,483,647). The
            // nearest sync frame is returned, so it may sit before or after the requested second.
            return retriever.getFrameAtTime(second * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String formatDuration(long durationMs) {
        // Integer division drops the remainder, so 1999 ms shows as "00:01".
        return formatSeconds(durationMs / 1000);
    }

    /**
     * Seconds as "mm:ss".
     */
    public static String formatSeconds(long seconds) {
        // Minutes are not capped, so 3725 seconds gives "62:05". The fixed locale keeps the output
        // independent of the device setting.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Swallows any exception from release, so callers can use it in finally without masking their
     * own result.
     */
    static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
