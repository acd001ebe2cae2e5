/*
 * Forwards messages to DYLog at six levels under the fixed tag "WebLog", so all web logging can be
 * filtered together. Each method first calls PatchProxy.proxy and skips the log call when the
 * result reports isSupport.
 */
package tv.douyu.view.activity.webview;

import com.evmeto.lib.dylog.DYLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

public class WebLog {
    public static PatchRedirect patchRedirect;

    /**
     * Shared tag passed with every message from this class.
     */
    public static final String TAG = "WebLog";

    public static void logInfo(String log) {
        if (PatchProxy.proxy(new Object[]{log}, null, patchRedirect, true, 256, new Class[]{String.class}, void.class).isSupport) {
            return;
        }
        DYLog.info(TAG, log);
    }

    public static void logError(String log) {
        if (PatchProxy.proxy(new Object[]{log}, null, patchRedirect, true, 253, new Class[]{String.class}, void.class).isSupport) {
            return;
        }
        DYLog.error(TAG, log);
    }

    public static void logWarn(String log) {
        if (PatchProxy.proxy(new Object[]{log}, null, patchRedirect, true, 252, new Class[]{String.class}, void.class).isSupport) {
            return;
        }
        DYLog.warn(TAG, log);
    }

    /**
     * The wtf level is written through DYLog.fatal, since that is the name the logger uses for it.
     */
    public static void logWtf(String log) {
        if (PatchProxy.proxy(new Object[]{log}, null, patchRedirect, true, 255, new Class[]{String.class}, void.class).isSupport) {
            return;
        }
        DYLog.fatal(TAG, log);
    }

    public static void logDebug(String log) {
        if (PatchProxy.proxy(new Object[]{log}, null, patchRedirect, true, 257, new Class[]{String.class}, void.class).isSupport) {
            return;
        }
        DYLog.debug(TAG, log);
    }

    /**
     * The lowest level here, forwarded to DYLog.verbose under the same tag.
     */
    public static void logVerbose(String log) {
        if (PatchProxy.proxy(new Object[]{log}, null, patchRedirect, true, 254, new Class[]{String.class}, void.class).isSupport) {
            return;
        }
        DYLog.verbose(TAG, log);
    }
}
