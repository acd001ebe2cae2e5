/*
 * Callback that ProgressWebView forwards back presses to.
 */
package tv.douyu.lib.ui.webview;

import com.evmeto.lib.huskar.base.PatchRedirect;

public interface WebViewCallback {
    public static PatchRedirect patchRedirect = null;

    boolean onBackPressed();
}
