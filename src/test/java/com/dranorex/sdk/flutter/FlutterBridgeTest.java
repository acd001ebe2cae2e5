/*
 * Robolectric tests of the Flutter container: pages opened by path, calls dispatched into the
 * engine's Dart executor on the method channel as if Dart had sent them, and answers that come
 * back on the event channel. startApp resets the process-wide engine singleton, the event sink and
 * the click-throttle timestamps, then runs the splash launcher. home then starts whatever activity
 * the launcher started next, and that brings up the engine. invoke wraps clazz, method and params
 * in the argument map the bridge reads; for invoke calls it idles the backend until an answer
 * arrives. FlutterRouterTest and SignInTest reuse these static helpers, so they share this order
 * of steps.
 */
package com.dranorex.sdk.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.university.lib.launch.TribeSplashLauncherActivity;
import cn.dalroro.university.lib.launch.home.PersonalInfoProtectionDialog;

import com.dalroro.sdk.bridge.User;
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity;
import com.dranorex.sdk.flutter.base.FlutterSingleton;
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;
import com.dranorex.sdk.flutter.init.FlutterConfigInit;
import com.dranorex.sdk.flutter.manager.FlutterEventChannelManager;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.tribe.lib.util.UIUtils;
import com.evmeto.tribe.module.usercenter.activity.FlutterLoginActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Flutter pages opened by path, bridge calls on the method channel, events on the event channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class FlutterBridgeTest {

    /**
     * The splash activity, built fresh for each test; home() reads the next intent it started.
     */
    private Activity launcher;

    @Before
    public void launch() throws Exception {
        launcher = startApp();
    }

    /**
     * Starts the launcher with the privacy terms agreed. The engine and the double-click windows
     * are once per process; each test's app starts them anew, as a new process would.
     */
    public static Activity startApp() throws ReflectiveOperationException {
        // Nulling the private static instance field by reflection leaves the singleton holding
        // nothing from an earlier test.
        Field instance = FlutterSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The sink is detached so that isReady reads false until the new home screen attaches one;
        // the first test relies on this to see a path held back.
        FlutterEventChannelManager.getInstance().detachEventSink();
        // Zeroing both last-click times keeps the first open in a test from counting as a double
        // tap of the previous test's last open.
        UIUtils.lastClickTime = 0;
        User.sLastClickTime = 0;
        // Marks the privacy terms as agreed in the key-value store, so the launcher goes past the
        // dialog.
        DYKV.getDefault().putBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, true);
        // setup runs create, start and resume. Idling the main looper for a simulated second lets
        // messages the launcher posted within that second run before anyone reads its next started
        // intent.
        Activity launcher = Robolectric.buildActivity(TribeSplashLauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return launcher;
    }

    /** The launcher's next screen: the engine starts with it and the Dart side listens. */
    public static Activity home(Activity launcher) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // launcher finds nothing left and start fails on the null intent.
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    private Activity home() {
        return home(launcher);
    }

    public static Activity start(Intent intent) {
        try {
            // Builds the class named by the intent's component and passes the intent itself, so
            // extras reach the new activity. A class that isn't an Activity fails in asSubclass.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure, so callers don't have to declare a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static DartExecutor dart() {
        // The engine only exists once home() has run in the current test, so this may be called
        // only after that.
        return FlutterSingleton.getInstance().getEngine().getDartExecutor();
    }

    /** A bridge call as the Dart side sends it; returns the answer (null for an event call). */
    public static Object invoke(String method, String clazz, String function, Map<String, Object> params) {
        // clazz, method and params are the keys the bridge reads. The MethodCall's own name picks
        // between an invoke call and an event call.
        Map<String, Object> args = new HashMap<>();
        args.put("clazz", clazz);
        args.put("method", function);
        args.put("params", params);
        // A one-element array lets the anonymous Result store the answer. Error and notImplemented
        // become strings, so one return type covers all three outcomes.
        final Object[] answer = {null};
        dart().dispatchMethodCall(FlutterConfigInit.CHANNEL_METHOD, new MethodCall(method, args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        // Only invoke calls wait, for up to 400 rounds of backend idling, and the loop stops at
        // the first answer. Event calls return null at once because their answer comes later on
        // the event channel. If all 400 rounds pass with no answer, null is returned and the
        // caller's cast or assertion fails.
        for (int i = 0; i < 400 && answer[0] == null && method.equals(FlutterConfigInit.METHOD_INVOKE); i++) {
            TestBackend.idle();
        }
        return answer[0];
    }

    @Test
    public void openingAPathBeforeTheEngineRunsOpensItsPageOnceTheEventSinkIsAttached() {
        Map<String, Object> params = new HashMap<>();
        params.put("tab", "2");
        FlutterPageManager.openPageWithParams(launcher, "/userCenter/setting", params);
        // The engine isn't running yet, so the open is held back: the only intent started is the
        // home screen, and nothing follows it.
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertNull("queued", shadowOf(launcher).getNextStartedActivity());

        // Starting home attaches the event sink. That releases the held path as a
        // CustomFlutterActivity start on the launcher.
        start(home);
        assertTrue(FlutterEventChannelManager.getInstance().isReady());
        Intent page = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CustomFlutterActivity.class.getName(), page.getComponent().getClassName());
        Activity flutter = start(page);
        // The page shows its path in the first child of the content view, and the tab param
        // reaches the container's URL params as the same string.
        assertEquals("/userCenter/setting", findText(flutter).getText());
        assertEquals("2", ((DYFlutterActivity) flutter).getContainerUrlParams().get("tab"));
    }

    @Test
    public void aMappedPathOpensItsOwnActivity() {
        Activity home = home();
        // /userCenter/login maps to FlutterLoginActivity rather than the generic container, yet
        // the page still shows the same path.
        FlutterPageManager.openPage(home, "/userCenter/login");
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(FlutterLoginActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/userCenter/login", findText(start(page)).getText());
    }

    @Test
    public void aMethodCallOnTheBridgeChannelRunsTheHandlerAndAnswers() {
        home();
        // An answer map carries code (0 on success), msg and data. isLogin is Boolean false here
        // because no one is signed in.
        Map<?, ?> answer = (Map<?, ?>) invoke(FlutterConfigInit.METHOD_INVOKE, "User", "isLogin", new HashMap<String, Object>());
        assertEquals(0, answer.get("code"));
        assertEquals(false, ((Map<?, ?>) answer.get("data")).get("isLogin"));
    }

    @Test
    public void unknownModulesMethodsAndMissingParamsAnswerErrorCodes() {
        home();
        // An unknown module and an unknown method on a known module both answer ERROR_UNKNOWN.
        Map<?, ?> noModule = (Map<?, ?>) invoke(FlutterConfigInit.METHOD_INVOKE, "Nothing", "isLogin", new HashMap<String, Object>());
        assertEquals(com.evmeto.bridge.DYBridgeCallback.ERROR_UNKNOWN, noModule.get("code"));
        Map<?, ?> noMethod = (Map<?, ?>) invoke(FlutterConfigInit.METHOD_INVOKE, "User", "nothing", new HashMap<String, Object>());
        assertEquals(com.evmeto.bridge.DYBridgeCallback.ERROR_UNKNOWN, noMethod.get("code"));
        Map<String, Object> params = new HashMap<>();
        params.put("areaCode", "86");
        // loginCaptcha needs phoneNum. With only areaCode it answers ERROR_PARAMS_NOT_FOUND, names
        // the missing key in msg, and sends no data.
        Map<?, ?> noParam = (Map<?, ?>) invoke(FlutterConfigInit.METHOD_INVOKE, "User", "loginCaptcha", params);
        assertEquals(com.evmeto.bridge.DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, noParam.get("code"));
        assertEquals("phoneNum", noParam.get("msg"));
        assertNull(noParam.get("data"));
        // A null params map gives a different error, ERROR_PARAMS_JSON, not a missing key.
        Map<?, ?> noParams = (Map<?, ?>) invoke(FlutterConfigInit.METHOD_INVOKE, "User", "isLogin", null);
        assertEquals(com.evmeto.bridge.DYBridgeCallback.ERROR_PARAMS_JSON, noParams.get("code"));
        // A MethodCall name other than the known ones reaches notImplemented. invoke returns at
        // once because it only waits for METHOD_INVOKE.
        assertEquals("notImplemented", invoke("somethingElse", "User", "isLogin", new HashMap<String, Object>()));
    }

    @Test
    public void anEventCallAnswersOnTheEventChannel() {
        home();
        Map<String, Object> params = new HashMap<>();
        params.put("eventId", "login-1");
        // An event call gives no answer on the method channel. Its eventId becomes the name of the
        // event sent later on the sink.
        assertNull(invoke(FlutterConfigInit.METHOD_EVENT, "User", "onLoginChanged", params));
        // Signing in fires the login change. The shadowed sink keeps every event it was sent, so
        // the last entry is the newest.
        TestBackend.signIn("13800000001");
        List<Object> events = dart().getEventSink(FlutterConfigInit.CHANNEL_EVENT).getEvents();
        Map<?, ?> event = (Map<?, ?>) events.get(events.size() - 1);
        assertEquals("login-1", event.get("name"));
        Map<?, ?> info = (Map<?, ?>) event.get("info");
        assertEquals(0, info.get("code"));
        // Here isLogin is the string "1", unlike the Boolean in the invoke answer.
        assertEquals("1", ((Map<?, ?>) info.get("data")).get("isLogin"));
    }

    /**
     * Expects the page to put a TextView as the first child of android.R.id.content; any other
     * view makes the cast fail.
     */
    public static TextView findText(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(content);
        return (TextView) content.getChildAt(0);
    }
}
