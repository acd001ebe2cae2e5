/*
 * Tests of the Router module reached through the method channel: push to native and Flutter paths,
 * pop with and without a result, and page show and hide notices. Before each test, the current
 * Flutter activity held by FlutterActivityManager is cleared and the app is started through
 * FlutterBridgeTest's helpers, so the engine exists before call dispatches into it. Unlike
 * FlutterBridgeTest.invoke, call doesn't wait: answers collect in a list. The tests read that list
 * after driving activity results by hand with receiveResult. openFlutterPage keeps the intent it
 * started in opened, so a result can later be handed back to home.
 */
package com.dranorex.sdk.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.usercenter.homepage.HomepageTest;
import cn.dalroro.usercenter.homepage.PersonalHomePageActivity;

import com.dranorex.sdk.flutter.base.FlutterSingleton;
import com.dranorex.sdk.flutter.init.FlutterConfigInit;
import com.dranorex.sdk.flutter.manager.FlutterActivityManager;
import com.dranorex.sdk.flutter.manager.FlutterFragmentManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The bridge's Router module as a Flutter page calls it on the method channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class FlutterRouterTest {

    /**
     * The home screen reached through the launcher; every Flutter page in these tests is opened
     * from it.
     */
    private Activity home;
    /**
     * The intent of the last page openFlutterPage started; receiveResult needs it to match the
     * finished page's result to the request.
     */
    private Intent opened;

    @Before
    public void launch() throws Exception {
        // The Flutter page in front is per process; none is in front as the app starts.
        FlutterActivityManager.INSTANCE.setCurrentActivity(null);
        home = FlutterBridgeTest.home(FlutterBridgeTest.startApp());
    }

    /** Sends Router.function as the Dart side does; the answers collect in the list as they come. */
    private static List<Object> call(String function, Map<String, Object> params) {
        // The same clazz/method/params envelope that FlutterBridgeTest.invoke builds, with clazz
        // fixed to Router.
        Map<String, Object> args = new HashMap<>();
        args.put("clazz", "Router");
        args.put("method", function);
        args.put("params", params);
        // A list rather than a single slot, because a push answers only when the pushed page
        // returns, and tests check the list both before and after that.
        List<Object> answers = new ArrayList<>();
        FlutterSingleton.getInstance().getEngine().getDartExecutor().dispatchMethodCall(FlutterConfigInit.CHANNEL_METHOD,
                new MethodCall(FlutterConfigInit.METHOD_INVOKE, args), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answers.add("error " + errorCode);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        return answers;
    }

    private Activity openFlutterPage(String path, FlutterPageManager.Callback callback) {
        // The page is started from home; its intent is taken from home's shadow and kept in opened
        // before the activity is built from it.
        FlutterPageManager.openPageWithCallback(home, path, new HashMap<String, Object>(), callback);
        opened = shadowOf(home).getNextStartedActivity();
        return FlutterBridgeTest.start(opened);
    }

    @Test
    public void pushOfANativePathStartsTheScreenAndItsResultComesBack() {
        // push takes the target path and a nested params map. The uid inside that map becomes the
        // UID_KEY extra of the native page.
        Activity flutter = openFlutterPage("/userCenter/setting", null);
        Map<String, Object> pageParams = new HashMap<>();
        pageParams.put("uid", "10002");
        Map<String, Object> params = new HashMap<>();
        params.put("path", "/userCenter/homepage");
        params.put("params", pageParams);
        List<Object> answers = call("push", params);

        Intent started = shadowOf(flutter).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10002", started.getStringExtra(PersonalHomePageActivity.UID_KEY));
        // A push holds back its answer until the started page hands back a result.
        assertTrue("no answer before the page closes", answers.isEmpty());

        // The homepage is built, settled and closed with back. Its result code and intent are then
        // fed to the Flutter activity as an activity result, and that sends the push answer with
        // data "success".
        Activity page = Robolectric.buildActivity(PersonalHomePageActivity.class, started).setup().get();
        HomepageTest.settle();
        page.onBackPressed();
        shadowOf(flutter).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        Map<?, ?> answer = (Map<?, ?>) answers.get(0);
        assertEquals(0, answer.get("code"));
        assertEquals("success", ((Map<?, ?>) answer.get("data")).get("data"));
    }

    @Test
    public void popClosesThePageWithAResultThatReachesTheOpener() {
        // The Callback receives the result as a HashMap, which is why the list holds raw HashMaps.
        List<HashMap> results = new ArrayList<>();
        Activity flutter = openFlutterPage("/dress/select", results::add);
        Map<String, Object> dress = new HashMap<>();
        dress.put("id", "7");
        Map<String, Object> result = new HashMap<>();
        result.put("dress", dress);
        Map<String, Object> params = new HashMap<>();
        params.put("result", result);
        // pop finishes the Flutter page at once and answers code 0.
        List<Object> answers = call("pop", params);

        assertTrue(flutter.isFinishing());
        assertEquals(0, ((Map<?, ?>) answers.get(0)).get("code"));
        // The result reaches the opener's Callback only after home is handed the finished page's
        // result. The dress map arrives nested as it was sent.
        shadowOf(home).receiveResult(opened, shadowOf(flutter).getResultCode(), shadowOf(flutter).getResultIntent());
        assertEquals("7", ((Map<?, ?>) results.get(0).get("dress")).get("id"));
    }

    @Test
    public void aPushedFlutterPageClosedWithoutAResultAnswersWithNoData() throws InterruptedException {
        Activity flutter = openFlutterPage("/userCenter/setting", null);
        Map<String, Object> params = new HashMap<>();
        params.put("path", "/dress/select");
        params.put("params", new HashMap<>());
        // A second page opened within 400 ms counts as a double tap.
        Thread.sleep(400);
        // Pushing a Flutter path starts another Flutter activity from the current one. The pop
        // with no params then finishes that pushed page.
        List<Object> answers = call("push", params);
        Intent started = shadowOf(flutter).getNextStartedActivity();
        Activity pushed = FlutterBridgeTest.start(started);
        call("pop", new HashMap<>());
        assertTrue(pushed.isFinishing());
        shadowOf(flutter).receiveResult(started, shadowOf(pushed).getResultCode(), shadowOf(pushed).getResultIntent());
        assertEquals(0, ((Map<?, ?>) answers.get(0)).get("code"));
        // A pop without a result still answers the push with code 0, but with no data.
        assertNull(((Map<?, ?>) answers.get(0)).get("data"));
    }

    @Test
    public void pageShowAndHideOutsideAFlutterActivityReachTheFragmentManager() {
        // With no Flutter activity in front, didShow and didHide hold their answers until
        // FlutterFragmentManager reports the pageId.
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", "page-1");
        List<Object> shown = call("didShow", params);
        List<Object> hidden = call("didHide", params);
        assertTrue(shown.isEmpty() && hidden.isEmpty());

        // Each answer fires only for its own pageId and event type: the show reply comes from
        // sendShowResult alone, and the hide reply waits for sendHideResult.
        FlutterFragmentManager.INSTANCE.sendShowResult("page-1");
        assertEquals(1, shown.size());
        assertTrue(hidden.isEmpty());
        FlutterFragmentManager.INSTANCE.sendHideResult("page-1");
        assertEquals(0, ((Map<?, ?>) hidden.get(0)).get("code"));
        // A show for page-2 leaves the page-1 list untouched.
        FlutterFragmentManager.INSTANCE.sendShowResult("page-2");
        assertEquals(1, shown.size());
    }
}
