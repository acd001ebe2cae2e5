/*
 * Decides whether a WebView should load a given URL itself or send it to another app as an Intent.
 */
package tv.douyu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.orhanobut.logger.MasterLog;
import java.util.Locale;

/**
 * URL rules shared by the app's WebViews: web pages load in the WebView, any other scheme
 * (tel:, mailto:, another app's scheme, intent:) is handed to the app that handles it.
 */
public class WebviewOverrideUrlUtil {
    private static final String TAG = "WebviewOverrideUrlUtil";

    /**
     * @return true when the URL was handled here and the WebView must not load it
     */
    public static boolean shouldOverrideUrl(Context context, WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        // The scheme is lower-cased first, so "HTTPS" and "https" match alike; these schemes stay
        // in the WebView, as do empty or scheme-less URLs.
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("javascript") || scheme.equals("data")) {
            return false;
        }
        try {
            // An intent: URI is parsed into the Intent it describes; any other scheme becomes a
            // VIEW intent on the URL.
            Intent intent = scheme.equals("intent") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // BROWSABLE, together with the cleared component and selector, limits the target to
            // activities that accept links from a browser, rather than a component named inside
            // the URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            MasterLog.w(TAG, "no app for " + url + ": " + e);
        }
        // Returns true even when no app accepted the URL, so the WebView never tries to load that
        // scheme itself; the failure is only logged.
        return true;
    }
}
