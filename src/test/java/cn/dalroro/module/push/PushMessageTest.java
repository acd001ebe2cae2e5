/*
 * Robolectric tests for the message centre and push: unread counts shown by the message tab and
 * its provider, token upload and tags, notifications from DyPush.deliver and IM messages, the
 * routes IPushProvider opens, and the push bridge calls. setUp starts the TestBackend and empties
 * DYActivityManager's activity stack. Screens built through open are kept in opened and destroyed
 * in tearDown, which also clears SoraActivity.skipLaunch. Started activities are read from the
 * shadows: nextStarted remembers the last one in lastStarted, and drainStarted empties the
 * application queue first. A test puts the app in the background by emptying the process list.
 */
package cn.dalroro.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.university.lib.launch.HomeItem;
import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.LaunchEventModel;
import cn.dalroro.university.lib.launch.LaunchStoreOwner;
import cn.dalroro.university.lib.launch.TribeLauncherActivity;
import cn.dalroro.university.lib.launch.home.HomeActivity;
import cn.dalroro.university.message.center.MessageCenterActivity;
import cn.dalroro.university.message.center.MessageCenterFragment;
import cn.dalroro.university.push.provider.IPushProvider;

import com.dranorex.api.usercenter.IMessageProvider;
import com.dranorex.api.usercenter.bean.MessageBean;
import com.dranorex.api.usercenter.viewmodel.BadgeStoreOwner;
import com.dranorex.api.usercenter.viewmodel.BadgeViewModel;
import com.alibaba.fastjson.JSONObject;
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.bridge.Push;
import com.evmeto.module.base.manager.DYActivityManager;
import com.evmeto.push.hook.impl.DyPush;
import com.evmeto.push.model.Message;
import com.igexin.sdk.GTServiceManager;
import com.dranorex.im.appinit.IMAppinit;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.evmeto.sdk.push.DYPushTag;
import com.evmeto.sdk.push.DYPushTagHelper;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.tribe.lib.util.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

/** Messages and push: message tab counts, push registration, notifications and their routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class PushMessageTest {
    /**
     * Every controller a test builds goes here so tearDown can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // activities left open by earlier tests of this process
        while (DYActivityManager.getInstance().getCurrentActivity() != null) {
            DYActivityManager.getInstance().removeActivity(DYActivityManager.getInstance().getCurrentActivity());
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        SoraActivity.skipLaunch = false;
    }

    /** A screen of the app once the launcher has run. */
    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type) {
        // Set before the build so the screen starts directly instead of going to the launcher.
        SoraActivity.skipLaunch = true;
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller;
    }

    private static IPushProvider push() {
        return DYRouter.getInstance().navigation(IPushProvider.class);
    }

    /**
     * Returns the uid the signed-in account got, for keying server state.
     */
    private String signIn() {
        TestBackend.signIn("13800000001");
        return UserInfoManager.getInstance().getUid();
    }

    /** The app as the system sees it when it is not in front (Robolectric's default is in front). */
    private void sendToBackground() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With no running processes the app no longer counts as in front, so a delivered push is
        // posted as a notification.
        shadowOf(am).setProcesses(Collections.emptyList());
    }

    private static Message message(String title, String jump, String showType) {
        Message message = new Message();
        // The message id comes from the title, so messages with different titles get different
        // ids.
        message.setMsgId("m-" + title);
        message.setTitle(title);
        message.setContent("body of " + title);
        message.setJump(jump);
        message.setShowType(showType);
        return message;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void waitForPushSdk() {
        // The push SDK is ready once it has a client id.
        assertTrue(TestBackend.idleUntil(() -> com.igexin.sdk.PushManager.getInstance().getClientid(app) != null));
    }

    @Test
    public void messageTabShowsTheServerCounts() {
        String uid = signIn();
        // Counts set on the server before the tab loads; the asserts expect the comment count as 2
        // and the like count as 3.
        server.state.messageCountsOf(uid).put("gallery_COMMENT", 2);
        server.state.messageCountsOf(uid).put("gallery_RECOMMEND", 3);
        HomeItem tab = null;
        for (HomeItem item : LaunchConfig.instance.getHomeItemList()) {
            if (item.getItemFragment() instanceof MessageCenterFragment) {
                tab = item;
            }
        }
        assertNotNull(tab);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        opened.add(controller);
        FragmentActivity host = controller.setup().get();
        // The tab's fragment is shown in a plain FragmentActivity, with no home screen around it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab.getItemFragment()).commitNow();
        // The same BadgeStoreOwner instance the fragment updates, so the counts it fetches are
        // seen here.
        BadgeViewModel badge = new ViewModelProvider(BadgeStoreOwner.INSTANCE).get(BadgeViewModel.class);
        assertTrue(TestBackend.idleUntil(() -> badge.getMessages().getValue() != null && badge.getMessages().getValue().getCommentCount() == 2));
        MessageBean counts = badge.getMessages().getValue();
        assertEquals(2, counts.getCommentCount());
        assertEquals(3, counts.getLikeCount());
        RecyclerView rows = tab.getItemFragment().getView().findViewById(
                com.evmeto.tribe.module.usercenter.R.id.message_center_recycler_view);
        // The tab's list is expected to hold 6 rows, and the first row's image layout to have a
        // foreground set.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertNotNull(rows.getChildAt(0).findViewById(com.evmeto.tribe.module.usercenter.R.id.message_center_item_image_layout).getForeground());
    }
    @Test
    public void providerRefreshesAndClearsTheUnreadCounts() {
        String uid = signIn();
        server.state.messageCountsOf(uid).put("gallery_FOLLOW", 4);
        IMessageProvider messages = DYRouter.getInstance().navigation(IMessageProvider.class);
        BadgeViewModel badge = new ViewModelProvider(BadgeStoreOwner.INSTANCE).get(BadgeViewModel.class);
        messages.refreshUnread();
        // refreshUnread fetches the 4 new fans from the server.
        assertTrue(TestBackend.idleUntil(() -> badge.getMessages().getValue() != null && badge.getMessages().getValue().getNewFansCount() == 4));
        // Opening that conversation zeroes the new-fans count.
        messages.openConversation(MessageBean.TYPE_NEW_FANS);
        TestBackend.idle();
        assertEquals(0, badge.getMessages().getValue().getNewFansCount());
        messages.clearUnread();
        // A new comment after clearUnread must not reach the badge in 5 rounds, because polling
        // has stopped.
        server.state.countMessage(uid, "gallery_COMMENT", 1);
        for (int i = 0; i < 5; i++) {
            TestBackend.idle();
        }
        // cleared, and no longer polled
        assertEquals(0, badge.getMessages().getValue().getCommentCount());
    }

    @Test
    public void pushInitUploadsTheTokenAndSetsTheUsersTags() {
        String uid = signIn();
        // A follows uid 10002 before push init, so a fo_10002 tag is expected.
        server.state.setOf(server.state.following, uid).add("10002");
        waitForPushSdk();
        String token = com.igexin.sdk.PushManager.getInstance().getClientid(app);
        // An earlier test's token upload can answer late and mark the token uploaded in this
        // test's store: start, as a new install does, from none.
        DYKV.getDefault().remove(PushManager.keyGetuiToken);
        // as the home page does once the launcher is passed
        push().initPushSdk(app);
        // The token must reach the server under the uid and also be stored locally.
        assertTrue(TestBackend.idleUntil(() -> token.equals(server.state.pushTokens.get(uid))));
        assertTrue(TestBackend.idleUntil(() -> token.equals(DYKV.getDefault().getString(PushManager.keyGetuiToken))));
        assertTrue(TestBackend.idleUntil(() -> com.igexin.sdk.PushManager.getInstance().getTags().contains("fo_10002")));
        // The uid is set as the device alias.
        assertTrue(com.igexin.sdk.PushManager.getInstance().getAliases().contains(uid));
        AtomicReference<List<DYPushTag>> stored = new AtomicReference<>();
        // The helper's stored tags come back as one entry named "tags" whose value includes
        // fo_10002.
        new DYPushTagHelper().fetchTags().subscribe(stored::set);
        assertTrue(TestBackend.idleUntil(() -> stored.get() != null && !stored.get().isEmpty()));
        assertEquals("tags", stored.get().get(0).getTagName());
        assertTrue(stored.get().get(0).getTagValue().contains("fo_10002"));

        // Turning push off unregisters the device.
        push().unregisterPush();
        assertFalse(com.igexin.sdk.PushManager.getInstance().isPushTurnedOn(app));
        // on again for the later tests of this process, as a new start does
        com.igexin.sdk.PushManager.getInstance().initialize(app);
    }

    @Test
    public void aPushInTheBackgroundShowsANotificationThatOpensItsPage() {
        waitForPushSdk();
        sendToBackground();
        int before = notifications().size();
        // deliver returns true and adds exactly one notification, whose tap opens
        // PushEmptyActivity.
        assertTrue(DyPush.deliver(app, message("新的关注", "{\"route\":\"home\"}", "1")));
        assertEquals(before + 1, notifications().size());
        Notification shown = notifications().get(before);
        assertEquals("新的关注", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushEmptyActivity.class.getName(), open.getComponent().getClassName());

        // Home is opened, then the queue drained, so the only start seen next is the one from the
        // tapped notification.
        open(HomeActivity.class);
        drainStarted();
        ActivityController<PushEmptyActivity> tapped = Robolectric.buildActivity(PushEmptyActivity.class, open).setup();
        opened.add(tapped);
        // The empty activity finishes at once and then routes "home" to HomeActivity.
        assertTrue(tapped.get().isFinishing());
        assertTrue(TestBackend.idleUntil(() -> nextStarted(tapped.get()) != null));
        assertEquals(HomeActivity.class.getName(), lastStarted.getComponent().getClassName());
    }

    @Test
    public void coldStartQueuesThePushUntilTheHomePageInitsPush() {
        // A tapped notification whose activity starts before anything else of the app runs.
        Intent open = new Intent(app, PushEmptyActivity.class)
                .putExtra("title", "t").putExtra("jump", "{\"route\":\"home\"}");
        drainStarted();
        Robolectric.buildActivity(PushEmptyActivity.class, open).setup();
        // It sends the user to the launcher and opens no page yet; the push waits.
        assertEquals(TribeLauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
        TestBackend.idle();
        assertNull(nextStarted());
        // the launcher leads to home, whose community page inits push
        HomeActivity home = open(HomeActivity.class).get();
        // Init from home delivers the queued push and opens its route.
        push().initPushSdk(home);
        assertTrue(TestBackend.idleUntil(() -> nextStarted(home) != null));
        assertEquals(HomeActivity.class.getName(), lastStarted.getComponent().getClassName());
        // delivered once
        push().initPushSdk(home);
        TestBackend.idle();
        assertNull(nextStarted(home));
    }

    @Test
    public void routesAndMessageRules() {
        IPushProvider push = push();
        drainStarted();
        // unknown routes and routes missing their ids open nothing
        push.registerPush("nowhere", new HashMap<>(), "push", app, "");
        // "card" without the ids it needs opens nothing, like an unknown route.
        push.registerPush("card", new HashMap<>(), "push", app, "");
        assertNull(nextStarted());
        // a message route switches the home bar to the message tab (the value is the tab's view id)
        LaunchEventModel events = new ViewModelProvider(LaunchStoreOwner.INSTANCE).get(LaunchEventModel.class);
        push.registerPush("systemMessage", new HashMap<>(), "push", app, "");
        TestBackend.idle();
        int messageTabId = -1;
        for (HomeItem item : LaunchConfig.instance.getHomeItemList()) {
            if (item.getItemFragment() instanceof MessageCenterFragment) {
                messageTabId = item.getItemView().getId();
            }
        }
        // The event carries the message tab's view id, found by scanning the home items.
        assertEquals(Integer.valueOf(messageTabId), events.getItemClickEvent().getValue());

        waitForPushSdk();
        int before = notifications().size();
        // in front, a notification message shows nothing; a custom one of type 1 is a toast
        assertTrue(DyPush.deliver(app, message("front", "{}", "1")));
        Message custom = message("custom", "{}", "2");
        custom.setCustom("{\"type\":1,\"msg\":\"hello\"}");
        // A custom message of type 1 shows its msg as a toast.
        assertTrue(DyPush.deliver(app, custom));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // showType "2" without custom data is still accepted.
        assertTrue(DyPush.deliver(app, message("no custom", "{}", "2")));
        // in the background a message without title posts nothing
        sendToBackground();
        assertTrue(DyPush.deliver(app, message("", "{}", "1")));
        // before was taken before the front messages, so equality shows none of them posted a
        // notification either.
        assertEquals(before, notifications().size());
    }

    @Test
    public void notificationPermissionDialogAndSettingsFromThePage() {
        HomeActivity home = open(HomeActivity.class).get();
        // Notifications are off, so the check answers enable false and the dialog is offered.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        List<Object> answers = new ArrayList<>();
        DYBridgeCallback callback = new DYBridgeCallback() {
            @Override
            public boolean onResult(JSONObject result) {
                return answers.add(String.valueOf(result));
            }

            @Override
            public boolean onError(int code, String msg) {
                return answers.add(code);
            }
        };
        Push.isNotificationEnable(home, new HashMap<>(), callback);
        assertEquals("{\"enable\":false}", answers.get(0));
        Push.startNotificationDialog(home, new HashMap<>(), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's button opens the app's notification settings.
        dialog.findViewById(com.evmeto.module.push.R.id.push_notification_button).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", nextStarted(home).getAction());
        // once a week only
        ShadowDialog.reset();
        Push.startNotificationDialog(home, new HashMap<>(), callback);
        assertNull(ShadowDialog.getLatestDialog());
        // updateTag with no params answers with ERROR_PARAMS_NOT_FOUND.
        Push.updateTag(home, new HashMap<>(), callback);
        assertEquals(DYBridgeCallback.ERROR_PARAMS_NOT_FOUND, answers.get(answers.size() - 1));
    }

    /**
     * The intent from the last nextStarted call that found one; asserts read it after idleUntil
     * has already taken the intent off the queue.
     */
    private Intent lastStarted;

    /** The next activity the app started; remembered in lastStarted. */
    private Intent nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            lastStarted = next;
        }
        return next;
    }

    /** The next activity started from the given screen. */
    private Intent nextStarted(android.app.Activity from) {
        // Reads the given activity's own queue, not the application's.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next != null) {
            lastStarted = next;
        }
        return next;
    }

    private void drainStarted() {
        // Empties the application queue and forgets lastStarted.
        while (shadowOf(app).getNextStartedActivity() != null) {
            lastStarted = null;
        }
        lastStarted = null;
    }

    @Test
    public void messageCentreRowsOpenTheirFlutterPages() {
        TestBackend.flutterReady();
        MessageCenterActivity centre = open(MessageCenterActivity.class).get();
        RecyclerView rows = centre.findViewById(com.evmeto.tribe.module.usercenter.R.id.message_center_recycler_view);
        TestBackend.idle();
        // The centre is expected to show 2 rows, each opening its own Flutter page.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(com.evmeto.tribe.module.usercenter.R.id.message_center_item_layout).performClick();
        assertTrue(TestBackend.idleUntil(() -> nextStarted(centre) != null));
        assertEquals("/messageCenter/like", lastStarted.getStringExtra(DYFlutterActivity.EXTRA_URL));
        // a second tap, after the double-tap window
        UIUtils.lastClickTime = 0;
        rows.getChildAt(1).findViewById(com.evmeto.tribe.module.usercenter.R.id.message_center_item_layout).performClick();
        assertTrue(TestBackend.idleUntil(() -> nextStarted(centre) != null));
        assertEquals("/messageCenter/system", lastStarted.getStringExtra(DYFlutterActivity.EXTRA_URL));
    }

    @Test
    public void pushInitRegistersTheKeepAliveActivityThatKeepsTheWakingPackage() {
        waitForPushSdk();
        push().initPushSdk(app);
        // The SDK's push activity becomes PushKeepLiveActivity once init has run.
        assertTrue(TestBackend.idleUntil(() -> com.igexin.sdk.PushManager.getInstance().getPushActivity() == PushKeepLiveActivity.class));
        int before = GTServiceManager.getInstance().getActivityCreations();
        Intent wake = new Intent(app, PushKeepLiveActivity.class).putExtra(PushKeepLiveActivity.KEY_PKG, "com.other.app");
        opened.add(Robolectric.buildActivity(PushKeepLiveActivity.class, wake).setup());
        assertEquals("com.other.app", PushKeepLiveManager.Companion.getPkg());
        // Opening it with a package stores that package and counts one more activity creation in
        // GTServiceManager.
        assertEquals(before + 1, GTServiceManager.getInstance().getActivityCreations());
        // started without a package, the stored one is emptied
        opened.add(Robolectric.buildActivity(PushKeepLiveActivity.class).setup());
        assertEquals("", PushKeepLiveManager.Companion.getPkg());
    }

    @Test
    public void anImMessageInTheBackgroundShowsAChatNotification() {
        signIn();
        // The IM module is initialized, and 10002's profile nickname becomes the notification
        // title.
        new IMAppinit().init(app);
        TIMFriendshipManager.getInstance().addProfile("10002", "小红", "");
        waitForPushSdk();
        push().initPushSdk(app);
        TestBackend.idle();
        sendToBackground();
        int before = notifications().size();
        TIMMessage message = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("在吗");
        message.addElement(text);
        // deliver returns true for a text message from 10002.
        assertTrue(TIMManager.getInstance().deliver("10002", message));
        assertTrue(TestBackend.idleUntil(() -> notifications().size() > before));
        Notification shown = notifications().get(notifications().size() - 1);
        assertEquals("小红", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在吗", shown.extras.getString(Notification.EXTRA_TEXT));
        // The tap intent's jump JSON routes to chat with the sender's uid.
        JSONObject jump = JSONObject.parseObject(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("jump"));
        assertEquals("chat", jump.getString("route"));
        assertEquals("10002", jump.getString("uid"));
    }
}
