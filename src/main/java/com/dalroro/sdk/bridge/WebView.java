/*
 * Lets the web page control its hosting screen: title, right button, reload-on-login and closing.
 * Each handler acts only when the Context is an AbstractDYWebActivity and calls the matching
 * method on it. For any other context the action is skipped, though most handlers still report
 * success. bindRightItems and setRightButton keep the callback and fire it on every button click,
 * so one bridge call can produce many results.
 */
package com.dalroro.sdk.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.huskar.base.PatchRedirect;

import java.util.Map;

import tv.douyu.view.activity.webview.AbstractDYWebActivity;

public class WebView extends BridgeHandler {
    public static PatchRedirect patch$Redirect;

    /**
     * Requires a non-empty style. Unlike the other handlers, it sends no result when the context
     * is not a web activity, and on a web activity results arrive only when the button is clicked.
     */
    public static void bindRightItems(final Context context, Map objects, final DYBridgeCallback callback) {
        String style = (String) objects.get("style");
        if (TextUtils.isEmpty(style)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "style");
            return;
        }

        if (context instanceof AbstractDYWebActivity) {
            ((AbstractDYWebActivity) context).setRightButtonMode(
                    style,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onResult(null);
                        }
                    });
        }
    }

    /**
     * Closes the activity first and then reports success, so success is reported whether or not
     * anything was closed.
     */
    public static void exit(final Context context, Map objects, final DYBridgeCallback callback) {
        if (context instanceof AbstractDYWebActivity) {
            ((AbstractDYWebActivity) context).closeActivity();
        }

        callback.onResult(null);
    }

    public static void setTitle(final Context context, Map objects, final DYBridgeCallback callback) {
        String title = (String) objects.get("title");
        if (TextUtils.isEmpty(title)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "title");
            return;
        }

        if (context instanceof AbstractDYWebActivity) {
            ((AbstractDYWebActivity) context).setActionBarTitle(title);
        }

        callback.onResult(null);
    }

    /**
     * title is not validated, so a missing title is passed on as null. Outside a web activity the
     * call reports success immediately; inside one the callback fires only when the button is
     * clicked.
     */
    public static void setRightButton(final Context context, Map objects, final DYBridgeCallback callback) {
        String title = (String) objects.get("title");

        if (context instanceof AbstractDYWebActivity) {
            ((AbstractDYWebActivity) context).setRightButton(
                    title,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onResult(null);
                        }
                    });
        } else {
            callback.onResult(null);
        }
    }

    /**
     * refresh must arrive as a Boolean object. When it is absent or null, the call fails with
     * ERROR_PARAMS_NOT_FOUND before the activity is touched.
     */
    public static void setRefreshOnLogin(final Context context, Map objects, final DYBridgeCallback callback) {
        Boolean enable = (Boolean) objects.get("refresh");
        if (enable == null) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "refresh");
            return;
        }

        if (context instanceof AbstractDYWebActivity) {
            ((AbstractDYWebActivity) context).setReloadOnLogin(enable);
        }

        callback.onResult(null);
    }
}
