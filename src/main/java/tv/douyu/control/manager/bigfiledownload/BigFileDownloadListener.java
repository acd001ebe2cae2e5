/*
 * Callback contract for a big-file download: onError reports the failed task and its cause, and
 * onFinish reports the completed task.
 */
package tv.douyu.control.manager.bigfiledownload;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.download.DYDownloadTask;

import java.io.Serializable;

public interface BigFileDownloadListener extends Serializable {
    PatchRedirect patch$Redirect = null;

    void onError(DYDownloadTask task, Exception exception);

    void onFinish(DYDownloadTask task);
}
