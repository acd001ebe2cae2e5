/*
 * Exposes user-account operations to a web bridge as static handlers that share one signature: a
 * Context, a parameter map read by string keys, and a DYBridgeCallback that receives either a JSON
 * result or an error code with a message. Profile reads come from the UserInfoManager singleton.
 * Login, captcha, logout, refresh and listener registration are handed to UserKit or
 * QuickLoginHelper, whose asynchronous callbacks are turned back into bridge results. Two pieces
 * of static state are shared by all calls: the timestamp behind the captcha throttle, and the map
 * from event id to login-state listener that onLoginChanged fills and offLoginChanged drains.
 */
package com.dalroro.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.utils.DYActivityUtils;
import com.evmeto.lib.utils.DYNumberUtils;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.sdk.user.UserKit;
import com.evmeto.sdk.user.bean.LoginBean;
import com.evmeto.sdk.user.bean.UserInfo;
import com.evmeto.sdk.user.callback.Callback;
import com.evmeto.sdk.user.callback.DefaultUserStateInterface;
import com.evmeto.sdk.user.callback.LoginCallback;
import com.evmeto.sdk.user.processor.CaptchaLoginProcessor;
import com.evmeto.sdk.user.processor.LoginProcessor;
import com.evmeto.sdk.user.verify.QuickLoginHelper;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.Map;

public class User extends BridgeHandler {
    public static PatchRedirect patch$Redirect;
    /**
     * Time in milliseconds of the last call that isBtnFastClick let through. It starts at 0, so
     * the first check is never throttled, and every caller of isBtnFastClick shares it.
     */
    public static long sLastClickTime = 0;
    /**
     * Listeners registered by onLoginChanged, keyed by the page's eventId. Keeping them here
     * preserves the exact instance that offLoginChanged must later pass to
     * UserKit.removeUserStateListener.
     */
    public static Map<String, DefaultUserStateInterface> loginCallbacks = new HashMap<String, DefaultUserStateInterface>();

    /**
     * Builds a snapshot of the cached profile, passes it to the callback and also returns the same
     * object serialized, so a caller can use either the callback or the returned string. Nation,
     * province and city are read through getStringValue by key rather than through dedicated
     * getters.
     */
    public static String getUserInfo(final Context context, Map objects, final DYBridgeCallback callback) {
        final JSONObject result = new JSONObject();
        result.put("username", UserInfoManager.getInstance().getNickname());
        result.put("uid", UserInfoManager.getInstance().getUid());
        result.put("sex", UserInfoManager.getInstance().getSex());
        result.put("phone", UserInfoManager.getInstance().getPhone());
        result.put("avatar", UserInfoManager.getInstance().getAvatar());
        result.put("birthday", UserInfoManager.getInstance().getBirthday());
        result.put("nation", UserInfoManager.getInstance().getStringValue("nation"));
        result.put("province", UserInfoManager.getInstance().getStringValue("province"));
        result.put("city", UserInfoManager.getInstance().getStringValue("city"));

        // The id list is copied into a fastjson JSONArray so it serializes as a JSON array inside
        // the result.
        JSONArray array = new JSONArray();
        array.addAll(UserInfoManager.getInstance().getClothPressIdList());
        result.put("clothPressIdList", array);

        callback.onResult(result);

        return result.toJSONString();
    }

    /**
     * Reports the state twice: wrapped as {"isLogin": true/false} to the callback, and as the
     * plain boolean return value.
     */
    public static boolean isLogin(Context context, Map objects, DYBridgeCallback callback) {
        boolean isLogin = UserInfoManager.getInstance().isLogin();

        JSONObject result = new JSONObject();
        result.put("isLogin", isLogin);
        callback.onResult(result);
        return isLogin;
    }

    /**
     * Answers asynchronously with the login channels on offer. sim reflects whether
     * QuickLoginHelper reports its SDK as usable, while wechat and qq are always true. The helper
     * is initialized with the context before the check, the same order loginSim uses.
     */
    public static void loginAccess(final Context context, Map objects, final DYBridgeCallback callback) {
        final JSONObject result = new JSONObject();

        QuickLoginHelper.getInstance().init(context);
        QuickLoginHelper.getInstance().checkSdkValid(new QuickLoginHelper.OnSdkValidListener() {
            @Override
            public void onSdkValid(boolean valid) {
                result.put("sim", valid);
                result.put("wechat", true);
                result.put("qq", true);
                callback.onResult(result);
            }
        });
    }

    /**
     * Checks phoneNum, areaCode and captcha in that order and stops at the first empty one, then
     * logs in through UserKit.loginByCaptcha. A missing captcha is reported under the name
     * "phoneCaptcha", which is the request key rather than the incoming key.
     */
    public static void loginCaptcha(final Context context, Map objects, final DYBridgeCallback callback) {
        String phoneNum = (String) objects.get("phoneNum");
        String areaCode = (String) objects.get("areaCode");
        String captcha = (String) objects.get("captcha");

        if (TextUtils.isEmpty(phoneNum)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "phoneNum");
            return;
        }

        if (TextUtils.isEmpty(areaCode)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "areaCode");
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "phoneCaptcha");
            return;
        }

        // The request map renames keys: phoneNum is sent as phone and captcha as phoneCaptcha.
        Map<String, String> map = new HashMap<String, String>();

        map.put("areaCode", areaCode);
        map.put("phone", phoneNum);
        map.put("phoneCaptcha", captcha);
        UserKit.loginByCaptcha(
                context,
                map, new LoginProcessor.LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginBean loginBean, Map<String, String> extras) {
                        JSONObject result = new JSONObject();
                        // isReg is converted with DYNumberUtils.toInt so the page receives a
                        // number.
                        result.put("isRegister", DYNumberUtils.toInt(loginBean.isReg));
                        callback.onResult(result);

                        // The hosting screen is closed only after the result has been delivered; a
                        // context that is not an Activity is left alone.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * The throttle runs before any parameter is read, so a second send within 3000 ms of the last
     * accepted one fails with ERROR_ACTIVE_INTERVAL even when its parameters are wrong. A rejected
     * call does not restart the window. After that, phoneNum and areaCode are checked and a code
     * is requested through UserKit.sendLoginCaptcha with a fixed bizType.
     */
    public static void loginCaptchaSend(final Context context, Map objects, final DYBridgeCallback callback) {
        // 防抖
        if (isBtnFastClick(3000)) {
            callback.onError(DYBridgeCallback.ERROR_ACTIVE_INTERVAL, "操作过于频繁, 请稍后再试");
            return;
        }
        String phoneNum = (String) objects.get("phoneNum");
        String areaCode = (String) objects.get("areaCode");

        if (TextUtils.isEmpty(phoneNum)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "phoneNum");
            return;
        }

        if (TextUtils.isEmpty(areaCode)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "areaCode");
            return;
        }

        Map<String, String> map = new HashMap<String, String>();

        map.put("areaCode", areaCode);
        map.put("phone", phoneNum);
        map.put("bizType", "12");
        UserKit.sendLoginCaptcha(
                context,
                map, new CaptchaLoginProcessor.CaptchaCallback() {
                    @Override
                    public void onCaptchaSuccess() {
                        JSONObject result = new JSONObject();
                        // isSuccess is sent as the string "true", not as a boolean.
                        result.put("isSuccess", "true");
                        callback.onResult(result);
                    }

                    @Override
                    public void onCaptchaFailed(final int code, final String msg) {
                        // When an Activity can be found for the context, the failure is delivered
                        // on its UI thread. Otherwise the error is reported directly on whatever
                        // thread the failure arrived on.
                        Activity topActivity = DYActivityUtils.getActivity(context);
                        if (topActivity != null) {
                            topActivity.runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onError(code, msg);
                                        }
                                    });
                        } else {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * Uses the same parameter checks and request map as loginCaptchaSend, including bizType, but
     * has no throttle and passes no Context to UserKit.loginByPhone. Success carries only
     * isSuccess "true" and no account data.
     */
    public static void loginPhone(final Context context, Map objects, final DYBridgeCallback callback) {
        String phoneNum = (String) objects.get("phoneNum");
        String areaCode = (String) objects.get("areaCode");

        if (TextUtils.isEmpty(phoneNum)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "phoneNum");
            return;
        }

        if (TextUtils.isEmpty(areaCode)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "areaCode");
            return;
        }

        Map<String, String> map = new HashMap<String, String>();

        map.put("areaCode", areaCode);
        map.put("phone", phoneNum);
        map.put("bizType", "12");

        UserKit.loginByPhone(
                map, new LoginCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onError(code, msg);
                    }

                    @Override
                    public void onSuccess() {
                        JSONObject result = new JSONObject();
                        result.put("isSuccess", "true");
                        callback.onResult(result);
                    }
                });
    }

    /**
     * Starts the quick login flow after initializing the helper with the context. Success reports
     * a null result, so the page gets no account data from this call and can use getUserInfo to
     * read it.
     */
    public static void loginSim(final Context context, Map objects, final DYBridgeCallback callback) {
        QuickLoginHelper.getInstance().init(context);
        QuickLoginHelper.getInstance().startLogin(new LoginCallback() {
            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onSuccess() {
                callback.onResult(null);
            }
        });
    }

    /**
     * Requires unionType and forwards only that key to UserKit.loginByUnion. On success, profile
     * fields come from the extras map under their own keys: name becomes nickname, iconurl becomes
     * avatar and gender becomes sex. An extra that is absent is put as null.
     */
    public static void loginUnion(final Context context, Map objects, final DYBridgeCallback callback) {
        String unionType = (String) objects.get("unionType");
        if (TextUtils.isEmpty(unionType)) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "unionType");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("unionType", unionType);
        UserKit.loginByUnion(
                context,
                map, new LoginProcessor.LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginBean loginBean, Map<String, String> extras) {
                        JSONObject result = new JSONObject();
                        result.put("isRegister", DYNumberUtils.toInt(loginBean.isReg));
                        result.put("nickname", extras.get("name"));
                        result.put("avatar", extras.get("iconurl"));
                        result.put("sex", extras.get("gender"));
                        callback.onResult(result);


                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        callback.onError(code, msg);
                    }
                });
    }

    /**
     * Reports success with a null result as soon as UserKit.logout returns; no outcome is checked
     * here.
     */
    public static void logout(final Context context, Map objects, final DYBridgeCallback callback) {
        UserKit.logout();
        callback.onResult(null);
    }

    /**
     * Unregisters the listener stored under eventId and drops it from loginCallbacks. An eventId
     * that was never registered is not an error and still reports success. An empty eventId is
     * logged and reported as a missing parameter named "id".
     */
    public static void offLoginChanged(final Context context, Map objects, final DYBridgeCallback callback) {
        String eventId = (String) objects.get("eventId");
        if (TextUtils.isEmpty(eventId)) {
            MasterLog.e("event id is null...");
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "id");
            return;
        }

        // The stored instance is looked up and passed to removeUserStateListener before its map
        // entry is removed, because removal needs the same object that was registered.
        if (loginCallbacks.containsKey(eventId)) {
            UserKit.removeUserStateListener(loginCallbacks.get(eventId));
            loginCallbacks.remove(eventId);
        }

        callback.onResult(null);
    }

    /**
     * Registers a listener that pushes {"isLogin":"1"} on login and {"isLogin":"0"} on logout
     * through the same callback. That callback can therefore fire many times, until
     * offLoginChanged is called with the same eventId. An empty eventId is only logged, and the
     * callback is never invoked.
     */
    public static void onLoginChanged(final Context context, Map objects, final DYBridgeCallback callback) {
        String eventId = (String) objects.get("eventId");
        if (TextUtils.isEmpty(eventId)) {
            MasterLog.e("event id is null...");
            return;
        }

        DefaultUserStateInterface callBack = new DefaultUserStateInterface() {
            @Override
            public void onLogin(boolean isHasAvatar) {
                // Only onLogin forwards to the base implementation; onLogout replaces it entirely.
                super.onLogin(isHasAvatar);
                JSONObject result = new JSONObject();
                result.put("isLogin", "1");
                callback.onResult(result);
            }

            @Override
            public void onLogout() {
                JSONObject result = new JSONObject();
                result.put("isLogin", "0");
                callback.onResult(result);
            }
        };

        // The same instance goes both to UserKit and into loginCallbacks under eventId, and
        // offLoginChanged relies on that pairing.
        UserKit.addUserStateListener(callBack);
        loginCallbacks.put(eventId, callBack);
    }

    /**
     * Asks UserKit to reload the profile and reports only success or failure. The fetched UserInfo
     * is not passed on, so the page reads the fresh values with getUserInfo afterwards.
     */
    public static void refreshUserInfo(final Context context, Map objects, final DYBridgeCallback callback) {
        UserKit.refreshUserInfo(new Callback<UserInfo>() {
            @Override
            public void onFailure(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                callback.onResult(null);
            }
        });
    }

    /**
     * Requires a logged-in user. For each supported key present in the parameters, it compares the
     * string form of the value with the cached UserInfo field and, when they differ, writes the
     * value both to the preferences editor and to the UserInfo object. String.valueOf turns a null
     * value into the text "null" and a number into its decimal text.
     */
    public static void setUserInfo(final Context context, Map objects, final DYBridgeCallback callback) {
        if (!UserInfoManager.getInstance().isLogin()) {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "请先登陆");
            return;
        }

        // changeCount decides the outcome. For example, sending {"sex":"1"} when sex is already
        // "1" leaves the count at 0, so nothing is saved and an error is returned.
        int changeCount = 0;
        SharedPreferences sp = UserInfoManager.getInstance().getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (objects.containsKey("username")) {
            String nickName = String.valueOf(objects.get("username"));
            if (!TextUtils.equals(userInfo.nickname, nickName)) {
                // The username parameter is stored under the preference key nickname; every other
                // field uses the same name on both sides.
                editor.putString("nickname", String.valueOf(objects.get("username")));
                userInfo.nickname = nickName;
                changeCount++;
            }
        }

        if (objects.containsKey("sex")) {
            String sex = String.valueOf(objects.get("sex"));
            if (!TextUtils.equals(userInfo.sex, sex)) {
                editor.putString("sex", String.valueOf(objects.get("sex")));
                userInfo.sex = sex;
                changeCount++;
            }
        }

        if (objects.containsKey("avatar")) {
            String avatar = String.valueOf(objects.get("avatar"));
            if (!TextUtils.equals(userInfo.avatar, avatar)) {
                editor.putString("avatar", String.valueOf(objects.get("avatar")));
                userInfo.avatar = avatar;
                changeCount++;
            }
        }

        if (objects.containsKey("birthday")) {
            String birthday = String.valueOf(objects.get("birthday"));
            if (!TextUtils.equals(userInfo.birthday, birthday)) {
                editor.putString("birthday", String.valueOf(objects.get("birthday")));
                userInfo.birthday = birthday;
                changeCount++;
            }
        }

        if (objects.containsKey("nation")) {
            String nation = String.valueOf(objects.get("nation"));
            if (!TextUtils.equals(userInfo.nation, nation)) {
                editor.putString("nation", String.valueOf(objects.get("nation")));
                userInfo.nation = nation;
                changeCount++;
            }
        }

        if (objects.containsKey("province")) {
            String province = String.valueOf(objects.get("province"));
            if (!TextUtils.equals(userInfo.province, province)) {
                editor.putString("province", String.valueOf(objects.get("province")));
                userInfo.province = province;
                changeCount++;
            }
        }

        if (objects.containsKey("city")) {
            String city = String.valueOf(objects.get("city"));
            if (!TextUtils.equals(userInfo.city, city)) {
                editor.putString("city", String.valueOf(objects.get("city")));
                userInfo.city = city;
                changeCount++;
            }
        }

        // The preferences are saved with apply, which writes asynchronously. The UserInfo edited
        // in place is then handed to UserKit.updateUserInfo before success is reported.
        if (changeCount > 0) {
            editor.apply();
            UserKit.updateUserInfo(userInfo);
            callback.onResult(null);
        } else {
            callback.onError(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, "用户信息没有修改");
        }
    }

    /**
     * Returns true when the last accepted call was less than interval ms ago, and leaves the
     * timestamp unchanged. Otherwise it records the current time and returns false. With interval
     * 3000 and sLastClickTime 10000, a call at 11500 gives timeD 1500 and is rejected; a call at
     * 13100 gives 3100, passes and moves the stamp to 13100. A zero or negative difference also
     * passes.
     */
    public static boolean isBtnFastClick(int interval) {
        long time = java.lang.System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        if (0 < timeD && timeD < interval) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    /**
     * The token is read before the login check but delivered only when the user is logged in;
     * otherwise the call reports ERROR_UNKNOWN.
     */
    public static void getToken(final Context context, Map objects, final DYBridgeCallback callback) {
        String token = UserInfoManager.getInstance().getToken();
        JSONObject result = new JSONObject();
        result.put("token", token);


        if (UserInfoManager.getInstance().isLogin()) {
            callback.onResult(result);
        } else {
            callback.onError(DYBridgeCallback.ERROR_UNKNOWN, "未登录");
        }
    }
}
