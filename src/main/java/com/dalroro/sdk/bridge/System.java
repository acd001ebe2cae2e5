/*
 * Serves app, device, screen, cache, clipboard, installed-app, lifecycle and location queries
 * through static bridge handlers that each take a context, a parameter map and a callback. Most
 * handlers build a fastjson JSONObject and pass it to callback.onResult synchronously.
 * onForeground and onBackground register listeners with FlutterSingleton that can fire many times.
 * They also record each listener under its eventId in static maps, so offForeground and
 * offBackground must be called with the same eventId to unregister that exact instance.
 * locateCoordinate instead answers asynchronously, after a permission check and a one-shot
 * location request.
 */
package com.dalroro.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.location.core.Location;
import com.evmeto.lib.location.core.LocationListener;
import com.evmeto.lib.location.core.LocationRequest;
import com.evmeto.lib.location.core.LocationRequestFactory;
import com.evmeto.lib.utils.DYActivityUtils;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.tribe.lib.util.DYNavigationBarUtils;
import com.evmeto.tribe.lib.util.TribeUtil;
import com.evmeto.tribe.manager.LocationPermissionManager;
import com.dranorex.sdk.flutter.base.FlutterSingleton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description app 信息/屏幕信息/设备信息/缓存/截屏
 */
public class System extends BridgeHandler {

    /**
     * Static registry from eventId to the show listener added by onForeground, shared by all
     * calls; a repeated eventId replaces the map entry, so only the newest listener for that id
     * can later be removed by offForeground.
     */
    public static Map<String, FlutterSingleton.AppLifecycleShowListener> showListeners = new
            HashMap<>();
    /**
     * Counterpart of showListeners for hide listeners, written by onBackground and read by
     * offBackground.
     */
    public static Map<String, FlutterSingleton.AppLifecycleHideListener> hideListeners = new
            HashMap<>();

    /**
     * 应用基本信息
     */
    public static void appInfo(Context context, Map request,
                               final DYBridgeCallback callback) {
        // The app name is URL-encoded as UTF-8; Java guarantees UTF-8 support, and if the
        // exception were thrown the "appName" field would simply be absent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", URLEncoder.encode(DYAppUtils.getAppName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        jsonObject.put("bundleID", DYAppUtils.getPackageName());
        jsonObject.put("did", DYUUIDUtils.getUUID());
        // base64Did Base64-encodes the same UUID with NO_WRAP so the result has no line breaks;
        // getBytes uses the platform default charset.
        jsonObject.put("base64Did", new String(Base64.encode(DYUUIDUtils.getUUID().getBytes(),
                Base64.NO_WRAP)));
        jsonObject.put("appVersion", DYAppUtils.getVersionName());
        jsonObject.put("appVersionCode", String.valueOf(DYAppUtils.getAppVersionCode()));
        // The null check avoids a NullPointerException when the Boolean is unboxed; a present but
        // non-Boolean value throws ClassCastException.
        if (request.get("needAppIcon") != null && (Boolean) request.get("needAppIcon")) {
            // The bundled app icon resource is decoded and sent as a Base64 PNG string under
            // "appIcon", only when the caller asks for it.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.tribe_app_icon);
            String base64Icon = TribeUtil.bitmapToPngBase64(bitmap);
            jsonObject.put("appIcon", base64Icon);
        }
        callback.onResult(jsonObject);
    }

    /**
     * 屏幕信息
     */
    public static void getScreenInfo(Context context, Map request,
                                     final DYBridgeCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // All four values pass through DYDensityUtils.px2dip. Width, height and the status bar
        // height are read from the application context.
        jsonObject.put("width", DYDensityUtils.px2dip(DYWindowUtils.getScreenWidth(DYEnvConfig.application)));
        jsonObject.put("height", DYDensityUtils.px2dip(DYWindowUtils.getScreenHeight(DYEnvConfig.application)));
        jsonObject.put("paddingTop", DYDensityUtils.px2dip(DYStatusBarUtil.getStatusBarHeight(DYEnvConfig.application)));
        // paddingBottom comes from getNavigationBarHeight, so this cast requires the context to be
        // an Activity.
        jsonObject.put("paddingBottom", DYDensityUtils.px2dip(getNavigationBarHeight((Activity) context)));
        callback.onResult(jsonObject);
    }

    /**
     * 缓存
     */
    public static void cleanCache(Context context, Map request,
                                  final DYBridgeCallback callback) {
        // Deletes the contents of the internal cache directory. getExternalCacheDir can return
        // null when shared storage is unavailable, in which case only the internal cache is
        // cleared.
        DYFileUtils.deleteFilesInDir(context.getCacheDir().getPath());
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            DYFileUtils.deleteFilesInDir(externalCacheDir.getPath());
        }
        callback.onResult(null);
    }

    /**
     * 复制内容到剪切板
     */
    public static void copyText(Context context, Map request,
                                final DYBridgeCallback callback) {
        // Uses the older android.text.ClipboardManager API; "text" must be a CharSequence or the
        // cast throws.
        CharSequence content = (CharSequence) request.get("text");
        ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        c.setText(content);
        callback.onResult(null);
    }

    /**
     * 检查第三方App是否安装
     */
    public static void existThirdPartyApp(Context context, Map request,
                                          final DYBridgeCallback callback) {
        // Checks three fixed package names, treating any version code other than -999 as
        // installed. One package can add two share targets, and the result is {"appName": [...]},
        // which is an empty array when none is found.
        JSONArray jsonArray = new JSONArray();

        if (DYAppUtils.getPackageVersionCode("com.tencent.mm") != -999) {
            jsonArray.add("weixin");
            jsonArray.add("moments");
        }

        if (DYAppUtils.getPackageVersionCode("com.tencent.mobileqq") != -999) {
            jsonArray.add("qq");
            jsonArray.add("qzone");
        }

        if (DYAppUtils.getPackageVersionCode("com.sina.weibo") != -999) {
            jsonArray.add("weibo");
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appName", jsonArray);
        callback.onResult(jsonObject);

    }

    /**
     * 获取缓存大小
     */
    public static void getCacheSize(Context context, Map request,
                                    final DYBridgeCallback callback) {
        // Sums the sizes of the internal and external cache directories, counting 0 for the
        // external one when it is null.
        File externalCacheDir = context.getExternalCacheDir();
        long size = TribeUtil.calculateDirSize(context.getCacheDir()) + (externalCacheDir != null ? TribeUtil.calculateDirSize(externalCacheDir) : 0);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("size", size);
        callback.onResult(jsonObject);
    }

    /**
     * 设备信息
     */
    public static void getDeviceInfo(Context context, Map request,
                                     final DYBridgeCallback callback) {
        // Returns the same UUID that appInfo sends as "did", together with device and system
        // details from DYDeviceUtils.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", DYUUIDUtils.getUUID());
        jsonObject.put("deviceType", DYDeviceUtils.getDeviceType());
        jsonObject.put("deviceVersion", DYDeviceUtils.getDeviceVersion());
        jsonObject.put("systemVersion", DYDeviceUtils.getSystemVersion());
        callback.onResult(jsonObject);
    }

    /**
     * 进前台
     */
    public static void onForeground(Context context, Map request,
                                    final DYBridgeCallback callback) {
        // Registration does not call back immediately; the callback is kept and invoked with a
        // null result on every app show event until offForeground removes the listener.
        String eventId = (String) request.get("eventId");
        FlutterSingleton.AppLifecycleShowListener showListener = new
                FlutterSingleton.AppLifecycleShowListener() {
                    @Override
                    public void onAppShow() {
                        callback.onResult(null);
                    }
                };
        // The instance is recorded because removal needs the same listener object that was added
        // to FlutterSingleton.
        showListeners.put(eventId, showListener);
        FlutterSingleton.getInstance().addAppLifecycleShowListener(showListener);
    }

    /**
     * 进后台
     */
    public static void onBackground(Context context, Map request,
                                    final DYBridgeCallback callback) {
        // Mirror of onForeground for hide events, keyed by eventId in hideListeners.
        String eventId = (String) request.get("eventId");
        FlutterSingleton.AppLifecycleHideListener hideListener = new
                FlutterSingleton.AppLifecycleHideListener() {
                    @Override
                    public void onAppHide() {
                        callback.onResult(null);
                    }
                };
        hideListeners.put(eventId, hideListener);
        FlutterSingleton.getInstance().addAppLifecycleHideListener(hideListener);
    }

    /**
     * 取消监听 前台
     */
    public static void offForeground(Context context, Map request,
                                     final DYBridgeCallback callback) {
        String eventId = (String) request.get("eventId");
        // remove both drops the entry and returns the listener to unregister; an unknown eventId
        // yields null, which is passed on as is.
        FlutterSingleton.AppLifecycleShowListener showListener = showListeners.remove(eventId);
        FlutterSingleton.getInstance().removeAppLifecycleShowListener(showListener);
    }

    /**
     * 取消监听 后台
     */
    public static void offBackground(Context context, Map request,
                                     final DYBridgeCallback callback) {
        String eventId = (String) request.get("eventId");
        // Same lookup-and-remove as offForeground, using the hide registry.
        FlutterSingleton.AppLifecycleHideListener hideListener = hideListeners.remove(eventId);
        FlutterSingleton.getInstance().removeAppLifecycleHideListener(hideListener);
    }

    /**
     * 系统截屏
     */
    public static void getScreenShot(Context context, Map request,
                                     final DYBridgeCallback callback) {
        callback.onResult(null);
    }

    /**
     * 判断当前环境(区分正式环境和测试环境)
     */
    public static void isDebug(Context context, Map request,
                               final DYBridgeCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // Sent as the string "1" or "0" rather than a boolean.
        jsonObject.put("isDebug", DYEnvConfig.isDebug ? "1" : "0");
        callback.onResult(jsonObject);
    }

    /**
     * 服务器时间
     */
    public static void serverTime(Context context, Map request,
                                  final DYBridgeCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // Server time in seconds, serialised as a string.
        jsonObject.put("serverTime", String.valueOf(DYNetTime.getServerTimeSeconds()));
        callback.onResult(jsonObject);
    }

    /**
     * Requires a non-empty "package". It first checks that the package is installed, then asks for
     * its launch intent; both failure cases report "app not install".
     */
    public static void openApp(Context context, Map request,
                               final DYBridgeCallback callback) {
        String packageName = (String) request.get("package");
        if (TextUtils.isEmpty(packageName)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "package");
            return;
        }
        if (DYAppUtils.getPackageVersionCode(packageName) != -999) {
            Intent launchAppIntent = context.getPackageManager().getLaunchIntentForPackage
                    (packageName);
            // getLaunchIntentForPackage returns null for an installed package with no launcher
            // activity, which is why this second check exists.
            if (launchAppIntent != null) {
                context.startActivity(launchAppIntent);
                callback.onResult(null);
            } else {
                callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "app not install");
            }
        } else {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "app not install");
        }


    }

    /**
     * 传包名获取是否安装该app
     */
    public static void isInstall(Context context, Map request,
                                 final DYBridgeCallback callback) {
        String packageName = (String) request.get("package");
        if (TextUtils.isEmpty(packageName)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "package");
            return;
        }
        // Uses the same -999 test as existThirdPartyApp and returns a real boolean under
        // "install".
        boolean isInstall = DYAppUtils.getPackageVersionCode(packageName) != -999;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("install", isInstall);

        callback.onResult(jsonObject);

    }

    /**
     * Returns the system "navigation_bar_height" dimension only when the bar is at the bottom and
     * gesture navigation is off; a side bar or gesture mode gives 0, so paddingBottom is 0 in
     * those cases.
     */
    public static int getNavigationBarHeight(Activity context) {
        int height = 0;
        if (DYNavigationBarUtils.getPosition() == DYNavigationBarUtils.POSITION_BOTTOM &&
                DYNavigationBarUtils.getMode() != DYNavigationBarUtils.MODE_GESTURE) {
            height = DYWindowUtils.getInternalDimensionSize(context, "navigation_bar_height");
        }
        return height;
    }

    public static boolean isNavigationBarShow(Activity activity) {
        // getIdentifier returns 0 when the framework has no such bool resource, so the method then
        // returns false without reading it.
        int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && activity.getResources().getBoolean(id);

    }

    /**
     * 查询坐标位置
     */
    public static void locateCoordinate(Context context, Map params, final DYBridgeCallback callback) {
        // Asks LocationPermissionManager for location permission on the Activity found for this
        // context; denial ends the call with an error, and a grant starts a location request.
        LocationPermissionManager.checkLocationPermission(DYActivityUtils.getActivity(context), new LocationPermissionManager.OnLocationPermissionListener() {
            @Override
            public void onGranted() {
                LocationRequest request = new LocationRequestFactory().create(DYEnvConfig.application, 4);
                request.addListener(new LocationListener() {
                    @Override
                    public void onLocation(Location locationEx) {
                        // The listener removes itself on the first fix, and also on the first
                        // error, so each call delivers exactly one result to the callback.
                        request.removeListener(this);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("longitude", locationEx.getLongitude());
                        jsonObject.put("latitude", locationEx.getLatitude());
                        callback.onResult(jsonObject);

                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        request.removeListener(this);
                        // Both failure paths, a location error and a denied permission, use
                        // ERROR_ACTIVE_INTERVAL and differ only in their message.
                        callback.onError(DYBridgeCallback.ERROR_ACTIVE_INTERVAL, "\u8bf7\u6c42\u5b9a\u4f4d\u5931\u8d25");

                    }
                });
            }

            @Override
            public void onDenied() {
                // 返回失败
                callback.onError(DYBridgeCallback.ERROR_ACTIVE_INTERVAL, "\u5b9a\u4f4d\u6743\u9650\u5173\u95ed");

            }
        });

    }

}
