/*
 * Drives Umeng one-tap phone-number login through a lazily created static singleton. init binds a
 * Context, a Handler on the calling thread's Looper and a UMVerifyHelper; it must run before
 * checkSdkValid or startLogin, because they use those fields without null checks. checkSdkValid
 * installs tokenResultListener, starts an environment check and arms a 100 ms timeout. Whichever
 * of the callback or the timeout reports first clears the pending listener, so each check is
 * reported at most once. startLogin installs authListener, styles the auth page and requests a
 * token, which authListener exchanges through UserProxy.loginWithToken before notifying the
 * LoginCallback.
 */
package com.evmeto.sdk.user.verify;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.user.Constants;
import com.evmeto.sdk.user.UserProxy;
import com.evmeto.sdk.user.callback.LoginCallback;
import com.orhanobut.logger.MasterLog;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMPreLoginResultListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键登录
 */
public class QuickLoginHelper {

    public static final String TAG = "QuickLoginHelper";

    public static PatchRedirect patchRedirect;
    /**
     * Set by getInstance and reset to null by destroy, so getInstance after destroy builds a fresh
     * helper that needs init again.
     */
    public static QuickLoginHelper instance;
    /**
     * Also acts as the identity check in init, so passing the same Context object again keeps the
     * existing handler and helper.
     */
    public Context context;
    public Handler handler;

    /**
     * Both flows share this helper. Whichever listener was set on it last receives its callbacks,
     * so checkSdkValid and startLogin each install theirs before calling it.
     */
    public UMVerifyHelper verifyHelper;
    public LoginCallback loginCallback;
    /**
     * Holds the pending receiver of the environment check. Null means no check is waiting, which
     * lets tokenResultListener and timeoutRunnable report at most once.
     */
    public OnSdkValidListener sdkValidListener;

    public UMTokenResultListener tokenResultListener = new UMTokenResultListener() {
        public static PatchRedirect patchRedirect;

        @Override
        public void onTokenSuccess(String ret) {
            if (!PatchProxy.proxy(new Object[]{ret}, this, patchRedirect, false, 2516, new Class[]{String.class}, Void.TYPE).isSupport) {
                try {
                    MasterLog.d(TAG, "checkEnvAvailable：" + ret);
                    UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                    // Only return code 600024 counts as a valid environment, and the login page is
                    // preloaded before true is reported. Any other success code reports nothing
                    // and leaves the pending timeout to report false.
                    if ("600024".equals(tokenRet.getCode())) {
                        accelerateLoginPage();
                        if (sdkValidListener != null) {
                            sdkValidListener.onSdkValid(true);
                        }
                        // Cancelling the timeout and clearing the listener stop timeoutRunnable
                        // from later reporting false for the same check.
                        removeTimeoutCallbacks();
                        sdkValidListener = null;
                    }
                } catch (Exception e) {
                    // A parse failure is swallowed here, so the pending timeout still answers
                    // false.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            if (!PatchProxy.proxy(new Object[]{ret}, this, patchRedirect, false, 2517, new Class[]{String.class}, Void.TYPE).isSupport) {
                MasterLog.e(TAG, "checkEnvAvailable：" + ret);
                if (sdkValidListener != null) {
                    sdkValidListener.onSdkValid(false);
                }
                removeTimeoutCallbacks();
                sdkValidListener = null;
            }
        }
    };

    public UMTokenResultListener authListener = new UMTokenResultListener() {
        public static PatchRedirect patchRedirect;

        @Override
        public void onTokenSuccess(String ret) {
            if (!PatchProxy.proxy(new Object[]{ret}, this, patchRedirect, false, 2449, new Class[]{String.class}, Void.TYPE).isSupport) {
                UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                // 只记录返回码，不记录token
                MasterLog.d(TAG, "ret:" + (tokenRet != null ? tokenRet.getCode() : null));
                // Only return code 600000 with a parsed result passes the token on to
                // loginByToken. Any other success code leaves the auth page as it is.
                if (tokenRet != null && "600000".equals(tokenRet.getCode())) {
                    loginByToken(tokenRet.getToken());
                }
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            if (!PatchProxy.proxy(new Object[]{ret}, this, patchRedirect, false, 2451, new Class[]{String.class}, Void.TYPE).isSupport) {
                MasterLog.d(TAG, "ret:" + ret);
                if (verifyHelper != null) {
                    verifyHelper.hideLoginLoading();
                }
                UMTokenRet tokenRet = UMTokenRet.fromJson(ret);
                // A toast with the code is shown for every failure except code 700000. When
                // fromJson gives null, no toast is shown.
                if (tokenRet != null && !TextUtils.equals("700000", tokenRet.getCode())) {
                    ToastUtils.showToast("获取token失败(" + tokenRet.getCode() + ")");
                }
            }
        }

        /**
         * 用一键登录token登录
         *
         * @param token 一键登录token
         */
        private void loginByToken(String token) {
            if (!PatchProxy.proxy(new Object[]{token}, this, patchRedirect, false, 2450, new Class[]{String.class}, Void.TYPE).isSupport) {
                // The request carries the one-tap token and the fixed Constants.BIZ_TYPE, and it
                // is sent with Constants.LOGIN_TYPE_QUICK as the login type.
                Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("bizType", Constants.BIZ_TYPE);
                UserProxy.loginWithToken(params, Constants.LOGIN_TYPE_QUICK, new LoginCallback() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onFailure(int code, String loginmsg) {
                        if (!PatchProxy.proxy(new Object[]{code, loginmsg}, this, patchRedirect, false, 2432, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupport) {
                            if (loginCallback != null) {
                                loginCallback.onFailure(code, loginmsg);
                            }
                            // On failure the auth page stays open and only its loading state is
                            // hidden, so the user remains on it.
                            if (verifyHelper != null) {
                                verifyHelper.hideLoginLoading();
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2431, new Class[0], Void.TYPE).isSupport) {
                            // The auth page is closed before the caller's callback runs.
                            dismissLoginPage();
                            if (loginCallback != null) {
                                loginCallback.onSuccess();
                            }
                        }
                    }
                });
            }
        }
    };
    /**
     * Posted by checkSdkValid. If no token callback has cleared sdkValidListener by the time this
     * runs, the check is reported as invalid.
     */
    public Runnable timeoutRunnable = new Runnable() {
        public static PatchRedirect patchRedirect;

        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2398, new Class[0], Void.TYPE).isSupport) {
                MasterLog.d(TAG, "check timeout " + sdkValidListener);
                if (sdkValidListener != null) {
                    MasterLog.d(TAG, "check timeout");
                    sdkValidListener.onSdkValid(false);
                    sdkValidListener = null;
                }
            }
        }
    };

    public static QuickLoginHelper getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2587, new Class[0], QuickLoginHelper.class);
        if (proxyResult.isSupport) {
            return (QuickLoginHelper) proxyResult.result;
        }
        // The first call creates the singleton; later calls return the same object until destroy
        // clears it.
        if (instance == null) {
            instance = new QuickLoginHelper();
        }
        return instance;
    }

    public void init(Context newContext) {
        // Re-initialisation happens only for a different Context object. The Handler binds to the
        // calling thread's Looper, which is where timeoutRunnable later runs.
        if (!PatchProxy.proxy(new Object[]{newContext}, this, patchRedirect, false, 2588, new Class[]{Context.class}, Void.TYPE).isSupport && newContext != this.context) {
            this.context = newContext;
            this.handler = new Handler(Looper.myLooper());
            this.verifyHelper = UMVerifyHelper.getInstance(newContext, tokenResultListener);
            this.verifyHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
            this.verifyHelper.setLoggerEnable(true);
        }
    }

    public void checkSdkValid(OnSdkValidListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 2589, new Class[]{OnSdkValidListener.class}, Void.TYPE).isSupport) {
            MasterLog.d(TAG, "checkValid");
            this.sdkValidListener = listener;
            // Removing any earlier pending timeout keeps only the latest check's timer armed. For
            // example, two calls 50 ms apart leave a single timeout that fires 100 ms after the
            // second call.
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.handler.postDelayed(this.timeoutRunnable, 100);
            // The swap must come before checkSdkValid's environment check, so the result reaches
            // tokenResultListener rather than an authListener left by an earlier startLogin.
            this.verifyHelper.setAuthListener(this.tokenResultListener);
            this.verifyHelper.checkEnvAvailable(1);
        }
    }

    private void accelerateLoginPage() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2590, new Class[0], Void.TYPE).isSupport) {
            // Both preload outcomes are only logged, so a failed preload does not change what
            // checkSdkValid has already reported.
            this.verifyHelper.accelerateLoginPage(5000, new UMPreLoginResultListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onTokenSuccess(String vendor) {
                    if (!PatchProxy.proxy(new Object[]{vendor}, this, patchRedirect, false, 2527, new Class[]{String.class}, Void.TYPE).isSupport) {
                        MasterLog.d(TAG, "vendor:" + vendor);
                    }
                }

                @Override
                public void onTokenFailed(String vendor, String ret) {
                    if (!PatchProxy.proxy(new Object[]{vendor, ret}, this, patchRedirect, false, 2528, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
                        MasterLog.d(TAG, "vendor:" + vendor + ",ret:" + ret);
                    }
                }
            });
        }
    }

    public void startLogin(LoginCallback listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 2591, new Class[]{LoginCallback.class}, Void.TYPE).isSupport) {
            // loginCallback is replaced on every call, so only the latest caller hears the result
            // of a pending login.
            this.loginCallback = listener;
            configAuthUI();
            this.verifyHelper.setAuthListener(this.authListener);
            // Installing authListener just above routes this token request's result to
            // loginByToken.
            this.verifyHelper.getLoginToken(this.context, 5000);
        }
    }

    private void configAuthUI() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2592, new Class[0], Void.TYPE).isSupport) {
            // Previously registered custom views and XML layouts are removed, so the page shows
            // only what this config sets.
            this.verifyHelper.removeAuthRegisterXmlConfig();
            this.verifyHelper.removeAuthRegisterViewConfig();
            // Image, background and animation entries refer to resources by name, such as
            // icon_back, login_btn_bg, in_activity and out_activity. The navigation bar text is
            // left empty.
            verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                    .setAppPrivacyColor(Color.parseColor("#121212"), Color.parseColor("#2E7FFF"))
                    .setPrivacyBefore("登录即代表同意")
                    .setCheckboxHidden(false)
                    .setNavColor(0)
                    .setNavText("")
                    .setNavTextColor(Color.BLACK)
                    .setNavReturnImgPath("icon_back")
                    .setLightColor(true)  //设置原生状态栏亮色
                    .setSwitchAccTextColor(Color.parseColor("#121212"))
                    .setSwitchAccTextSize(14)
                    .setSwitchOffsetY(255)
                    .setSwitchAccHidden(true)
                    .setSloganTextColor(Color.parseColor("#858585"))
                    .setSloganTextSize(12)
                    .setSloganOffsetY(146)
                    .setNumberColor(Color.parseColor("#121212"))
                    .setNumberSize(27)
                    .setNumFieldOffsetY(111)
                    .setLogBtnTextSize(16)
                    .setLogBtnHeight(44)
                    .setLogBtnBackgroundPath("login_btn_bg")
                    .setLogBtnOffsetY(196)
                    .setLogBtnTextColor(Color.parseColor("#ffffff"))
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("in_activity", "out_activity")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .create());
        }
    }

    /**
     * Cancels only a pending timeoutRunnable; callers clear sdkValidListener themselves right
     * after.
     */
    private void removeTimeoutCallbacks() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2594, new Class[0], Void.TYPE).isSupport) {
            MasterLog.d(TAG, "remove");
            if (this.handler != null) {
                this.handler.removeCallbacks(this.timeoutRunnable);
            }
        }
    }

    /**
     * Detaches listeners and registered views before dropping the helper, then clears the
     * singleton so that getInstance builds a new one.
     */
    public void destroy() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2593, new Class[0], Void.TYPE).isSupport) {
            MasterLog.d(TAG, "destroy");
            if (this.verifyHelper != null) {
                releaseVerifyHelper();
                this.verifyHelper = null;
            }
            if (instance != null) {
                instance = null;
            }
        }
    }

    private void dismissLoginPage() {
        // Hides the loading state and then closes the auth page. Nothing happens if destroy has
        // already dropped the helper.
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2595, new Class[0], Void.TYPE).isSupport && this.verifyHelper != null) {
            this.verifyHelper.hideLoginLoading();
            this.verifyHelper.quitLoginPage();
        }
    }

    public void releaseVerifyHelper() {
        // Detaches the auth and UI click listeners and removes registered views, but leaves the
        // helper object for destroy to drop. Until checkSdkValid or startLogin installs a listener
        // again, no token callbacks arrive.
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2596, new Class[0], Void.TYPE).isSupport && this.verifyHelper != null) {
            this.verifyHelper.setAuthListener(null);
            this.verifyHelper.setUIClickListener(null);
            this.verifyHelper.removeAuthRegisterViewConfig();
            this.verifyHelper.removeAuthRegisterXmlConfig();
        }
    }

    /**
     * Receives true only when the environment check returns code 600024. It receives false on a
     * failed check, or when the 100 ms timeout runs first.
     */
    public interface OnSdkValidListener {
        PatchRedirect patchRedirect = null;

        void onSdkValid(boolean sdkValid);
    }
}
