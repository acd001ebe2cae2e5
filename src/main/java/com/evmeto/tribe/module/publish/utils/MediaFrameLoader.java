/*
 * Samples a video into FRAME_COUNT bitmaps for a frame strip. A caller sets the path and listener,
 * then calls prepare on its own thread to read the duration and display size, which it reports
 * through onVideoInfo. Next it calls start, which decodes the frames on a new thread and hands the
 * list to onFramesLoaded on that thread. prepare must come before start, because durationMs is
 * only set there; without it every frame is taken at time zero. release stops delivery for good,
 * as the released flag is never reset.
 */
package com.evmeto.tribe.module.publish.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a fixed number of frames spread evenly over a video, on a background thread.
 */
public class MediaFrameLoader {

    public static final int FRAME_COUNT = 9;

    private String videoPath;
    private Listener listener;
    private long durationMs;
    private int width;
    private int height;
    /**
     * Written by release on the caller's thread and read by the loader thread, hence volatile.
     */
    private volatile boolean released;

    public interface Listener {
        /**
         * @param landscape true when the video is at least as wide as high
         */
        void onVideoInfo(boolean landscape, int width, int height);

        void onFramesLoaded(List<Bitmap> bitmaps);

        void onError(String msg);
    }

    public int getFrameCount() {
        return FRAME_COUNT;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Reads duration and size; false (and onError) when the file is no readable video.
     */
    public boolean prepare() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            durationMs = TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
            width = TextUtils.isEmpty(w) ? 0 : Integer.parseInt(w);
            height = TextUtils.isEmpty(h) ? 0 : Integer.parseInt(h);
            // Width and height come as coded, so a 90 or 270 rotation swaps them to describe the
            // picture as shown. For example, 1920x1080 rotated 90 becomes 1080x1920 and is
            // reported as not landscape.
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int swap = width;
                width = height;
                height = swap;
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
            return false;
        } finally {
            VideoUtils.release(retriever);
        }
        if (listener != null) {
            listener.onVideoInfo(width >= height, width, height);
        }
        return true;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFrames();
            }
        }, "MediaFrameLoader").start();
    }

    private void loadFrames() {
        List<Bitmap> bitmaps = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Microseconds between frames: 9000 ms gives 9,000,000 / 9 = 1,000,000, so frames fall
            // at 0 s through 8 s and the last one lands one step before the end.
            long stepUs = durationMs * 1000 / FRAME_COUNT;
            // Checking released on each round lets release cut the decoding short; the partial
            // list is then dropped, because the delivery below also checks released.
            for (int i = 0; i < FRAME_COUNT && !released; i++) {
                bitmaps.add(retriever.getFrameAtTime(i * stepUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            }
        } catch (Exception e) {
            if (listener != null && !released) {
                listener.onError(String.valueOf(e.getMessage()));
            }
            return;
        } finally {
            VideoUtils.release(retriever);
        }
        if (listener != null && !released) {
            listener.onFramesLoaded(bitmaps);
        }
    }

    public void release() {
        released = true;
        listener = null;
    }
}
