// Stand-in for the ExoPlayer 2.11 API's offline.DownloadManager: only its Listener is used (2.14
// added an Exception parameter to onDownloadChanged).
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadManager {
    private DownloadManager() {
    }

    public interface Listener {
        default void onInitialized(DownloadManager downloadManager) {
        }

        default void onDownloadChanged(DownloadManager downloadManager, Download download) {
        }

        default void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        }

        default void onIdle(DownloadManager downloadManager) {
        }

        default void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
        }
    }
}
