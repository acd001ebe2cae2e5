/*
 * Static no-op counterparts for five DownloadManager.Listener callbacks, covering download changes
 * and removals, the idle and initialized states, and requirement-state changes. Each receives the
 * listener as its first argument, then the callback's arguments, and does nothing with any of
 * them.
 */
package exoplayer.download;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadListenerDefaults {
    public static void $default$onDownloadChanged(DownloadManager.Listener _this, DownloadManager downloadManager, Download download) {
    }

    public static void $default$onDownloadRemoved(DownloadManager.Listener _this, DownloadManager downloadManager, Download download) {
    }

    public static void $default$onIdle(DownloadManager.Listener _this, DownloadManager downloadManager) {
    }

    public static void $default$onInitialized(DownloadManager.Listener _this, DownloadManager downloadManager) {
    }

    public static void $default$onRequirementsStateChanged(DownloadManager.Listener _this, DownloadManager downloadManager, Requirements requirements, int requirementsState) {
    }
}
