/*
 * Acts as the entry point for user login and session upkeep, reached through the getInstance
 * singleton. Some methods only return the request Observable for the caller to subscribe to.
 * Others subscribe themselves, save the returned LoginBean or UserInfo through UserInfoUtils, and
 * report to a callback. Token refresh is guarded by the refreshing flag, and refreshTokenIfExpired
 * decides when a refresh is needed. Captcha and third-party logins share one loginProcessor field:
 * startCaptchaLogin and thirdPartyLogin replace it, while submitCaptchaCode, cancelLoginProcessor
 * and resumeLoginProcessor act on whichever flow it currently holds.
 */
package com.evmeto.sdk.user;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYNumberUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.user.api.UserApi;
import com.evmeto.sdk.user.bean.LoginBean;
import com.evmeto.sdk.user.bean.UserInfo;
import com.evmeto.sdk.user.callback.Callback;
import com.evmeto.sdk.user.callback.LoginCallback;
import com.evmeto.sdk.user.processor.CaptchaLoginProcessor;
import com.evmeto.sdk.user.processor.LoginProcessor;
import com.evmeto.sdk.user.processor.ThirdPartyLoginProcessor;
import com.evmeto.sdk.user.utils.UserInfoUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class LoginHelper {
    public static PatchRedirect patchRedirect;
    /**
     * Created by getInstance on first use and kept for every later call.
     */
    public static LoginHelper instance;
    /**
     * Holds the most recent captcha or third-party flow. Each new start replaces it, and
     * cancelLoginProcessor clears it.
     */
    public LoginProcessor loginProcessor;
    /**
     * Set true while a refreshToken request is in flight and cleared when that request completes or fails.
     */
    public boolean refreshing = false;//Token刷新锁

    public static LoginHelper getInstance() {
        // Throughout this class, a proxy result with isSupport set short-circuits the method.
        // Methods that return a value hand back its result, and void methods return without doing
        // anything.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2464, new Class[0], LoginHelper.class);
        if (patchProxyResult.isSupport) {
            return (LoginHelper) patchProxyResult.result;
        }
        // The first call creates the instance, and every later call returns that same one.
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public Observable<LoginBean> requestLogin(Map<String, String> data, String actionType) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{data, actionType}, this, patchRedirect, false, 2466, new Class[]{Map.class, String.class}, Observable.class);
        if (patchProxyResult.isSupport) {
            return (Observable) patchProxyResult.result;
        }
        // Only an actionType equal to Constants.ALT_LOGIN_TYPE uses altLogin. Any other value uses
        // the regular login endpoint.
        if (TextUtils.equals(actionType, Constants.ALT_LOGIN_TYPE)) {
            return ServiceGenerator.create(UserApi.class).altLogin(Constants.HOST, data);
        }
        return ServiceGenerator.create(UserApi.class).login(Constants.HOST, data);
    }

    /**
     * Always calls the regular login endpoint and subscribes itself. On success the bean is saved
     * before callback.onSuccess runs.
     */
    public void login(Map<String, String> data, LoginCallback callback) {
        if (PatchProxy.proxy(new Object[]{data, callback}, this, patchRedirect, false, 2465, new Class[]{Map.class, LoginCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        ServiceGenerator.create(UserApi.class).login(Constants.HOST, data).subscribe(new APISubscriber() {
            public static PatchRedirect patchRedirect;

            public void handleLoginBean(LoginBean bean) {
                // A null bean is dropped without a word, so the callback receives neither success
                // nor failure.
                if (PatchProxy.proxy(new Object[]{bean}, this, patchRedirect, false, 2530, new Class[]{LoginBean.class}, Void.TYPE).isSupport || bean == null) {
                    return;
                }
                UserInfoUtils.saveLoginBean(bean);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable e) {
                LoginCallback loginCallback;
                // The failure code and message are forwarded to the callback, but the Throwable is
                // not.
                if (PatchProxy.proxy(new Object[]{new Integer(code), msg, e}, this, patchRedirect, false, 2529, new Class[]{Integer.TYPE, String.class, Throwable.class}, Void.TYPE).isSupport || (loginCallback = callback) == null) {
                    return;
                }
                loginCallback.onFailure(code, msg);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object value) {
                if (PatchProxy.proxy(new Object[]{value}, this, patchRedirect, false, 2531, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Each emitted value is cast to LoginBean before it is saved.
                handleLoginBean((LoginBean) value);
            }
        });
    }

    /**
     * Returns the refresh request without subscribing to it and without touching the refreshing
     * flag.
     */
    public Observable<LoginBean> refreshTokenObservable(Map<String, String> data) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 2468, new Class[]{Map.class}, Observable.class);
        if (patchProxyResult.isSupport) {
            return (Observable) patchProxyResult.result;
        }
        return ServiceGenerator.create(UserApi.class).refreshToken(Constants.HOST, data);
    }

    public Observable<String> requestCaptchaCode(Map<String, String> data) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 2469, new Class[]{Map.class}, Observable.class);
        if (patchProxyResult.isSupport) {
            return (Observable) patchProxyResult.result;
        }
        return ServiceGenerator.create(UserApi.class).sendCaptcha(Constants.HOST, data);
    }

    public void logout() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2470, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        // The map is filled before clearUserInfo runs below, so the refresh token sent to the
        // server is read first.
        data.put("refreshToken", UserInfoManager.getInstance().getRefreshToken());
        data.put("bizType", Constants.BIZ_TYPE);
        // Every result of the logout request, success or error, is ignored.
        ServiceGenerator.create(UserApi.class).logout(Constants.HOST, data).subscribe(new Subscriber() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onNext(Object value) {
                if (PatchProxy.proxy(new Object[]{value}, this, patchRedirect, false, 2518, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Forwards to the String overload, which does nothing.
                onNext((String) value);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void onNext(String value) {
            }
        });
        // Runs straight after subscribe, whatever the logout request later returns.
        UserInfoUtils.clearUserInfo();
    }

    public Observable<UserInfo> fetchUserInfoObservable() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2467, new Class[0], Observable.class);
        if (patchProxyResult.isSupport) {
            return (Observable) patchProxyResult.result;
        }
        return ServiceGenerator.create(UserApi.class).getUserInfo(Constants.HOST);
    }

    /**
     * Saves any non-null UserInfo before passing it to callback.onSuccess. A null info reaches
     * neither callback method, and a failure forwards only its code and message.
     */
    public void fetchUserInfo(final Callback<UserInfo> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 2471, new Class[]{Callback.class}, Void.TYPE).isSupport) {
            return;
        }
        ServiceGenerator.create(UserApi.class).getUserInfo(Constants.HOST).subscribe(new APISubscriber() {
            public static PatchRedirect patchRedirect;

            public void handleUserInfo(UserInfo info) {
                if (PatchProxy.proxy(new Object[]{info}, this, patchRedirect, false, 2427, new Class[]{UserInfo.class}, Void.TYPE).isSupport || info == null) {
                    return;
                }
                UserInfoUtils.saveUserInfo(info);
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable e) {
                Callback callback2;
                if (PatchProxy.proxy(new Object[]{new Integer(code), msg, e}, this, patchRedirect, false, 2426, new Class[]{Integer.TYPE, String.class, Throwable.class}, Void.TYPE).isSupport || (callback2 = callback) == null) {
                    return;
                }
                callback2.onFailure(code, msg);
            }

            @Override
            public void onNext(Object value) {
                if (PatchProxy.proxy(new Object[]{value}, this, patchRedirect, false, 2428, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                handleUserInfo((UserInfo) value);
            }
        });
    }

    public void refreshToken() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2472, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // A second call while a refresh is in flight shows a toast with code -10002 and returns
        // without sending another request.
        if (this.refreshing) {
            ToastUtils.showToast("正在刷新Token,错误码：-10002");
            return;
        }
        String refreshToken = UserInfoManager.getInstance().getRefreshToken();
        // With no stored refresh token there is nothing to refresh with, so local user info is
        // cleared instead and the flag is never set.
        if (TextUtils.isEmpty(refreshToken)) {
            UserInfoUtils.clearUserInfo();
            return;
        }
        // The flag is set only after the checks above, so neither early return can leave it set.
        // It is cleared in onFailure or onCompleted below.
        this.refreshing = true;
        Map<String, String> data = new HashMap<>();
        data.put("refreshToken", refreshToken);
        data.put("bizType", Constants.BIZ_TYPE);
        ServiceGenerator.create(UserApi.class).refreshToken(Constants.HOST, data).subscribe(new APISubscriber() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onFailure(int code, String msg, Throwable e) {
                // Clearing the flag on failure as well as on completion lets a later call try
                // again after a failed refresh.
                LoginHelper.this.refreshing = false;
            }

            public void handleLoginBean(LoginBean bean) {
                // Each emitted bean is saved as the new login data.
                if (PatchProxy.proxy(new Object[]{bean}, this, patchRedirect, false, 2555, new Class[]{LoginBean.class}, Void.TYPE).isSupport) {
                    return;
                }
                UserInfoUtils.saveLoginBean(bean);
            }

            @Override
            public void onCompleted() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2556, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // The base onCompleted runs first, and only then is the lock released.
                super.onCompleted();
                LoginHelper.this.refreshing = false;
            }

            @Override
            public void onNext(Object value) {
                if (PatchProxy.proxy(new Object[]{value}, this, patchRedirect, false, 2557, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                handleLoginBean((LoginBean) value);
            }
        });
    }

    /**
     * Requests a refresh when the user name or refresh token is missing, or when server time is
     * past the stored expiry. For example, a server time of 1700 against an expiry of 1500 gives
     * 1700 > 1500, so it refreshes. With an empty refresh token, refreshToken only clears user
     * info.
     */
    public void refreshTokenIfExpired() {
        boolean refreshFlag = false;
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2473, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        long currentMills = DYNetTime.getServerTimeMillis();
        long expireMills = DYNumberUtils.parseLong(UserInfoManager.getInstance().getExpireTime());
        String userName = UserInfoManager.getInstance().getUserName();
        String refreshToken = UserInfoManager.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(refreshToken) || currentMills > expireMills) {
            refreshFlag = true;
        }
        if (refreshFlag) {
            refreshToken();
        }
    }

    /**
     * Acts only when the current processor is a CaptchaLoginProcessor, that is, after
     * startCaptchaLogin and before any thirdPartyLogin or cancel. Otherwise the call does nothing
     * and the callback is never invoked. The callback and the code are set before start, so both
     * are in place when the flow runs.
     */
    public void submitCaptchaCode(Map<String, String> params, LoginProcessor.LoginCallback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, patchRedirect, false, 2475, new Class[]{Map.class, LoginProcessor.LoginCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        // A missing "phoneCaptcha" key yields null, which is passed on unchanged.
        String captchaCode = params.get("phoneCaptcha");
        LoginProcessor loginProcessor = this.loginProcessor;
        if (loginProcessor != null && (loginProcessor instanceof CaptchaLoginProcessor)) {
            loginProcessor.setLoginCallback(callback);
            ((CaptchaLoginProcessor) this.loginProcessor).setCaptchaCode(captchaCode);
            this.loginProcessor.start();
        }
    }

    /**
     * Replaces any current processor with a new captcha flow for the given area code and phone,
     * and asks it to send the captcha. The login itself starts later, in submitCaptchaCode.
     */
    public void startCaptchaLogin(Context context, Map<String, String> params, CaptchaLoginProcessor.CaptchaCallback callback) {
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, patchRedirect, false, 2474, new Class[]{Context.class, Map.class, CaptchaLoginProcessor.CaptchaCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        String areaCode = params.get("areaCode");
        String phone = params.get("phone");
        CaptchaLoginProcessor captchaLoginProcessor = new CaptchaLoginProcessor(context, areaCode, phone, null, callback);
        this.loginProcessor = captchaLoginProcessor;
        captchaLoginProcessor.requestCaptcha();
    }

    public void thirdPartyLogin(Context context, Map<String, String> params, LoginProcessor.LoginCallback callback) {
        int action;
        if (PatchProxy.proxy(new Object[]{context, params, callback}, this, patchRedirect, false, 2476, new Class[]{Context.class, Map.class, LoginProcessor.LoginCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        String thirdPartyType = params.get("unionType");
        // A missing or empty unionType is reported through callback.onLoginFailed with -10000, and
        // no processor is created.
        if (TextUtils.isEmpty(thirdPartyType)) {
            callback.onLoginFailed(-10000, "unionType参数缺失");
            return;
        }
        // 65535 is the char maximum and marks "no match". 48, 49 and 50 are the hashCodes of "0",
        // "1" and "2", and equals confirms each match. For example, "1" hashes to 49 and passes
        // equals, so typeIndex becomes 1, action becomes 5 and a QQ processor starts. Any other
        // value, such as "3", keeps 65535, and the method returns without starting anything or
        // calling back.
        char typeIndex = 65535;
        switch (thirdPartyType.hashCode()) {
            case 48:
                if (thirdPartyType.equals("0")) {
                    typeIndex = 0;
                    break;
                }
                break;
            case 49:
                if (thirdPartyType.equals("1")) {
                    typeIndex = 1;
                    break;
                }
                break;
            case 50:
                if (thirdPartyType.equals("2")) {
                    typeIndex = 2;
                    break;
                }
                break;
        }
        if (typeIndex != 0) {
            if (typeIndex == 1) {
                action = 5;
            } else if (typeIndex != 2) {
                return;
            } else {
                action = 10;
            }
        } else {
            action = 1;
        }
        if (action == 1) {
            // "0" maps to WEIXIN, "1" to QQ and "2" to WEIBO. The new processor replaces any
            // earlier one, including a captcha flow still waiting for submitCaptchaCode.
            this.loginProcessor = new ThirdPartyLoginProcessor(context, callback, ThirdPartyLoginProcessor.ThirdParty.WEIXIN);
        } else if (action == 5) {
            this.loginProcessor = new ThirdPartyLoginProcessor(context, callback, ThirdPartyLoginProcessor.ThirdParty.QQ);
        } else if (action == 10) {
            this.loginProcessor = new ThirdPartyLoginProcessor(context, callback, ThirdPartyLoginProcessor.ThirdParty.WEIBO);
        }
        this.loginProcessor.start();
    }

    /**
     * Cancels the current flow and drops it, so submitCaptchaCode and resumeLoginProcessor do
     * nothing until a new flow starts.
     */
    public void cancelLoginProcessor() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2477, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        LoginProcessor loginProcessor = this.loginProcessor;
        if (loginProcessor != null) {
            loginProcessor.cancel();
            this.loginProcessor = null;
        }
    }

    /**
     * Resumes the current flow but keeps the reference. It does nothing when no processor is set.
     */
    public void resumeLoginProcessor() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2478, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        LoginProcessor loginProcessor = this.loginProcessor;
        if (loginProcessor != null) {
            loginProcessor.resume();
        }
    }
}
