/*
 * Drives the bridge handlers of H5WebActivity under Robolectric the way page script would: open
 * launches the activity for PAGE and takes the DYBridge object registered on its WebView, and each
 * test then calls dispatchInvocation or dispatchEvent with a module, a method, JSON params and a
 * callback id. Answers are read back through H5BridgeTest.answer as strings that start with a
 * result code, 0 for success, -2 followed by the missing field's name for a refused parameter, and
 * -1 for other failures. Tests needing the network start TestBackend and sign in first;
 * TestBackend.idle drains pending work so late answers, started activities and dismissed fragments
 * become visible. Event listeners are registered before the action that fires them and later
 * switched off.
 */
package tv.douyu.view.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.gallery.album.AlbumManager;
import cn.dalroro.university.lib.launch.home.HomeActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.Album;
import com.evmeto.lib.dylog.DYLog;
import com.evmeto.lib.utils.DYFileUtils;
import com.dalroro.sdk.bridge.Widget;
import com.dranorex.api.launch.OnlineVersionDetailBean;
import com.dranorex.appinit.OnlineVersionInit;
import com.dranorex.im.IMKit;
import com.dranorex.im.appinit.IMAppinit;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import tv.douyu.lib.ui.webview.bridge.DYH5Bridge;

/**
 * The bridge handlers not covered elsewhere, called through a loaded page's DYBridge object as
 * the page's script would (see H5BridgeTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class BridgeHandlersTest {
    /**
     * The one address every opened activity is launched with.
     */
    private static final String PAGE = "https://h5.example.test/activity";

    private H5WebActivity activity;
    private ShadowWebView web;
    private DYH5Bridge bridge;

    /**
     * Must run before invoke or answer, since both use bridge and web. Launching through the app's
     * own static starter makes the intent carry the title and URL as the app builds them; that
     * intent is then used to build and set up the activity.
     */
    private void open() {
        H5WebActivity.startWebViewWithTitle(RuntimeEnvironment.getApplication(), "t", PAGE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
        web = shadowOf(activity.webView);
        // The object registered under "DYBridge" is cast to DYH5Bridge so the test can dispatch to
        // it directly.
        bridge = (DYH5Bridge) web.getJavascriptInterface("DYBridge");
    }

    /**
     * Dispatches and reads the answer at once as type "invoke"; handlers that answer only after a
     * user action or an event are dispatched directly instead, with answer read separately.
     */
    private String invoke(String module, String method, String params, String id) {
        bridge.dispatchInvocation(module, method, params, id);
        return answer(id, "invoke");
    }

    private String answer(String id, String type) {
        return H5BridgeTest.answer(web, id, type);
    }

    private static JSONObject data(String answer) {
        return H5BridgeTest.data(answer);
    }

    /**
     * Idles first so a start posted to run later has happened; returns null when no activity was
     * started.
     */
    private Intent nextStarted() {
        TestBackend.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void trackerLogsAndDotsAndRefusesMissingFields() {
        open();
        assertTrue(invoke("Tracker", "log", "{\"content\":\"hello\"}", "1").startsWith("0,"));
        // An empty params object is refused with -2, and the answer names the missing field right
        // after the code.
        assertTrue(invoke("Tracker", "log", "{}", "2").startsWith("-2,\"content\""));
        assertTrue(invoke("Tracker", "event", "{\"eventId\":\"e1\",\"ext\":{\"a\":1},\"force\":\"1\"}", "3").startsWith("0,"));
        // ext and force are optional; eventId alone is enough.
        assertTrue(invoke("Tracker", "event", "{\"eventId\":\"e2\"}", "4").startsWith("0,"));
        assertTrue(invoke("Tracker", "event", "{}", "5").startsWith("-2,\"eventId\""));
        assertTrue(invoke("Tracker", "reportException", "{\"crashMessage\":\"m\"}", "6").startsWith("-2,\"crashDetail\""));
        assertTrue(invoke("Tracker", "reportException", "{\"crashMessage\":\"m\",\"crashDetail\":\"d\"}", "7").startsWith("0,"));
        assertTrue(invoke("Tracker", "performance", "{}", "8").startsWith("-2,\"key\""));
        assertTrue(invoke("Tracker", "uploadLog", "{}", "9").startsWith("0,"));
    }

    /** A page's log line lands in the app's log file, and uploadLog sends that file to the backend. */
    @Test
    public void trackerLogIsWrittenToTheLogFileAndUploaded() throws Exception {
        BackendServer server = TestBackend.start();
        TestBackend.signIn("13800000001");
        open();
        // The app's log file lives under the external directory, in a folder named after the
        // package.
        File logFile = new File(DYFileUtils.getExternalDir(), "appvendor/info/" + activity.getPackageName() + "/DYLog.xlog");
        assertTrue(invoke("Tracker", "log", "{\"content\":\"page line 42\"}", "1").startsWith("0,"));
        // The appender buffers lines, so it is flushed before the file is read.
        DYLog.flushAppender(true);
        // The line is expected in the file with a "Flutter" prefix ahead of the page's text.
        assertTrue(read(logFile).contains("Flutter page line 42"));

        assertTrue(invoke("Tracker", "uploadLog", "{}", "2").startsWith("0,"));
        // Built once against empty input and reset on every poll with the file's latest contents;
        // group 1 is the URL following the log path.
        Matcher uploaded = Pattern.compile("uploaded " + Pattern.quote(logFile.getAbsolutePath()) + " (\\S+)").matcher("");
        // Polls up to 400 rounds of idling and flushing; if the line never appears, group(1)
        // throws and the test fails.
        for (int i = 0; i < 400 && !uploaded.reset(read(logFile)).find(); i++) {
            TestBackend.idle();
            DYLog.flushAppender(true);
        }
        String fileUrl = uploaded.group(1);
        // The URL is passed as the failure message, so a mismatch shows what was logged.
        assertTrue(fileUrl, fileUrl.startsWith(server.url()) && fileUrl.endsWith(".xlog"));
        // Fetching the URL back proves the upload was stored, not just logged.
        assertEquals(200, ((HttpURLConnection) new URL(fileUrl).openConnection()).getResponseCode());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void widgetShowsToastLoadingAndActionSheet() {
        open();
        assertTrue(invoke("Widget", "showToast", "{\"msg\":\"你好\"}", "1").startsWith("0,"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertTrue(invoke("Widget", "showToast", "{}", "2").startsWith("-2,\"msg\""));

        assertTrue(invoke("Widget", "showLoading", "{\"msg\":\"加载\"}", "3").startsWith("0,"));
        // showLoading adds a fragment under Widget.FRAGMENT_TAG, so its presence is the loading
        // state.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(Widget.FRAGMENT_TAG));
        assertTrue(invoke("Widget", "hideLoading", "{}", "4").startsWith("0,"));
        // Idling lets the pending fragment removal run before the check.
        TestBackend.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(Widget.FRAGMENT_TAG));
        assertTrue(invoke("Widget", "hideKeyboard", "{}", "5").startsWith("0,"));

        // An empty params object is refused with -2.
        assertTrue(invoke("Widget", "showActionSheet", "{}", "6").startsWith("-2,"));
        // Dispatched directly because the answer arrives only after the sheet is dismissed.
        bridge.dispatchInvocation("Widget", "showActionSheet", "{\"title\":\"选\",\"actions\":[\"甲\",\"乙\"]}", "7");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(findItems(sheet));
        // Cancelling the sheet answers with index -1, meaning no action was chosen.
        sheet.findViewById(com.evmeto.module.LibCommonMaterial.R.id.lib_view_actionsheet_cancel).performClick();
        JSONObject cancelled = data(answer("7", "invoke"));
        assertEquals(-1, cancelled.getIntValue("index"));
    }

    /** The view group of the sheet that holds the item reading the last action, or null. */
    private static ViewGroup findItems(Dialog sheet) {
        ViewGroup root = (ViewGroup) sheet.getWindow().getDecorView();
        return find(root);
    }

    /**
     * Depth-first search that returns the group directly holding a TextView whose text equals the
     * last action's label, or null.
     */
    private static ViewGroup find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.TextView
                    && "乙".contentEquals(((android.widget.TextView) group.getChildAt(i)).getText())) {
                return group;
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ViewGroup found = find((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void likeChangesReachThePageAsEvents() {
        BackendServer server = TestBackend.start();
        TestBackend.signIn("13800000001");
        JSONObject article = new JSONObject();
        article.put("title", "赞");
        JSONObject content = new JSONObject();
        content.put("contentType", "1");
        content.put("cateId", "1");
        content.put("articleInfo", article);
        // The content is owned by uid "10002", not by the signed-in user; its contentId is what
        // the page later likes.
        String id = server.state.addContent("10002", content).getString("contentId");
        open();
        // The listener is registered under eventId "ev1" first, so the later like change is
        // delivered to it.
        bridge.dispatchEvent("Like", "onLikeStatusChanged", "{\"eventId\":\"ev1\"}", "ev1");
        bridge.dispatchInvocation("Like", "changeLikeStatus", "{\"status\":\"1\",\"contentId\":\"" + id + "\"}", "1");
        // The change arrives as an event answer under the listener's id, not under the
        // invocation's id.
        JSONObject changed = data(answer("ev1", "event"));
        assertEquals(id, changed.getString("contentId"));
        assertEquals("1", changed.getString("status"));
        // Without contentId the change is refused with -2.
        assertTrue(invoke("Like", "changeLikeStatus", "{\"status\":\"1\"}", "2").startsWith("-2,"));
        bridge.dispatchInvocation("Like", "offLikeStatusChanged", "{\"eventId\":\"ev1\"}", "3");
        // Switching the listener off empties the static listener map, so no listener survives into
        // later tests.
        assertTrue(com.evmeto.module.bridge.Like.likeListenerMap.isEmpty());
    }

    @Test
    public void searchHomeAndAppLaunchOpenPagesAndAnswerTabEvents() {
        open();
        // A web jump URL opens another H5WebActivity with the address in its "url" extra.
        bridge.dispatchInvocation("Search", "schemeJump", "{\"jumpUrl\":\"https://h5.example.test/next\"}", "1");
        Intent web = nextStarted();
        assertEquals(H5WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.example.test/next", web.getStringExtra("url"));

        // The tab listener is registered before the jump so the tab switch reaches it.
        bridge.dispatchEvent("Home", "onTabbarEventChanged", "{\"eventId\":\"tab\"}", "tab");
        // Page 2 arrives in the event as index 1, and params pass through unchanged.
        bridge.dispatchInvocation("Home", "startHomePage", "{\"page\":2,\"params\":{\"k\":\"v\"}}", "2");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        JSONObject tab = data(answer("tab", "event"));
        assertEquals(1, tab.getIntValue("index"));
        assertEquals("v", tab.getJSONObject("params").getString("k"));
        bridge.dispatchInvocation("Home", "offTabbarEventChanged", "{}", "3");
        TestBackend.idle();

        // The online version detail is global, so it is saved here and restored in finally for
        // later tests.
        OnlineVersionDetailBean started = OnlineVersionInit.Companion.getOnlineVersionDetail();
        try {
            OnlineVersionInit.Companion.setOnlineVersionDetail(null);
            // With no detail the rank switch answers "0"; once homeRankEnable is "1" it answers
            // "1".
            assertEquals("0", data(invoke("AppLaunch", "showCommunityRank", "{}", "4")).getString("value"));
            OnlineVersionDetailBean detail = new OnlineVersionDetailBean();
            detail.setHomeRankEnable("1");
            OnlineVersionInit.Companion.setOnlineVersionDetail(detail);
            assertEquals("1", data(invoke("AppLaunch", "showCommunityRank", "{}", "5")).getString("value"));
        } finally {
            OnlineVersionInit.Companion.setOnlineVersionDetail(started);
        }
    }

    @Test
    public void shareShortensLinksAndUgcChecksItsParameters() {
        BackendServer server = TestBackend.start();
        open();
        JSONObject shortened = data(invoke("Share", "getShortUrl", "{\"path\":\"share/cloth\",\"params\":{\"id\":\"7\"}}", "1"));
        String url = shortened.getString("url");
        // The key after the last "/" of the short URL looks up the long URL in the server's
        // shortUrls map.
        String longUrl = server.state.shortUrls.get(url.substring(url.lastIndexOf('/') + 1));
        // The long URL holds the path URL-encoded as "share%2Fcloth" and the params as query
        // pairs.
        assertTrue(longUrl, longUrl.contains("share%2Fcloth") && longUrl.contains("id=7"));
        assertTrue(invoke("Share", "getShortUrl", "{}", "2").startsWith("-2,\"path\""));

        // Both UGC calls are refused with -2 when their params are empty, before anyone signs in.
        assertTrue(invoke("UGC", "openUGC", "{}", "5").startsWith("-2,"));
        assertTrue(invoke("UGC", "editContent", "{}", "6").startsWith("-2,"));
        TestBackend.signIn("13800000001");
        // Once signed in, openUGC starts a screen that carries targetId in its "targetIdKey"
        // extra.
        bridge.dispatchInvocation("UGC", "openUGC", "{\"targetId\":\"5\"}", "7");
        Intent publish = nextStarted();
        assertNotNull(publish);
        assertEquals("5", publish.getStringExtra("targetIdKey"));
    }

    /**
     * Builds a message holding a single text element, as the peer's side would send it.
     */
    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    @Test
    public void imLogsInAndThePageChatsThroughIt() throws Exception {
        TestBackend.signIn("13800000001");
        // The device manufacturer is set before IM init, which reads it to choose the push token
        // checked below.
        ShadowBuild.setManufacturer("Xiaomi");
        // the IM init of the app's next start, for the signed-in user
        new IMAppinit().init(RuntimeEnvironment.getApplication());
        // Idling lets the asynchronous IM login finish; "10001" is the uid of the signed-in phone.
        TestBackend.idle();
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
        // the vendor token reached IM once logged in
        assertTrue(TIMManager.getInstance().getOfflinePushToken().getToken().startsWith("mi-"));
        // Registering the peer's profile lets its nickname appear in messages and conversations.
        TIMFriendshipManager.getInstance().addProfile("10002", "小红", "https://img.example.test/2.png");
        open();

        // The listener is registered before loading the conversation and delivering, so the
        // delivery is heard.
        bridge.dispatchEvent("IM", "onMessageReceived", "{\"convId\":\"10002\",\"eventId\":\"msg\"}", "msg");
        assertTrue(invoke("IM", "loadConversation", "{\"convId\":\"10002\"}", "1").startsWith("0,"));
        TIMMessage hello = text("你好");
        assertTrue(TIMManager.getInstance().deliver("10002", hello));
        JSONObject received = data(answer("msg", "event"));
        assertEquals("10002", received.getString("senderId"));
        assertEquals("小红", received.getString("senderName"));
        assertEquals("你好", received.getJSONArray("elements").getJSONObject(0).getString("text"));

        // the peer takes it back: the page hears where it was
        bridge.dispatchEvent("IM", "onMessageRevokeEvent", "{\"eventId\":\"rev\"}", "rev");
        assertTrue(TIMManager.getInstance().revoke(hello));
        JSONObject revoked = data(answer("rev", "event"));
        assertEquals("10002", revoked.getString("convId"));
        // The received message's id is the revoked msgId with a "msg-" prefix.
        assertEquals(received.getString("messageId"), "msg-" + revoked.getString("msgId"));
        bridge.dispatchInvocation("IM", "offMessageRevokeEvent", "{\"eventId\":\"rev\"}", "rev-off");
        TestBackend.idle();

        JSONObject list = data(invoke("IM", "getConversationList", "{}", "2"));
        JSONObject conversation = list.getJSONArray("conversations").getJSONObject(0);
        assertEquals("10002", conversation.getString("convId"));
        assertEquals("小红", conversation.getString("nickname"));
        // The one delivered message leaves one unread.
        assertEquals(1, conversation.getIntValue("unReadCount"));

        JSONObject sent = data(invoke("IM", "sendTextMessage", "{\"convId\":\"10002\",\"text\":\"在的\"}", "3"));
        assertEquals(0, sent.getIntValue("errCode"));
        // Status 2 marks a sent message; a failed send later answers status 3.
        assertEquals(2, sent.getJSONObject("message").getIntValue("status"));
        assertTrue(sent.getJSONObject("message").getBooleanValue("senderIsSelf"));
        String sentId = sent.getJSONObject("message").getString("messageId");

        invoke("IM", "closeConversation", "{\"convId\":\"10002\"}", "4");
        JSONArray history = data(invoke("IM", "getHistoryMessageList", "{\"convId\":\"10002\"}", "5")).getJSONArray("messages");
        // The history holds the received message and the sent one, in that order.
        assertEquals(2, history.size());
        assertEquals("在的", history.getJSONObject(1).getJSONArray("elements").getJSONObject(0).getString("text"));

        assertTrue(invoke("IM", "revokeMessage", "{\"convId\":\"10002\",\"msgId\":\"" + sentId + "\"}", "6").startsWith("0,"));
        // Without a convId or with an unknown id, revoke is refused with -1 rather than -2.
        assertTrue(invoke("IM", "revokeMessage", "{\"msgId\":\"none\"}", "7").startsWith("-1,"));
        assertTrue(invoke("IM", "deleteMessage", "{\"msgId\":\"" + sentId + "\"}", "8").startsWith("0,"));
        assertEquals("小红", data(invoke("IM", "queryUserProfile", "{\"identifier\":\"10002\"}", "9")).getString("nickname"));

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.jpg");
        // One byte is enough, since only the path is echoed back in the image element.
        Files.write(image.toPath(), new byte[]{1});
        JSONObject sentImage = data(invoke("IM", "sendImageMessage", "{\"convId\":\"10002\",\"path\":\"" + image.getPath() + "\"}", "9i"));
        assertEquals(2, sentImage.getJSONObject("message").getIntValue("status"));
        JSONObject imageElement = sentImage.getJSONObject("message").getJSONArray("elements").getJSONObject(0);
        assertEquals("image", imageElement.getString("type"));
        assertEquals(image.getPath(), imageElement.getJSONObject("image").getString("path"));

        assertTrue(invoke("IM", "setPushEnable", "{}", "10").startsWith("-2,"));
        // enable 0 turns offline push off, which the settings read below confirm.
        assertTrue(invoke("IM", "setPushEnable", "{\"enable\":0}", "11").startsWith("0,"));
        List<Boolean> enabled = new ArrayList<>();
        TIMManager.getInstance().getOfflinePushSettings(new TIMValueCallBack<TIMOfflinePushSettings>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMOfflinePushSettings settings) {
                enabled.add(settings.isEnabled());
            }
        });
        // Reads the list right after the call, so the callback must already have run by then.
        assertEquals(false, enabled.get(0));

        // (one event at a time: the bridge's answers may reach the page in any order)
        bridge.dispatchInvocation("IM", "offMessageReceived", "{\"eventId\":\"msg\"}", "12");
        TestBackend.idle();
        // The refresh listener fires when a new message reaches a conversation.
        bridge.dispatchEvent("IM", "onRefreshConversation", "{\"eventId\":\"conv\"}", "conv");
        TIMManager.getInstance().deliver("10002", text("还在吗"));
        assertTrue(answer("conv", "event").startsWith("0,"));
        invoke("IM", "deleteConversation", "{\"convId\":\"10002\"}", "13");
        // After deleting the only conversation the list is empty.
        assertTrue(data(invoke("IM", "getConversationList", "{}", "14")).getJSONArray("conversations").isEmpty());

        // logged out of IM, a message is answered as not sent
        IMKit.logout();
        // After IM logout, a send is answered with status 3 and a non-zero errCode.
        invoke("IM", "loadConversation", "{\"convId\":\"10002\"}", "15");
        JSONObject failed = data(invoke("IM", "sendTextMessage", "{\"convId\":\"10002\",\"text\":\"x\"}", "16"));
        assertEquals(3, failed.getJSONObject("message").getIntValue("status"));
        assertTrue(failed.getIntValue("errCode") != 0);
    }

    @Test
    public void imFollowsSignInAndSignOutWithoutARestart() {
        TestBackend.signIn("13800000001");
        // idleUntil reports whether the condition came true, so IM login follows app sign-in
        // without a restart.
        assertTrue(TestBackend.idleUntil(IMKit::isLoggedIn));
        open();
        bridge.dispatchEvent("IM", "onMessageReceived", "{\"convId\":\"10002\",\"eventId\":\"msg\"}", "msg");
        invoke("IM", "loadConversation", "{\"convId\":\"10002\"}", "1");
        assertTrue(TIMManager.getInstance().deliver("10002", text("你好")));
        assertEquals("你好", data(answer("msg", "event")).getJSONArray("elements").getJSONObject(0).getString("text"));

        invoke("User", "logout", "{}", "2");
        // Logging out from the page also logs IM out.
        assertTrue(TestBackend.idleUntil(() -> !IMKit.isLoggedIn()));
    }

    @Test
    public void albumMediaPlayerAccountPushAndTaskAnswerThePage() {
        // A fresh static manager starts with no albums, so "a" is the first and only one listed.
        Album.albumManager = new AlbumManager();
        open();
        assertTrue(invoke("Album", "addAlbum", "{\"album\":{\"key\":\"a\",\"assetList\":[]}}", "1").startsWith("0,"));
        assertEquals("a", data(invoke("Album", "getAlbumList", "{}", "2")).getJSONArray("albums").getJSONObject(0).getString("key"));
        assertTrue(invoke("Album", "addAlbum", "{}", "3").startsWith("-2,"));

        assertTrue(invoke("MediaPlayer", "currentMediaId", "{}", "4").startsWith("0,"));
        assertTrue(invoke("MediaPlayer", "playAudio", "{}", "5").startsWith("-2,"));

        // The union type "9" is refused with -2.
        assertTrue(invoke("Account", "bindUnion", "{\"unionType\":\"9\"}", "6").startsWith("-2,"));

        // Only the presence of the "enable" key is checked, not its value.
        assertTrue(data(invoke("Push", "isNotificationEnable", "{}", "7")).containsKey("enable"));

        // The medal dialog is shown synchronously, so it is the latest dialog right after the
        // call.
        assertTrue(invoke("Task", "showMedalDetailDialog", "{\"taskId\":\"1\"}", "8").startsWith("0,"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
