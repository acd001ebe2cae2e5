/*
 * Routes a jump URL either to a registered route through IPushProvider or to an in-app web view,
 * depending on the URL's scheme and a caller flag.
 */
package com.evmeto.module.bridge;

import android.content.Context;
import android.net.Uri;

import cn.dalroro.university.lib.launch.UriParseUtil;
import cn.dalroro.university.push.provider.IPushProvider;

import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;

import java.util.Map;

import tv.douyu.view.activity.webview.H5WebActivity;

public class Search extends BridgeHandler {

    /**
     * 统一 schema 跳转
     */
    public static void schemeJump(Context context, Map params, DYBridgeCallback callback) {
        String jumpUrl = (String) params.get("jumpUrl");
        Integer isJumpDirectly = (Integer) params.get("isJumpDirectly");
        Uri uri = Uri.parse(jumpUrl);
        // A URL counts as a direct jump when its scheme is "ad" and its last path segment is
        // "jump"; isJumpDirectly equal to 1 forces the same path.
        boolean directly = "ad".equals(uri.getScheme()) && "jump".equals(uri.getLastPathSegment());
        if (directly || isJumpDirectly != null && isJumpDirectly == 1) {
            Map<String, String> param = UriParseUtil.Companion.parseQuery(jumpUrl);
            String route = param.get("route");
            // When a route query parameter is present, the jump goes through registerPush tagged
            // "banner"; without one it falls back to the web view.
            if (route != null && context != null && jumpUrl != null) {
                DYRouter.getInstance().navigation(IPushProvider.class)
                        .registerPush(route, param,
                                "banner", context, jumpUrl);
            } else {
                H5WebActivity.startWebView(context, jumpUrl);
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            H5WebActivity.startWebView(context, jumpUrl);
        }
    }
}
