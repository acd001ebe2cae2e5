/*
 * Routes bridge calls from Flutter pages to native activities, Flutter pages, H5 pages and React
 * Native handling, and tracks the lifecycle of Flutter pages. Each method takes a Context, a
 * parameter Map and a DYBridgeCallback, and reports back through that callback. push picks a
 * target by checking the path against the static page lists in a fixed order. Those lists start
 * empty, so they must be assigned before push can resolve any path. The pop, drag-back and
 * show/hide methods act on a CustomFlutterActivity when the Context is one; otherwise some of them
 * fall back to per-page registration keyed by "pageId".
 */
package com.dalroro.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.utils.IntentUtils;
import com.dalroro.sdk.bridge.utils.MapUtils;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.tribe.lib.util.activitylauncher.ActivityLauncher;
import com.orhanobut.logger.MasterLog;
import com.dranorex.sdk.flutter.FlutterPageManager;
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity;
import com.dranorex.sdk.flutter.manager.FlutterFragmentManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.douyu.view.activity.webview.H5WebActivity;

/**
 * Flutter常用路由相关协议
 */
public class Router extends BridgeHandler {
    public static PatchRedirect patch$Redirect;

    /**
     * 按配置的路径跳转到原生页面、flutter页面或RN页面
     */
    public static void push(Context context, Map params, DYBridgeCallback callback) {
        // A missing "path" gives null, which TextUtils.isEmpty treats as empty and reports as a
        // missing parameter; a non-String value throws ClassCastException from this cast.
        String path = (String) params.get("path");
        Map serviceParameters = (Map) params.get("params");
        if (TextUtils.isEmpty(path)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "path");
            return;
        }
        // The lists are checked native first, then Flutter or single-page, then RN, so a path
        // listed in more than one list always takes the earliest branch.
        if (nativePageList.contains(path)) {
            // activityClassMap supplies the class name that setClassName resolves inside this
            // app's own package.
            String activityName = activityClassMap.get(path);
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), activityName);
            IntentUtils.mapToIntent(serviceParameters, intent);
            // Only an Activity context can receive a result, through request code 0. A plain
            // Context starts the activity without one, and that branch never invokes the callback.
            if (context instanceof Activity) {
                ActivityLauncher
                        .fromActivity((Activity) context)
                        .startForResult(intent, 0, new ActivityLauncher.Callback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                // The callback fires only when the launched activity returns an
                                // Intent; the "_flutter_result_" extra is cast to HashMap and
                                // wrapped as a JSONObject, or sent as null when absent.
                                if (data != null) {
                                    Serializable serializable = data.getSerializableExtra("_flutter_result_");
                                    HashMap result = (HashMap) serializable;
                                    MasterLog.d("DY_Flutter", "result:" + result);
                                    callback.onResult(result != null ? new JSONObject(result) : null);
                                }
                            }
                        });
            } else {
                context.startActivity(intent);
            }
        } else if (flutterPageList.contains(path) || singlePageList.contains(path)) {
            // Flutter and single-page paths both open through FlutterPageManager, and the page's
            // returned map is relayed the same way as a native result.
            FlutterPageManager.openPageWithCallback(context, path, serviceParameters, new FlutterPageManager.Callback() {
                @Override
                public void onResult(HashMap result) {
                    MasterLog.d("DY_Flutter", "result:" + result);
                    callback.onResult(result != null ? new JSONObject(result) : null);
                }
            });

        } else if (rnPageList.contains(path)) {
            rn(context, params, callback);
        } else {
            // A path found in none of the lists ends here with an error.
            callback.onError(DYBridgeCallback.ERROR_ACTIVE_INTERVAL, "无效路径，请检查ModuleBridge中的json配置");
        }
    }

    /**
     * 关闭当前flutter页面
     */
    public static void pop(Context context, Map map, DYBridgeCallback callback) {

        // Inside a CustomFlutterActivity the map is handed back as the page result; other
        // activities get a simulated back press. The callback reports success in every case, even
        // when the Context is neither.
        if (FlutterPageManager.isCustomFlutterActivity(context)) {
            FlutterPageManager.returnResult(map);
        } else if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
        callback.onResult(null);
    }

    /**
     * 设置flutter页面侧滑返回是否禁用
     */
    public static void setDragBackForbidden(Context context, Map map, DYBridgeCallback callback) {
        // String.valueOf makes the check type-tolerant: the number 1 and the string "1" both
        // forbid back, while a missing key becomes "null" and allows it.
        String forbidden = String.valueOf(map.get("forbidden"));
        boolean isForbidden = TextUtils.equals(forbidden, "1");
        // For any other Context the call is a no-op and the callback is never invoked.
        if (FlutterPageManager.isCustomFlutterActivity(context)) {
            CustomFlutterActivity activity = (CustomFlutterActivity) context;
            if (isForbidden) {
                // While back is forbidden, each back press is forwarded to the callback instead of
                // leaving the page.
                activity.setBackPressedCallback(new CustomFlutterActivity.BackPressedCallback() {
                    @Override
                    public void onBackPressed() {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
            } else {
                // Passing null removes the interception, so back navigation works normally again.
                activity.setBackPressedCallback(null);
            }
        }
    }

    /**
     * 打开h5页面，url为完整地址，uri为相对于站点根地址的路径
     */
    public static void h5(Context context, Map map, DYBridgeCallback callback) {
        if (map.get("url") == null && map.get("uri") == null) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "url and uri");
            return;
        }
        // When both keys are present, "url" wins and "uri" is ignored.
        if (map.get("url") != null) {
            String url = (String) map.get("url");
            H5WebActivity.startWebView(context, url);
        } else if (map.get("uri") != null) {
            String uri = (String) map.get("uri");
            // A relative uri such as "a/b" becomes mobileBaseUrl + "/a/b".
            uri = DYHostAPI.mobileBaseUrl + "/" + uri;
            H5WebActivity.startWebView(context, Uri.parse(uri).toString());
        }
        // Success is reported as soon as the web view is started, without waiting for it to load.
        callback.onResult(null);
    }

    /**
     * flutter页面显示回调
     */
    public static void didShow(Context context, Map params, DYBridgeCallback callback) {
        // Pages hosted directly in a CustomFlutterActivity register on the activity;
        // fragment-hosted pages register with FlutterFragmentManager under their "pageId".
        if (context instanceof CustomFlutterActivity) {
            ((CustomFlutterActivity) context).addPageShowCallback(new CustomFlutterActivity.OnPageShowCallback() {
                @Override
                public void onPageShow() {
                    callback.onResult(null);
                }
            });
        } else {
            String pageId = MapUtils.getString("pageId", params);
            FlutterFragmentManager.INSTANCE.registerShowCallback(pageId, callback);
        }
    }

    /**
     * flutter页面隐藏回调
     */
    public static void didHide(Context context, Map params, DYBridgeCallback callback) {

        // The hide callback uses the same split as didShow, activity-hosted versus fragment-hosted
        // by "pageId".
        if (context instanceof CustomFlutterActivity) {
            ((CustomFlutterActivity) context).addPageHideCallback(new CustomFlutterActivity.OnPageHideCallback() {
                @Override
                public void onPageHide() {
                    callback.onResult(null);
                }
            });
        } else {
            String pageId = MapUtils.getString("pageId", params);
            FlutterFragmentManager.INSTANCE.registerHideCallback(pageId, callback);
        }
    }

    /**
     * These fields are replaced as a whole rather than filled, since the empty defaults are
     * immutable.
     */
    public static List<String> nativePageList = Collections.emptyList();

    public static List<String> flutterPageList = Collections.emptyList();

    public static List<String> singlePageList = Collections.emptyList();

    public static List<String> rnPageList = Collections.emptyList();

    /**
     * Maps each native path to the fully qualified activity class name used by push.
     */
    public static Map<String, String> activityClassMap = Collections.emptyMap();

    /**
     * RN 页面跳转：校验参数并组装 extra 后直接回调结果
     */
    public static void rn(Context context, Map params, DYBridgeCallback callback) {
        // String.valueOf turns a missing value into "null", so the raw value is null-checked
        // separately before the emptiness test.
        String screen = String.valueOf(params.get("screen"));
        if (params.get("screen") == null || TextUtils.isEmpty(screen)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "screen");
            return;
        }
        Map extra = (Map) params.get("extra");
        Bundle bundle = new Bundle();
        if (extra != null) {
            // Key and value both pass through String.valueOf, so a value of 5 is stored as "5" and
            // a null value as "null".
            for (Object key : extra.keySet()) {
                bundle.putString(String.valueOf(key), String.valueOf(extra.get(key)));
            }
        }

        callback.onResult(null);
    }
}
