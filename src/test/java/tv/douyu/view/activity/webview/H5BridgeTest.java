/*
 * Drives the web screen end to end under Robolectric. open() starts H5WebActivity through its
 * launcher and keeps the WebView's shadow and the DYH5Bridge registered as DYBridge; each test
 * then calls that bridge as page script would. answer() reads the reply from the last script the
 * WebView evaluated, and data() slices the JSON payload out of it. open() must run before invoke
 * or answer, since both read the fields it sets.
 */
package tv.douyu.view.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.Storage;
import com.dranorex.appinit.BridgeInit;
import com.evmeto.bridge.DYBridge;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.sdk.net.DYHostAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import tv.douyu.lib.ui.webview.bridge.DYH5Bridge;

/**
 * The web screen and its JS bridge: a page's DYBridge object (dispatchInvocation / dispatchEvent,
 * called here as the page's script would) reaches the handlers registered at start and is
 * answered through DYBridge.__callback(id, 'invoke'|'event', code, msg, data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class H5BridgeTest {
    /**
     * Serves both as the loaded URL and as the expected bridge token, which the first test checks
     * are equal.
     */
    private static final String PAGE = "https://h5.example.test/activity?from=test";

    private H5WebActivity activity;
    private ShadowWebView web;
    private DYH5Bridge bridge;

    /**
     * Fails at once if the launcher starts another screen or if the WebView has no DYBridge
     * interface; setup() takes the activity from create to resume before the bridge is read.
     */
    private void open(String title, String url) {
        H5WebActivity.startWebViewWithTitle(RuntimeEnvironment.getApplication(), title, url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
        web = shadowOf(activity.webView);
        bridge = (DYH5Bridge) web.getJavascriptInterface("DYBridge");
        assertNotNull(bridge);
    }

    /** The page calls DYBridge.dispatchInvocation; returns the script the app answers with. */
    private String invoke(String module, String method, String params, String id) {
        bridge.dispatchInvocation(module, method, params, id);
        return answer(id, "invoke");
    }

    private String answer(String id, String type) {
        return answer(web, id, type);
    }

    /** Waits for the app's DYBridge.__callback of the call or event id; returns what follows its id and type. */
    static String answer(ShadowWebView web, String id, String type) {
        // For id "3" and type invoke the prefix is javascript:DYBridge.__callback("3",'invoke', so
        // the text returned begins with the result code, which the tests check with startsWith,
        // such as "0," for success or "-2,\"key\"" for a missing key.
        String prefix = "javascript:DYBridge.__callback(\"" + id + "\",'" + type + "',";
        // Only the most recent evaluated script is compared, so the awaited answer must be the
        // last script the WebView ran; after 100 polls, with TestBackend.idle() between them, the
        // call fails and quotes the last script seen.
        for (int i = 0; i < 100; i++) {
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                return js.substring(prefix.length());
            }
            TestBackend.idle();
        }
        throw new AssertionError("no answer to " + id + ", last: " + web.getLastEvaluatedJavascript());
    }

    /** "code,msg,data);" of an answer → its data object. */
    static JSONObject data(String answer) {
        // Slices from the first '{' to the last '}', so 0,"",{"value":"v1"}); parses to
        // {"value":"v1"}; the answer must carry an object after its message.
        int start = answer.indexOf('{');
        return JSON.parseObject(answer.substring(start, answer.lastIndexOf('}') + 1));
    }

    @Test
    public void pageOpensAndItsBridgeCallsReachTheHandlers() {
        open("活动", PAGE);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals(PAGE, bridge.token);
        assertEquals("活动", activity.titleView.getText().toString());

        // Storage writes through to the DYKV store named by Storage.MMAP_ID, so the next line
        // reads the value straight from that store instead of through the bridge.
        assertTrue(invoke("Storage", "set", "{\"key\":\"k1\",\"value\":\"v1\"}", "1").startsWith("0,"));
        assertEquals("v1", DYKV.getInstance(Storage.MMAP_ID).getString("k1"));
        assertEquals("v1", data(invoke("Storage", "get", "{\"key\":\"k1\"}", "2")).getString("value"));
        assertTrue(invoke("Storage", "remove", "{\"key\":\"k1\"}", "3").startsWith("0,"));
        assertTrue(TextUtils.isEmpty(data(invoke("Storage", "get", "{\"key\":\"k1\"}", "4")).getString("value")));

        assertTrue(invoke("WebView", "setTitle", "{\"title\":\"新标题\"}", "5").startsWith("0,"));
        assertEquals("新标题", activity.titleView.getText().toString());
        invoke("WebView", "setRefreshOnLogin", "{\"refresh\":true}", "6");
        assertTrue(activity.reloadOnLogin);
    }

    /** A page that binds its right button as share gets the share icon in the bar; a tap answers the page. */
    @Test
    public void aShareRightButtonShowsInTheBarAndItsTapAnswersThePage() {
        open("t", PAGE);
        // Dispatched without waiting: the answer to call 1 comes only when the share button is
        // tapped, so the test first idles until the activity has created that button.
        bridge.dispatchInvocation("WebView", "bindRightItems", "{\"style\":\"share\"}", "1");
        TestBackend.idleUntil(() -> activity.shareButton != null);
        assertTrue(activity.shareButton.isShown());
        activity.shareButton.performClick();
        assertTrue(answer("1", "invoke").startsWith("0,"));
    }

    @Test
    public void unknownCallsAndBadParametersAnswerErrors() {
        // Runs before open(), so every handler must already be registered with no page open; each
        // is looked up by the text after its last dot, e.g. a name ending in .Storage is found as
        // Storage.
        for (String handler : BridgeInit.HANDLERS) {
            String module = handler.substring(handler.lastIndexOf('.') + 1);
            assertNotNull(handler, DYBridge.getGlobalMsgHandler().findHandler(module));
        }
        open("t", PAGE);
        // Codes by cause: -1 for an unknown module or method, -2 followed by the parameter's name
        // for a missing required parameter, -3 for parameters that are not JSON.
        assertTrue(invoke("NoSuchModule", "get", "{}", "1").startsWith("-1,"));
        assertTrue(invoke("Storage", "noSuchMethod", "{}", "2").startsWith("-1,"));
        assertTrue(invoke("Storage", "get", "{}", "3").startsWith("-2,\"key\""));
        assertTrue(invoke("Storage", "get", "{not json", "4").startsWith("-3,"));
        assertTrue(invoke("WebView", "setTitle", "{}", "5").startsWith("-2,\"title\""));
        assertTrue(invoke("Router", "h5", "{}", "6").startsWith("-2,"));
        assertTrue(invoke("System", "openApp", "{}", "7").startsWith("-2,\"package\""));
    }

    @Test
    public void userStateReachesThePageAsCallsAndEvents() {
        open("t", PAGE);
        assertEquals(false, data(invoke("User", "isLogin", "{}", "1")).getBooleanValue("isLogin"));
        // Subscribing before the sign-in makes the login change arrive as an event answered under
        // id ev1; its isLogin reads as "1", unlike the boolean the isLogin call returns.
        bridge.dispatchEvent("User", "onLoginChanged", "{\"eventId\":\"ev1\"}", "ev1");
        TestBackend.signIn("13800000001");
        assertEquals("1", data(answer("ev1", "event")).getString("isLogin"));
        JSONObject user = data(invoke("User", "getUserInfo", "{}", "2"));
        assertEquals("10001", user.getString("uid"));
        assertEquals("13800000001", user.getString("phone"));
        invoke("User", "offLoginChanged", "{\"eventId\":\"ev1\"}", "3");
    }

    @Test
    public void requestGoesThroughTheNetworkLayerToTheBackend() {
        // The backend is started before the page opens so fetchData has a server to reach; the
        // path has no leading slash, and getNetConfig reports apiGalleryUrl with a trailing slash.
        TestBackend.start();
        open("t", PAGE);
        String answer = invoke("Request", "fetchData",
                "{\"path\":\"v1/dressup/getClothPress\",\"method\":\"get\"}", "1");
        assertTrue(answer, answer.startsWith("0,"));
        assertNotNull(data(answer).get("response"));
        JSONObject config = data(invoke("Request", "getNetConfig", "{}", "2"));
        assertEquals(DYHostAPI.apiGalleryUrl + "/", config.getString("domain"));
        assertTrue(invoke("Request", "getRedirectUrl", "{}", "3").startsWith("-2,\"url\""));
    }

    @Test
    public void routerOpensPagesAndSystemAnswersFromTheDevice() {
        open("t", PAGE);
        // The relative uri is joined to DYHostAPI.mobileBaseUrl with a slash and opened in a new
        // H5WebActivity whose url extra holds the result, so help/faq becomes mobileBaseUrl +
        // "/help/faq".
        invoke("Router", "h5", "{\"uri\":\"help/faq\"}", "1");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DYHostAPI.mobileBaseUrl + "/help/faq", next.getStringExtra("url"));

        JSONObject app = data(invoke("System", "appInfo", "{}", "2"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), app.getString("bundleID"));
        assertTrue(invoke("System", "copyText", "{\"text\":\"hello\"}", "3").startsWith("0,"));
        assertTrue(invoke("System", "isInstall", "{\"package\":\"no.such.app\"}", "4").contains("\"install\":false"));

        // No location service in this build: with the permission held, the page is told it failed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(invoke("System", "locateCoordinate", "{}", "5").startsWith("-4,"));
    }
}
