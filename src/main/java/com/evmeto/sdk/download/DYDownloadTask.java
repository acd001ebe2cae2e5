/*
 * Holds an immutable download description made through Builder and derives from it the paths a
 * downloader works with: the final file, a sibling ".part" file and a key string. The key is the
 * absolute target path, so the url plays no part in identity, and two tasks with different urls
 * but the same directory and name share one key. getFile checks the disk on every call and caches
 * nothing.
 */
package com.evmeto.sdk.download;

import com.evmeto.sdk.download.listener.IDYDownloadListener;

import java.io.File;

/**
 * One file to fetch: url, target directory and file name. Two tasks with the same target path are
 * the same download for DYDownload.
 */
public class DYDownloadTask {
    private final String url;
    private final String parentPath;
    private final String fileName;
    // Kept with the task as the callers set them; the download itself uses one connection.
    private final String taskTypeTag;
    private final int taskFileType;
    private final int connectionCount;
    // The listener of the last enqueue, used again by resume.
    IDYDownloadListener listener;

    private DYDownloadTask(Builder builder) {
        this.url = builder.url;
        this.parentPath = builder.parentPath;
        this.fileName = builder.fileName;
        this.taskTypeTag = builder.taskTypeTag;
        this.taskFileType = builder.taskFileType;
        this.connectionCount = builder.connectionCount;
    }

    public String getUrl() {
        return url;
    }

    File getTargetFile() {
        return new File(parentPath, fileName);
    }

    File getPartFile() {
        // Appends ".part" to the file name in the same directory, e.g. parent /d and name a.apk
        // give /d/a.apk.part.
        return new File(parentPath, fileName + ".part");
    }

    String getKey() {
        // A relative parentPath is resolved against the process working directory, so the key only
        // stays stable while that directory does not change.
        return getTargetFile().getAbsolutePath();
    }

    /**
     * The downloaded file, or null while it is not complete.
     */
    public File getFile() {
        File file = getTargetFile();
        // isFile is false both for a missing path and for a directory of that name, so either case
        // gives null.
        return file.isFile() ? file : null;
    }

    public static class Builder {
        private final String url;
        private final String parentPath;
        private final String fileName;
        private String taskTypeTag;
        private int taskFileType;
        /**
         * One connection unless setConnectionCount says otherwise.
         */
        private int connectionCount = 1;

        public Builder(String url, String parentPath, String fileName) {
            this.url = url;
            this.parentPath = parentPath;
            this.fileName = fileName;
        }

        public Builder setTaskTypeTag(String taskTypeTag) {
            this.taskTypeTag = taskTypeTag;
            return this;
        }

        public Builder setTaskFileType(int taskFileType) {
            this.taskFileType = taskFileType;
            return this;
        }

        public Builder setConnectionCount(int connectionCount) {
            this.connectionCount = connectionCount;
            return this;
        }

        public DYDownloadTask build() {
            return new DYDownloadTask(this);
        }
    }
}
