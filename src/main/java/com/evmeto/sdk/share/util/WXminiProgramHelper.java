/*
 * Opens WeChat mini programs through the Tencent OpenSDK's WXLaunchMiniProgram.Req.
 * launchMiniProgram sends the request and reports nothing back. launchMiniProgramForResult and
 * launchMiniProgramFromJson return a JSON object whose "data" field is RESULT_SUCCESS when the
 * request was sent, RESULT_NOT_INSTALLED when WeChat is missing, and RESULT_DEFAULT otherwise. The
 * WeChat check goes through DYShareUtils.isMediaInstalled, which may show a toast. In debug
 * builds, the request's miniprogramType is read from a debug store that saveMiniProgramType
 * writes.
 */
package com.evmeto.sdk.share.util;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import tv.douyu.misc.helper.SpHelper;

public class WXminiProgramHelper {
    public static PatchRedirect patchRedirect;
    /**
     * The debug store name and key are shared by saveMiniProgramType and getMiniProgramType, so
     * both must name the same store and key for a saved type to take effect.
     */
    public final static String DEBUG_SP_NAME = "DebugSp";
    public final static String DEBUG_WX_MINI_SP_KEY = "DebugWXminiSp";
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String RESULT_NOT_INSTALLED = "2";
    public static final String RESULT_DEFAULT = "1";
    public static final String RESULT_SUCCESS = "0";

    /**
     * JSON keys that launchMiniProgramFromJson reads the mini program user name and page path
     * from.
     */
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_PATH = "path";

    public static JSONObject buildDefaultResult() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 646, new Class[0], JSONObject.class);
        if (proxy.isSupport) {
            return (JSONObject) proxy.result;
        }
        // A fresh object is built on each call, so callers may modify it freely.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", RESULT_DEFAULT);
        return jsonObject;
    }

    public static int getMiniProgramType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 649, new Class[0], Integer.TYPE);
        if (proxy.isSupport) {
            return ((Integer) proxy.result).intValue();
        }
        SpHelper sp = new SpHelper(DEBUG_SP_NAME);
        // Falls back to 0 when nothing has been saved. Callers here read it only when
        // DYEnvConfig.isDebug is true.
        return sp.getIntWithDefault(DEBUG_WX_MINI_SP_KEY, 0);
    }

    public static JSONObject launchMiniProgramFromJson(Activity activity, String jsonStr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, jsonStr}, null, patchRedirect, true, 645, new Class[]{Activity.class, String.class}, JSONObject.class);
        if (proxy.isSupport) {
            return (JSONObject) proxy.result;
        }
        // When parsing yields null, the default result is returned. A missing key gives a null
        // string, which launchMiniProgramForResult turns into RESULT_DEFAULT.
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        if (jsonObject != null) {
            String userName = jsonObject.getString(KEY_USER_NAME);
            String path = jsonObject.getString(KEY_PATH);
            return launchMiniProgramForResult(activity, userName, path);
        } else {
            return buildDefaultResult();
        }
    }

    public static JSONObject launchMiniProgramForResult(Activity activity, String userName, String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, userName, path}, null, patchRedirect, true, 644, new Class[]{Activity.class, String.class, String.class}, JSONObject.class);
        if (proxy.isSupport) {
            return (JSONObject) proxy.result;
        }
        JSONObject jsonObject = new JSONObject();
        String result = RESULT_DEFAULT;
        // When either value is empty or null, the result stays RESULT_DEFAULT, WeChat is never
        // checked and no toast is shown.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path)) {
            if (DYShareUtils.isMediaInstalled(activity, SHARE_MEDIA.WEIXIN)) {
                IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = path;
                // Outside debug builds, miniprogramType keeps the Req's own default.
                if (DYEnvConfig.isDebug) {
                    req.miniprogramType = getMiniProgramType();
                }
                // RESULT_SUCCESS only records that sendReq accepted the request. A false return
                // leaves RESULT_DEFAULT.
                if (api.sendReq(req)) {
                    result = RESULT_SUCCESS;
                }
            } else {
                result = RESULT_NOT_INSTALLED;
            }
        }
        jsonObject.put("data", result);
        return jsonObject;
    }

    /**
     * Same launch path as launchMiniProgramForResult, but it skips the empty-argument check and
     * returns nothing. When WeChat is missing, the only effect is isMediaInstalled's toast.
     */
    public static void launchMiniProgram(Activity activity, String userName, String path) {
        if (PatchProxy.proxy(new Object[]{activity, userName, path}, null, patchRedirect, true, 647, new Class[]{Activity.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        if (DYShareUtils.isMediaInstalled(activity, SHARE_MEDIA.WEIXIN)) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            if (DYEnvConfig.isDebug) {
                req.miniprogramType = getMiniProgramType();
            }
            api.sendReq(req);
        }
    }

    public static void saveMiniProgramType(int miniProgramType) {
        if (PatchProxy.proxy(new Object[]{new Integer(miniProgramType)}, null, patchRedirect, true, 648, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Stores the value that getMiniProgramType reads back for debug launches.
        SpHelper sp = new SpHelper(DEBUG_SP_NAME);
        sp.putInt(DEBUG_WX_MINI_SP_KEY, miniProgramType);
    }

}
