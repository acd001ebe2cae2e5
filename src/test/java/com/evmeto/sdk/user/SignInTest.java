/*
 * Tests of sign-in, session and account flows, driven the way the login page's Dart side drives
 * them, through FlutterBridgeTest.invoke with TestBackend serving requests. The fields start the
 * backend and hold its state, so captchas, sessions and refresh tokens can be read or edited
 * directly. launch starts the app, observes LoginEvent's login state and registers a user-state
 * listener; stopListening removes both, so one test's records don't carry into another. call turns
 * alternating key and value strings into params, and data checks that the answer's code is 0
 * before returning its data. Loops of up to 400 TestBackend.idle rounds wait for work that
 * finishes after the bridge has answered.
 */
package com.evmeto.sdk.user;

import static com.dranorex.sdk.flutter.FlutterBridgeTest.findText;
import static com.dranorex.sdk.flutter.FlutterBridgeTest.home;
import static com.dranorex.sdk.flutter.FlutterBridgeTest.invoke;
import static com.dranorex.sdk.flutter.FlutterBridgeTest.start;
import static com.dranorex.sdk.flutter.FlutterBridgeTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;

import com.alibaba.fastjson.JSONObject;
import com.dranorex.api.publish.IModulePublishProvider;
import com.dranorex.api.usercenter.IModuleUserCenterProvider;
import com.dranorex.sdk.flutter.FlutterPageManager;
import com.dranorex.sdk.flutter.init.FlutterConfigInit;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.sdk.user.bean.UserInfo;
import com.evmeto.sdk.user.bind.bindUnion.BindUnionManager;
import com.evmeto.sdk.user.callback.DefaultUserStateInterface;
import com.evmeto.sdk.user.callback.LoginCallback;
import com.evmeto.sdk.user.launch.UserAppInit;
import com.evmeto.sdk.user.processor.ThirdPartyLoginProcessor;
import com.evmeto.sdk.user.verify.QuickLoginHelper;
import com.evmeto.sdk.user.viewmodel.LoginEvent;
import com.evmeto.sdk.user.viewmodel.LoginStoreOwner;
import com.evmeto.tribe.lib.util.UIUtils;
import com.evmeto.tribe.module.usercenter.activity.FlutterAccountBindActivity;
import com.evmeto.tribe.module.usercenter.activity.FlutterLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendState;
import server.UserRoutes;

/** Sign-in as the login page's Flutter side drives it through the bridge, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class SignInTest {

    private final BackendState state = TestBackend.start().state;
    /**
     * Every value posted to the login state. launch clears it after observeForever has delivered
     * any value already present.
     */
    private final List<Integer> loginStates = new ArrayList<>();
    /**
     * Kept in a field so that stopListening removes the same observer instance.
     */
    private final Observer<Integer> loginStateObserver = loginStates::add;
    private final List<String> heard = new ArrayList<>();
    /**
     * Records listener callbacks as strings: "login" or "logout", or "info" followed by the
     * nickname and phone.
     */
    private final DefaultUserStateInterface listener = new DefaultUserStateInterface() {
        @Override
        public void onLoginStateChanged(boolean isLogin) {
            heard.add(isLogin ? "login" : "logout");
        }

        @Override
        public void onUserInfoUpdate(UserInfo info) {
            heard.add("info " + info.nickname + " " + info.phone);
        }
    };
    private Activity home;

    @Before
    public void launch() throws Exception {
        home = home(startApp());
        loginEvent().getLoginState().observeForever(loginStateObserver);
        loginStates.clear();
        UserKit.addUserStateListener(listener);
    }

    @After
    public void stopListening() {
        loginEvent().getLoginState().removeObserver(loginStateObserver);
        UserKit.removeUserStateListener(listener);
    }

    private static LoginEvent loginEvent() {
        // The ViewModel comes from LoginStoreOwner.instance's store, so each call returns the
        // LoginEvent held there rather than a new one.
        return new ViewModelProvider(LoginStoreOwner.instance).get(LoginEvent.class);
    }

    private static Map<?, ?> call(String clazz, String method, String... keyValues) {
        Map<String, Object> params = new HashMap<>();
        // Pairs are read two at a time, so an odd count throws on the last key. For example,
        // ("phoneNum", "1", "areaCode", "86") gives two entries.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return (Map<?, ?>) invoke(FlutterConfigInit.METHOD_INVOKE, clazz, method, params);
    }

    private static Map<?, ?> data(Map<?, ?> answer) {
        // The whole answer is used as the failure message, so a failed check shows its code, msg
        // and data.
        assertEquals(String.valueOf(answer), 0, answer.get("code"));
        return (Map<?, ?>) answer.get("data");
    }

    private Activity openLoginPage() {
        // Signed out, openUserInfo leads to the login page: a FlutterLoginActivity showing
        // /userCenter/login.
        DYRouter.getInstance().navigation(IModuleUserCenterProvider.class).openUserInfo(home);
        Activity page = start(shadowOf(home).getNextStartedActivity());
        assertTrue(page instanceof FlutterLoginActivity);
        assertEquals("/userCenter/login", findText(page).getText());
        return page;
    }

    @Test
    public void theLoginPageSignsInWithPhoneAndCaptcha() {
        Activity page = openLoginPage();

        // isSuccess is the string "true". The captcha is read from the server's state, not from
        // the app.
        assertEquals("true", data(call("User", "loginCaptchaSend", "phoneNum", "13800000001", "areaCode", "86")).get("isSuccess"));
        String captcha = UserRoutes.issuedCaptcha(state, "13800000001");
        Map<?, ?> login = data(call("User", "loginCaptcha", "phoneNum", "13800000001", "areaCode", "86", "captcha", captcha));
        // isRegister is 0 here. Idling lets the work queued after the answer finish before the
        // session is checked.
        assertEquals(0, login.get("isRegister"));
        TestBackend.idle();

        assertTrue(UserInfoManager.getInstance().isLogin());
        assertEquals("10001", UserInfoManager.getInstance().getUid());
        assertEquals("13800000001", UserInfoManager.getInstance().getPhone());
        assertTrue(heard.contains("login"));
        // 0 is the value posted on sign-in; the logout test shows 1 posted on sign-out.
        assertEquals(Integer.valueOf(0), loginStates.get(loginStates.size() - 1));
        assertTrue(page.isFinishing());
        // After sign-in, isLogin comes back as Boolean true.
        assertEquals(true, data(call("User", "isLogin")).get("isLogin"));
    }

    @Test
    public void aWrongCaptchaIsRefusedWithTheServersMessage() {
        // Dropping any earlier captcha means the wait ends only when this send issues a new one.
        state.captchaByPhone.remove("13800000002");
        UserKit.sendLoginCaptcha(RuntimeEnvironment.getApplication(), phone("13800000002"), null);
        for (int i = 0; i < 400 && UserRoutes.issuedCaptcha(state, "13800000002") == null; i++) {
            TestBackend.idle();
        }
        String captcha = UserRoutes.issuedCaptcha(state, "13800000002");
        // Picks a six-digit code that is sure to differ from the issued one.
        String wrong = captcha.equals("000000") ? "111111" : "000000";
        Map<?, ?> refused = call("User", "loginCaptcha", "phoneNum", "13800000002", "areaCode", "86", "captcha", wrong);
        assertNotEquals(0, refused.get("code"));
        // The server's message comes back in msg, the session stays signed out, and no login state
        // is posted.
        assertEquals("验证码错误", refused.get("msg"));
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertTrue(loginStates.isEmpty());

        // Leaving out captcha is caught as a missing parameter.
        Map<?, ?> missing = call("User", "loginCaptcha", "phoneNum", "13800000002", "areaCode", "86");
        assertEquals(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, missing.get("code"));
    }

    private static Map<String, String> phone(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("areaCode", "86");
        params.put("phone", phone);
        return params;
    }

    @Test
    public void logoutClearsTheSessionAndTellsListeners() {
        // Signs in first, then clears what the sign-in recorded, so only logout's effects are
        // checked.
        TestBackend.signIn("13800000001");
        String refreshToken = UserInfoManager.getInstance().getRefreshToken();
        heard.clear();
        loginStates.clear();

        // logout answers before the server has dropped the refresh token, so the loop idles until
        // the token is gone or 400 rounds pass.
        call("User", "logout");
        TestBackend.idle();
        for (int i = 0; i < 400 && state.refreshTokens.containsKey(refreshToken); i++) {
            TestBackend.idle();
        }

        assertFalse(UserInfoManager.getInstance().isLogin());
        // A signed-out uid is the empty string. Exactly one logout notice and one state value of 1
        // arrive, and the server no longer holds the refresh token.
        assertEquals("", UserInfoManager.getInstance().getUid());
        assertEquals(List.of("logout"), heard);
        assertEquals(List.of(1), loginStates);
        assertFalse(state.refreshTokens.containsKey(refreshToken));
    }

    @Test
    public void theSessionSurvivesARestartAndItsTokenIsRenewed() throws Exception {
        TestBackend.signIn("13800000001");
        String token = UserInfoManager.getInstance().getToken();

        // Nulling the manager's private static instance and running UserAppInit again makes the
        // session be rebuilt from what was saved, as after a restart.
        Field instance = UserInfoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        new UserAppInit().init(RuntimeEnvironment.getApplication());
        assertTrue(UserInfoManager.getInstance().isLogin());
        assertEquals("10001", UserInfoManager.getInstance().getUid());
        // The restored session renews its token in the background, so the loop waits until
        // getToken returns something else.
        for (int i = 0; i < 400 && token.equals(UserInfoManager.getInstance().getToken()); i++) {
            TestBackend.idle();
        }
        String renewed = UserInfoManager.getInstance().getToken();
        // The server maps the new token to uid 10001 and no longer has the old one.
        assertNotEquals(token, renewed);
        assertEquals("10001", state.sessions.get(renewed));
        assertFalse(state.sessions.containsKey(token));
    }

    @Test
    public void aRefusedTokenRenewalLetsTheNextOneThrough() {
        TestBackend.signIn("13800000001");
        String refreshToken = UserInfoManager.getInstance().getRefreshToken();
        // Without its refresh token on the server, the first renewal fails. idleUntil waits for
        // refreshing to go back to false.
        String[] session = state.refreshTokens.remove(refreshToken);
        LoginHelper.getInstance().refreshToken();
        assertTrue(TestBackend.idleUntil(() -> !LoginHelper.getInstance().refreshing));
        // With the token back, a second refreshToken gets through, showing the failure didn't
        // leave refreshing set. Once that renewal succeeds, the server no longer holds the old
        // refresh token.
        state.refreshTokens.put(refreshToken, session);
        LoginHelper.getInstance().refreshToken();
        assertTrue(TestBackend.idleUntil(() -> !state.refreshTokens.containsKey(refreshToken)));
    }

    @Test
    public void refreshingTheUserInfoUpdatesListeners() {
        TestBackend.signIn("13800000002");
        // The nickname is changed on the server's copy of user 10002 and is put back in finally,
        // whatever the assertions do.
        JSONObject user = state.users.get("10002");
        String nickname = user.getString("nickname");
        user.put("nickname", "改过的昵称");
        try {
            heard.clear();
            call("User", "refreshUserInfo");
            assertEquals("改过的昵称", UserInfoManager.getInstance().getNickname());
            // The listener hears exactly one update, with the new nickname and the unchanged
            // phone.
            assertEquals(List.of("info 改过的昵称 13800000002"), heard);
        } finally {
            user.put("nickname", nickname);
        }
    }

    @Test
    public void changingThePhoneVerifiesTheOldOneAndBindsTheNew() {
        TestBackend.signIn("13900000101");
        // Changing the phone takes two captcha rounds. The old number's code is stored under a key
        // with prefix 2:, and the new number's under 3:.
        data(call("Account", "unbindPhoneCaptchaSend", "phoneNum", "13900000101", "areaCode", "86"));
        String oldCaptcha = state.phoneCaptchas.get("2:13900000101");
        data(call("Account", "unbindPhoneCaptchaVerify", "phoneNum", "13900000101", "areaCode", "86", "captcha", oldCaptcha));

        data(call("Account", "bindNewPhoneCaptchaSend", "phoneNum", "13900000102", "areaCode", "86"));
        String newCaptcha = state.phoneCaptchas.get("3:13900000102");
        // A wrong code for the new number is refused with the server's message before the right
        // code binds it.
        String wrong = newCaptcha.equals("000000") ? "111111" : "000000";
        Map<?, ?> refused = call("Account", "bindNewPhoneCaptchaVerify", "phoneNum", "13900000102", "areaCode", "86", "captcha", wrong);
        assertEquals("验证码错误", refused.get("msg"));
        data(call("Account", "bindNewPhoneCaptchaVerify", "phoneNum", "13900000102", "areaCode", "86", "captcha", newCaptcha));
        // The local phone changes after the answer, so the loop idles until it shows the new
        // number.
        for (int i = 0; i < 400 && !"13900000102".equals(UserInfoManager.getInstance().getPhone()); i++) {
            TestBackend.idle();
        }
        assertEquals("13900000102", UserInfoManager.getInstance().getPhone());

        // 13800000001 already has an account, so binding it is refused with the server's message.
        data(call("Account", "bindNewPhoneCaptchaSend", "phoneNum", "13800000001", "areaCode", "86"));
        Map<?, ?> taken = call("Account", "bindNewPhoneCaptchaVerify", "phoneNum", "13800000001", "areaCode", "86",
                "captcha", state.phoneCaptchas.get("3:13800000001"));
        assertEquals("该手机号已被绑定", taken.get("msg"));
    }

    @Test
    public void oneTapIsReportedUnavailableSoTheCaptchaLoginIsOffered() {
        openLoginPage();
        // loginAccess reports sim as false, which is why the page offers captcha login instead.
        Map<?, ?> access = data(call("User", "loginAccess"));
        assertEquals(false, access.get("sim"));
    }

    @Test
    public void aOneTapTokenGoesToTheAltLoginAndItsRefusalEndsTheLogin() {
        Activity page = openLoginPage();
        List<String> outcome = new ArrayList<>();
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onSuccess() {
                outcome.add("signed in");
            }

            @Override
            public void onFailure(int code, String msg) {
                outcome.add(msg);
            }
        };
        // startLogin gets no token here; it shows the error as a toast and doesn't call back.
        QuickLoginHelper.getInstance().startLogin(callback);
        assertEquals("获取token失败(600008)", ShadowToast.getTextOfLatestToast());
        assertTrue(outcome.isEmpty());

        // the carrier token as the one-tap SDK hands it over
        QuickLoginHelper.getInstance().authListener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"carrier\"}");
        // The server refuses the token, and the callback receives the fallback message. No session
        // starts, and the login page still finishes.
        for (int i = 0; i < 400 && outcome.isEmpty(); i++) {
            TestBackend.idle();
        }
        assertEquals(List.of("一键登录不可用，请使用验证码登录"), outcome);
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertTrue(loginStates.isEmpty());
        assertTrue(page.isFinishing());
    }

    @Test
    public void thirdPartyLoginAndBindingAnswerThatTheClientIsNotInstalled() {
        openLoginPage();
        // unionType 0 fails because the client is missing, answering with a bridge code, a msg and
        // a toast, and no session starts. Leaving out unionType is a missing parameter.
        Map<?, ?> wechat = call("User", "loginUnion", "unionType", "0");
        assertEquals(ThirdPartyLoginProcessor.ERROR_NOT_INSTALLED, wechat.get("code"));
        assertEquals("未安装客户端", wechat.get("msg"));
        assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(UserInfoManager.getInstance().isLogin());
        assertTrue(loginStates.isEmpty());
        assertEquals(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, call("User", "loginUnion").get("code"));

        TestBackend.signIn("13800000001");
        // Once signed in, bindUnion checks the same way: type 1 is not installed, while type 2 is
        // treated as a missing parameter.
        Map<?, ?> qq = call("Account", "bindUnion", "unionType", "1");
        assertEquals(ThirdPartyLoginProcessor.ERROR_NOT_INSTALLED, qq.get("code"));
        assertEquals("尚未安装QQ", ShadowToast.getTextOfLatestToast());
        assertEquals(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, call("Account", "bindUnion", "unionType", "2").get("code"));
    }

    @Test
    public void theAccountBindPageReadsAndUnbindsThirdPartyAccounts() {
        TestBackend.signIn("13800000002");
        // A bound third-party entry is added to the server's memberUnion list for user 10002
        // before the page reads it.
        JSONObject member = new JSONObject();
        member.put("unionType", "WEIXIN");
        member.put("nickname", "微信昵称");
        member.put("isBind", "1");
        state.users.get("10002").getJSONArray("memberUnion").add(member);
        // launchFlutterActivity starts the given class with the path; the test then builds and
        // sets up that activity from the intent it started.
        FlutterPageManager.launchFlutterActivity(home, "/userCenter/bindPhone", null, FlutterAccountBindActivity.class, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FlutterAccountBindActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FlutterAccountBindActivity> page = Robolectric.buildActivity(FlutterAccountBindActivity.class, intent).setup();

        // The server's entry comes back with unionType "0", isBind as Boolean true, and its
        // nickname.
        List<?> status = (List<?>) data(call("Account", "bindUnionStatus")).get("unionInfo");
        assertEquals(1, status.size());
        Map<?, ?> wechat = (Map<?, ?>) status.get(0);
        assertEquals("0", wechat.get("unionType"));
        assertEquals(true, wechat.get("isBind"));
        assertEquals("微信昵称", wechat.get("nickname"));

        // Unbinding type 2 is a missing parameter. Type 0 answers with an empty unionInfo and
        // empties the server's list.
        assertEquals(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, call("Account", "unbindUnion", "unionType", "2").get("code"));
        assertEquals(List.of(), data(call("Account", "unbindUnion", "unionType", "0")).get("unionInfo"));
        assertTrue(state.users.get("10002").getJSONArray("memberUnion").isEmpty());

        // Destroying the page clears the callback that BindUnionManager held.
        page.pause().stop().destroy();
        assertEquals(null, BindUnionManager.getInstance(home).callback);
    }

    @Test
    public void signedOutPublishingOpensTheLoginPage() {
        IModulePublishProvider publish = DYRouter.getInstance().navigation(IModulePublishProvider.class);
        // lastClickTime is reset each round so three opens in a row don't count as double taps.
        // Signed out, types 1 to 3 all lead to the login page.
        for (int type = 1; type <= 3; type++) {
            UIUtils.lastClickTime = 0;
            publish.openPublishWithType(home, type, "5");
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals("type " + type, FlutterLoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theBridgesOtherUserCallsCheckTheSessionAndTheirParameters() {
        openLoginPage();
        // Signed out, getToken answers ERROR_UNKNOWN, and setUserInfo with only username answers
        // ERROR_PARAMS_NOT_FOUND.
        assertEquals(DYBridgeCallback.ERROR_UNKNOWN, call("User", "getToken").get("code"));
        assertEquals(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, call("User", "setUserInfo", "username", "x").get("code"));
        // loginPhone names a missing phoneNum in msg. With a phone but no captcha it answers with
        // a prompt, and nobody is signed in.
        assertEquals("phoneNum", call("User", "loginPhone", "areaCode", "86").get("msg"));
        assertEquals("请输入验证码", call("User", "loginPhone", "phoneNum", "13800000002", "areaCode", "86").get("msg"));
        assertFalse(UserInfoManager.getInstance().isLogin());
        // A second captcha send for the same phone right after the first is refused with
        // ERROR_ACTIVE_INTERVAL.
        data(call("User", "loginCaptchaSend", "phoneNum", "13800000002", "areaCode", "86"));
        assertEquals(DYBridgeCallback.ERROR_ACTIVE_INTERVAL,
                call("User", "loginCaptchaSend", "phoneNum", "13800000002", "areaCode", "86").get("code"));
        // startGeeTest parses codeData as JSON and returns each field under a codeData[...] key.
        // Text that isn't JSON answers -10001.
        Map<?, ?> geeTest = data(call("Account", "startGeeTest", "codeData", "{\"challenge\":\"c1\",\"validate\":\"v1\",\"seccode\":\"s1\"}"));
        assertEquals("c1", geeTest.get("codeData[challenge]"));
        assertEquals("v1", geeTest.get("codeData[validate]"));
        assertEquals("s1", geeTest.get("codeData[seccode]"));
        assertEquals(-10001, call("Account", "startGeeTest", "codeData", "not json").get("code"));

        TestBackend.signIn("13800000002");
        // Once signed in, getToken returns the manager's current token.
        assertEquals(UserInfoManager.getInstance().getToken(), data(call("User", "getToken")).get("token"));
        heard.clear();
        // A new username updates the nickname and tells the listener once. Sending the same name
        // again is refused with the server's message.
        assertEquals(0, call("User", "setUserInfo", "username", "新昵称").get("code"));
        assertEquals("新昵称", UserInfoManager.getInstance().getNickname());
        assertEquals(List.of("info 新昵称 13800000002"), heard);
        assertEquals("用户信息没有修改", call("User", "setUserInfo", "username", "新昵称").get("msg"));
    }
}
