/*
 * Static entry point for the user SDK that runs login, logout and user-info fetches through
 * LoginHelper and then fans the results out to every registered UserStateInterface listener. The
 * login paths (token, captcha code, other channel) share one pattern: save the LoginBean through
 * UserInfoUtils, fetch the user profile, save it, notify listeners, post 0 to the shared
 * LoginEvent's login state, and only then call the caller's callback. On a failed profile fetch
 * the helper's session is logged out before the caller hears of the failure. All state lives in
 * static fields, so every caller shares one listener list and one context.
 */
package com.evmeto.sdk.user;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.user.bean.LoginBean;
import com.evmeto.sdk.user.bean.UserInfo;
import com.evmeto.sdk.user.callback.Callback;
import com.evmeto.sdk.user.callback.LoginCallback;
import com.evmeto.sdk.user.callback.UserStateInterface;
import com.evmeto.sdk.user.processor.CaptchaLoginProcessor;
import com.evmeto.sdk.user.processor.LoginProcessor;
import com.evmeto.sdk.user.utils.UserInfoUtils;
import com.evmeto.sdk.user.viewmodel.LoginEvent;
import com.evmeto.sdk.user.viewmodel.LoginStoreOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Every method first hands its arguments to PatchProxy.proxy and returns at once when the result's
 * isSupport is true, skipping the body below; the same guard appears in each anonymous callback.
 */
public class UserProxy {
    public static PatchRedirect patchRedirect;

    /**
     * Set by init and kept for the life of the process; nothing in this class reads it after that.
     */
    public static Context appContext;
    /**
     * Shared, unsynchronized list that every notification loop iterates directly, so a listener
     * that adds or removes listeners from inside a callback makes the for-each iterator throw
     * ConcurrentModificationException.
     */
    public static List<UserStateInterface> userStateListeners = new ArrayList<>();


    /**
     * Returns the live list itself, raw-typed, so callers cast it and any change they make is seen
     * by all later notifications.
     */
    public static List getUserStateListeners() {
        return userStateListeners;
    }

    /**
     * A null listener is ignored, and contains() uses equals, so registering the same listener
     * twice leaves one entry and it is notified once per event.
     */
    public static void addUserStateListener(UserStateInterface listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, patchRedirect, true, 2501, new Class[]{UserStateInterface.class}, Void.TYPE).isSupport) {
            return;
        }
        if (listener != null && !userStateListeners.contains(listener)) {
            userStateListeners.add(listener);
        }
    }

    /**
     * Stores the context and then runs Constants.init(); the order of these two steps is kept as
     * written.
     */
    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 2489, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        appContext = context;
        Constants.init();
    }

    /**
     * Runs requestLogin and, once the LoginBean arrives, saves it before chaining into the
     * user-info fetch, so the fetch runs with the new login already stored. loginCallback is
     * called with no null check on both paths, so it must be non-null.
     */
    public static void loginWithToken(Map<String, String> params, final String token, final LoginCallback loginCallback) {
        if (PatchProxy.proxy(new Object[]{params, token, loginCallback}, null, patchRedirect, true, 2490, new Class[]{Map.class, String.class, LoginCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().requestLogin(params, token)
                .flatMap(new Func1<LoginBean, Observable<UserInfo>>() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public Observable<UserInfo> call(LoginBean loginBean) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{loginBean}, this, patchRedirect, false, 2429, new Class[]{LoginBean.class}, Observable.class);
                        if (result.isSupport) {
                            return (Observable) result.result;
                        }
                        // Saving here, inside flatMap, happens before fetchUserInfoObservable is
                        // subscribed, which is what lets the fetch see the fresh login data.
                        UserInfoUtils.saveLoginBean(loginBean);
                        return LoginHelper.getInstance().fetchUserInfoObservable();
                    }
                })
                .subscribe(new APISubscriber<UserInfo>() {
                    public static PatchRedirect patchRedirect;

                    // Any failure of either the login request or the profile fetch lands here. The
                    // helper's session is logged out first, then listeners get onUserInfoFailed,
                    // then the caller gets the code and message; UserProxy.logout is not used, so
                    // onLogout is not sent and the login state is not posted.
                    @Override
                    public void onFailure(int errorCode, String message, Throwable e) {
                        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), message, e}, this, patchRedirect, false, 2513, new Class[]{Integer.TYPE, String.class, Throwable.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        LoginHelper.getInstance().logout();
                        for (UserStateInterface userStateInterface : (List<UserStateInterface>) UserProxy.getUserStateListeners()) {
                            userStateInterface.onUserInfoFailed();
                        }
                        loginCallback.onFailure(errorCode, message);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (PatchProxy.proxy(new Object[]{userInfo}, this, patchRedirect, false, 2514, new Class[]{UserInfo.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        // The profile is saved before any listener runs, so listeners that read
                        // stored user info see the new values.
                        UserInfoUtils.saveUserInfo(userInfo);
                        for (UserStateInterface userStateInterface : (List<UserStateInterface>) UserProxy.getUserStateListeners()) {
                            // The flag passed to onLogin is true only when the token given to this
                            // call equals Constants.SPECIAL_TOKEN; TextUtils.equals treats two
                            // nulls as equal, so a null token matches a null constant.
                            userStateInterface.onLogin(TextUtils.equals(token, Constants.SPECIAL_TOKEN));
                        }
                        // publish the login event to observers
                        ViewModelProvider loginViewModel = new ViewModelProvider(LoginStoreOwner.instance);
                        LoginEvent loginEvent = loginViewModel.get(LoginEvent.class);
                        // postValue delivers on the main thread, so observers may see 0 after
                        // onSuccess below has already run; if several posts land before delivery,
                        // only the last one reaches observers.
                        loginEvent.getLoginState().postValue(0);
                        // On this path listeners get onLogin before onUserInfoChanged; the
                        // captcha-code and other-channel paths reach them in the opposite order
                        // because fetchUserInfo notifies onUserInfoChanged first.
                        for (UserStateInterface userStateInterface : (List<UserStateInterface>) UserProxy.getUserStateListeners()) {
                            userStateInterface.onUserInfoChanged(userInfo);
                        }
                        loginCallback.onSuccess();
                    }
                });

    }

    /**
     * Only forwards to startCaptchaLogin; this method saves nothing and notifies no listeners. The
     * wrapper passes each result on when a callback was given, so a null captchaCallback simply
     * drops the results.
     */
    public static void loginWithCaptcha(Context context, Map<String, String> params, final CaptchaLoginProcessor.CaptchaCallback captchaCallback) {
        if (PatchProxy.proxy(new Object[]{context, params, captchaCallback}, null, patchRedirect, true, 2492, new Class[]{Context.class, Map.class, CaptchaLoginProcessor.CaptchaCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().startCaptchaLogin(context, params, new CaptchaLoginProcessor.CaptchaCallback() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onCaptchaFailed(int errorCode, String message) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), message}, this, patchRedirect, false, 2550, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupport) {
                    return;
                }
                if (captchaCallback != null) {
                    captchaCallback.onCaptchaFailed(errorCode, message);
                }
            }

            @Override
            public void onCaptchaSuccess() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2549, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                if (captchaCallback != null) {
                    captchaCallback.onCaptchaSuccess();
                }
            }
        });
    }

    /**
     * Same live list as getUserStateListeners, but typed, so callers need no cast.
     */
    public static List<UserStateInterface> getRegisteredListeners() {
        return userStateListeners;
    }

    /**
     * Logs out through the helper, then sends onLogout to every listener, then posts 1 to the
     * shared login state. The login paths post 0 instead, so observers tell login and logout apart
     * by that value.
     */
    public static void logout() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2495, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().logout();
        for (UserStateInterface userStateInterface : userStateListeners) {
            userStateInterface.onLogout();
        }
        ViewModelProvider loginViewModel = new ViewModelProvider(LoginStoreOwner.instance);
        LoginEvent loginEvent = loginViewModel.get(LoginEvent.class);
        loginEvent.getLoginState().postValue(1);
    }

    /**
     * Submits the captcha code; on success it saves the LoginBean and goes through fetchUserInfo,
     * which has already saved the profile and sent onUserInfoChanged before the inner onSuccess
     * sends onLogin(false) and posts 0. A null loginCallback is allowed on every path.
     */
    public static void login(Context context, Map<String, String> params, final LoginProcessor.LoginCallback loginCallback) {
        if (PatchProxy.proxy(new Object[]{context, params, loginCallback}, null, patchRedirect, true, 2493, new Class[]{Context.class, Map.class, LoginProcessor.LoginCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().submitCaptchaCode(params, new LoginProcessor.LoginCallback() {
            public static PatchRedirect patchRedirect;


            @Override
            public void onLoginSuccess(final LoginBean bean, final Map<String, String> param) {
                if (PatchProxy.proxy(new Object[]{bean, param}, this, patchRedirect, false, 2525, new Class[]{LoginBean.class, Map.class}, Void.TYPE).isSupport) {
                    return;
                }
                UserInfoUtils.saveLoginBean(bean);
                UserProxy.fetchUserInfo(new Callback<UserInfo>() {
                    public static PatchRedirect patchRedirect;

                    // fetchUserInfo has already sent onUserInfoFailed by the time this runs, so
                    // this step only logs out the helper's session and reports to the caller;
                    // onLogout is not sent.
                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), message}, this, patchRedirect, false, 2535, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        LoginHelper.getInstance().logout();
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(errorCode, message);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (PatchProxy.proxy(new Object[]{userInfo}, this, patchRedirect, false, 2534, new Class[]{UserInfo.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        for (UserStateInterface userStateInterface : (List<UserStateInterface>) UserProxy.getUserStateListeners()) {
                            // onLogin always receives false on this path, unlike loginWithToken,
                            // which compares the token with SPECIAL_TOKEN.
                            userStateInterface.onLogin(false);
                        }
                        ViewModelProvider loginViewModel = new ViewModelProvider(LoginStoreOwner.instance);
                        LoginEvent loginEvent = loginViewModel.get(LoginEvent.class);
                        loginEvent.getLoginState().postValue(0);
                        if (loginCallback != null) {
                            // The caller gets back the bean and params from the first success
                            // call, held by the final captures, not anything from the profile
                            // fetch.
                            loginCallback.onLoginSuccess(bean, param);
                        }
                    }
                });

            }


            @Override
            public void onLoginFailed(int errorCode, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), msg}, this, patchRedirect, false, 2526, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupport) {
                    return;
                }
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(errorCode, msg);
                }
            }
        });


    }

    /**
     * Runs only refreshTokenIfExpired on the helper; no listener is notified and no login state is
     * posted.
     */
    public static void clearLoginState() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2497, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().refreshTokenIfExpired();
    }


    /**
     * Sends the given info to every listener as is: it is not saved through UserInfoUtils, and a
     * null is passed through unchanged.
     */
    public static void notifyUserInfoChanged(UserInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, null, patchRedirect, true, 2503, new Class[]{UserInfo.class}, Void.TYPE).isSupport) {
            return;
        }
        for (UserStateInterface userStateInterface : userStateListeners) {
            userStateInterface.onUserInfoChanged(info);
        }
    }

    /**
     * Only calls cancelLoginProcessor on the helper.
     */
    public static void bindLoginService() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2499, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().cancelLoginProcessor();
    }

    /**
     * Only calls resumeLoginProcessor on the helper, the counterpart of the call in
     * bindLoginService.
     */
    public static void unbindLoginService() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2500, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().resumeLoginProcessor();
    }

    /**
     * Only asks the helper for refreshToken, with no listener calls of its own.
     */
    public static void syncLoginState() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2496, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().refreshToken();
    }

    /**
     * Passes null, so listeners still hear onUserInfoChanged or onUserInfoFailed, but there is no
     * caller to tell.
     */
    public static void refreshUserInfo() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2498, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        fetchUserInfo(null);
    }

    /**
     * Fetches the profile; on success it saves it, sends onUserInfoChanged to every listener and
     * then calls the callback, and on failure it sends onUserInfoFailed and then calls the
     * callback. Both paths skip a null callback. Unlike the login failure paths, nothing here logs
     * out.
     */
    public static void fetchUserInfo(final Callback<UserInfo> userInfoCallback) {
        if (PatchProxy.proxy(new Object[]{userInfoCallback}, null, patchRedirect, true, 2491, new Class[]{Callback.class}, Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().fetchUserInfoObservable()
                .subscribe(new APISubscriber<UserInfo>() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onFailure(int errorCode, String message, Throwable e) {
                        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), message, e}, this, patchRedirect, false, 2399, new Class[]{Integer.TYPE, String.class, Throwable.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        for (UserStateInterface userStateInterface : (List<UserStateInterface>) UserProxy.getUserStateListeners()) {
                            userStateInterface.onUserInfoFailed();
                        }
                        if (userInfoCallback != null) {
                            userInfoCallback.onFailure(errorCode, message);
                        }
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (PatchProxy.proxy(new Object[]{userInfo}, this, patchRedirect, false, 2400, new Class[]{UserInfo.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        // Saving before notifying means listeners and the callback that read
                        // stored user info see the fetched values.
                        UserInfoUtils.saveUserInfo(userInfo);
                        for (UserStateInterface userStateInterface : (List<UserStateInterface>) UserProxy.getUserStateListeners()) {
                            userStateInterface.onUserInfoChanged(userInfo);
                        }
                        if (userInfoCallback != null) {
                            userInfoCallback.onSuccess(userInfo);
                        }
                    }
                });
    }

    /**
     * A null listener is ignored; remove(Object) drops the first entry equal to it and does
     * nothing if there is none.
     */
    public static void removeUserStateListener(UserStateInterface listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, patchRedirect, true, 2502, new Class[]{UserStateInterface.class}, Void.TYPE).isSupport) {
            return;
        }
        if (listener != null) {
            userStateListeners.remove(listener);
        }
    }


    /**
     * Same flow as login, but it starts with thirdPartyLogin instead of submitting a captcha code.
     * A success saves the bean, fetches the profile, sends onLogin(false) and posts 0; a failed
     * profile fetch logs out the helper's session before reporting.
     */
    public static void loginWithOtherChannel(Context context, Map<String, String> params, final LoginProcessor.LoginCallback loginCallback) {
        if (PatchProxy.proxy(new Object[]{context, params, loginCallback}, null, patchRedirect, true, 2494, new Class[]{Context.class, Map.class, LoginProcessor.LoginCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        LoginHelper.getInstance().thirdPartyLogin(context, params, new LoginProcessor.LoginCallback() {
            public static PatchRedirect patchRedirect;


            @Override
            public void onLoginSuccess(final LoginBean bean, final Map<String, String> param) {
                if (PatchProxy.proxy(new Object[]{bean, param}, this, patchRedirect, false, 2385, new Class[]{LoginBean.class, Map.class}, Void.TYPE).isSupport) {
                    return;
                }
                UserInfoUtils.saveLoginBean(bean);
                UserProxy.fetchUserInfo(new Callback<UserInfo>() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), message}, this, patchRedirect, false, 2434, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        // As in login, onUserInfoFailed was already sent by fetchUserInfo, so only
                        // the session logout and the caller's failure call happen here.
                        LoginHelper.getInstance().logout();
                        if (loginCallback != null) {
                            loginCallback.onLoginFailed(errorCode, message);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (PatchProxy.proxy(new Object[]{userInfo}, this, patchRedirect, false, 2433, new Class[]{UserInfo.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        for (UserStateInterface userStateInterface : (List<UserStateInterface>) UserProxy.getUserStateListeners()) {
                            // The flag is always false here, as in login; only the token path can
                            // pass true.
                            userStateInterface.onLogin(false);
                        }
                        ViewModelProvider loginViewModel = new ViewModelProvider(LoginStoreOwner.instance);
                        LoginEvent loginEvent = loginViewModel.get(LoginEvent.class);
                        loginEvent.getLoginState().postValue(0);
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess(bean, param);
                        }
                    }
                });

            }


            @Override
            public void onLoginFailed(int errorCode, String msg) {
                if (PatchProxy.proxy(new Object[]{new Integer(errorCode), msg}, this, patchRedirect, false, 2386, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupport) {
                    return;
                }
                if (loginCallback != null) {
                    loginCallback.onLoginFailed(errorCode, msg);
                }
            }
        });

    }

}
