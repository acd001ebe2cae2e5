/*
 * Drives the user-center homepage in two forms: the mine tab, taken from the fragment LaunchConfig
 * holds for home and added to a bare FragmentActivity, and another user's page, reached through
 * the IHomepageProvider the router returns and started from the intent it fires. Each test signs
 * in a phone number through TestBackend, may edit its shared state, then clicks, pulls or sets
 * LiveData and calls settle so answers and posted work finish before views, toasts, dialogs,
 * opened Flutter paths or backend state are checked. Tests that change shared state put it back in
 * finally blocks or at their end, because other tests read the same users. Several helpers are
 * public and reused by SharedUiTest.
 */
package cn.dalroro.usercenter.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.gallery.api.viewmodel.DeleteContentStoreOwner;
import cn.dalroro.gallery.api.viewmodel.DeleteContentViewModel;
import cn.dalroro.university.lib.launch.HomeItem;
import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.LaunchEventModel;
import cn.dalroro.university.lib.launch.LaunchStoreOwner;
import cn.dalroro.usercenter.homepage.dialog.CharmValueDialog;
import cn.dalroro.usercenter.homepage.dialog.ProfileHintDialog;
import cn.dalroro.usercenter.homepage.pub.PubFragment;

import com.alibaba.fastjson.JSONObject;
import com.dalroro.tribe.dialog.EditDialog;
import com.dranorex.api.usercenter.homepage.IHomepageProvider;
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;
import com.evmeto.lib.DYFlycoTabLayout.SlidingTabLayout;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.sdk.user.UserKit;
import com.evmeto.tribe.module.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import server.BackendState;

/** The mine tab and a user's page (PersonalHomepageFragment) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class HomepageTest {

    /** The Flutter engine's event channel is up, so Flutter pages open at once. */
    @Before
    public void flutterReady() {
        // Runs before every test so a click that opens a Flutter page records its intent
        // immediately.
        flutterEngineReady();
    }

    /**
     * Public so other test classes can prepare the engine the same way before opening the mine
     * tab.
     */
    public static void flutterEngineReady() {
        TestBackend.flutterReady();
    }

    /**
     * The mine tab's page as the Application made it through the provider for home, shown in an
     * activity of its own (home's other tabs are not part of this area).
     */
    public static Activity openMineTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is the single instance LaunchConfig holds, so every call adds that same
        // object; mineFragment() later reaches it again for its presenter and child fragments.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mineFragment()).commitNow();
        // The first layout runs before settle so views such as the tab strip exist by the time the
        // backend's answers are handled.
        firstFrame(host);
        settle();
        return host;
    }

    /** A user's page opened the way other screens open it. */
    private static Activity openUserPage(String uid) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The provider only fires a start intent; checking that it targets
        // PersonalHomePageActivity ensures the manual launch below builds the same screen with the
        // same extras.
        DYRouter.getInstance().navigation(IHomepageProvider.class).openHomepage(host, uid);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalHomePageActivity.class.getName(), intent.getComponent().getClassName());
        // Laid out before it resumes (and asks the stand-in), as on a device the first frame comes
        // before any answer: the pager's tabs exist when the user's info arrives.
        ActivityController<PersonalHomePageActivity> controller =
                Robolectric.buildActivity(PersonalHomePageActivity.class, intent).create().start().postCreate(null).visible();
        Activity page = controller.get();
        firstFrame(page);
        // Only now does the page resume and send its requests, and settle delivers their answers.
        controller.resume().postResume();
        settle();
        return page;
    }

    /**
     * Lays the page out as its first frame does, before the stand-in's answers are handled (on
     * the test's looper the loopback answer would come before the first frame).
     */
    private static void firstFrame(Activity page) {
        // Fixed 320 by 470 pixel bounds with EXACTLY specs give every view a non-zero size
        // whatever its content.
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 320, 470);
    }

    /** Taps a tab of the strip, which turns the pager to that tab's page. */
    private static void showTab(Activity page, int tab) {
        SlidingTabLayout tabs = page.findViewById(R.id.sliding_tab_layout);
        ((View) tabs.getTitleView(tab).getParent()).performClick();
        settle();
        // Confirms the pager really switched before the caller looks up that tab's list.
        assertEquals(tab, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** Drags a finger down (distance > 0) or up over a refresh layout and lets go. */
    public static void pull(View layout, int distance) {
        long time = android.os.SystemClock.uptimeMillis();
        float x = 10;
        float y = 1000;
        // The first move goes 100 px from the down point in the pull's direction so the layout
        // starts the drag, then the second adds the full distance; for 600 the points are 1000,
        // 1100, 1700, and for -600 they are 1000, 900, 300.
        float start = y + Math.signum(distance) * 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, start, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, start + distance, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, start + distance, 0));
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward by the given time, running work posted with a
        // delay; the tests use it between two taps on the same control.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static void settle() {
        // Twenty idle rounds, the same count SharedUiTest uses; public so that class can reuse it.
        for (int i = 0; i < 20; i++) {
            TestBackend.idle();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String tabTitle(Activity activity, int tab) {
        SlidingTabLayout tabs = activity.findViewById(R.id.sliding_tab_layout);
        return tabs.getTitleView(tab).getText().toString();
    }

    /** The Flutter page path the activity opened last, or null. */
    public static String openedFlutterPath(Activity activity) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // only an activity started since the previous call, and null when none was.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra(DYFlutterActivity.EXTRA_URL);
    }

    @Test
    public void mineTabShowsTheSignedInUsersHeaderAndTabsAndResetsOnLogout() {
        // Phone 13800000001 signs in as user 10001, whose name and id the header checks expect.
        TestBackend.signIn("13800000001");
        Activity home = openMineTab();
        assertEquals("小雨", text(home, R.id.user_name));
        assertEquals("10001", text(home, R.id.user_id));
        assertEquals(4, ((SlidingTabLayout) home.findViewById(R.id.sliding_tab_layout)).getTabCount());
        // The published tab's title carries the count 2 from the backend, while the favorites
        // title is plain text with no number here.
        assertEquals("动态 2", tabTitle(home, PersonalHomepageFragment.PUB_TAB));
        assertEquals("收藏", tabTitle(home, PersonalHomepageFragment.FAVORITE_TAB));

        // A cached university entry is planted first so logout can be seen clearing it.
        DYKV.getKV("homePagekey").putString("myUniversityInfoKey", "{}");
        UserKit.logout();
        settle();
        // After logout the cache is gone and the header falls back to its signed-out text, with a
        // dash for the fan count.
        assertNull(DYKV.getKV("homePagekey").getString("myUniversityInfoKey", null));
        assertEquals("点击登录", text(home, R.id.user_name));
        assertEquals("-", text(home, R.id.fans_text_value));
    }

    @Test
    public void userPageShowsAnotherUserAndFollowsAndChats() {
        // Phone 13800000002 is user 10002 viewing user 10001; the follow edge is removed first so
        // the button starts in the not-followed state.
        TestBackend.signIn("13800000002");
        BackendState state = TestBackend.start().state;
        state.setOf(state.following, "10002").remove("10001");
        Activity page = openUserPage("10001");
        assertEquals("小雨", text(page, R.id.user_name));
        assertEquals(3, ((SlidingTabLayout) page.findViewById(R.id.sliding_tab_layout)).getTabCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.follow_button).getVisibility());
        assertEquals("关注", text(page, R.id.follow_button));

        // The follow click must both write the backend edge and relabel the button.
        page.findViewById(R.id.follow_button).performClick();
        settle();
        assertTrue(state.following.get("10002").contains("10001"));
        assertEquals("已关注", text(page, R.id.follow_button));

        // Each header control opens a Flutter route; settle between clicks lets one navigation
        // finish before the next tap.
        page.findViewById(R.id.im_button).performClick();
        assertEquals("/messageCenter/chat", openedFlutterPath(page));
        settle();
        page.findViewById(R.id.fans_text).performClick();
        assertEquals("/userCenter/fansList", openedFlutterPath(page));
    }

    @Test
    public void nicknameEditRenamesAndRefusesAnEmptyName() {
        TestBackend.signIn("13800000001");
        Activity home = openMineTab();
        // An audit entry with status "0" makes the edit tap show a toast and open no editor;
        // removing the entry lets the next tap open it.
        JSONObject audit = new JSONObject();
        audit.put("status", "0");
        TestBackend.start().state.users.get("10001").put("nicknameAudit", audit);
        home.findViewById(R.id.edit_name).performClick();
        settle();
        assertEquals("昵称正在审核中", ShadowToast.getTextOfLatestToast());
        assertFalse("no editor while under review", ShadowDialog.getLatestDialog() instanceof EditDialog);
        TestBackend.start().state.users.get("10001").remove("nicknameAudit");
        // Time moves on before the second tap so delayed work posted by the first tap has run.
        idleFor(500);
        home.findViewById(R.id.edit_name).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EditDialog && dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.idle_price_edit);
        // A blank name keeps the dialog open; a real name is sent, stored at the backend and shown
        // in the header without a pull.
        edit.setText("   ");
        dialog.findViewById(R.id.positive_btn).performClick();
        assertTrue("blank name keeps the dialog", dialog.isShowing());
        edit.setText("小雨2");
        dialog.findViewById(R.id.positive_btn).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals("小雨2", TestBackend.start().state.users.get("10001").getString("nickname"));
        assertEquals("修改成功，审核通过后生效", ShadowToast.getTextOfLatestToast());
        assertTrue("the header shows the new name without a pull", TestBackend.idleUntil(() -> "小雨2".equals(text(home, R.id.user_name))));

        // A rejected rename is told and the editor opens again; names stop at 10 characters; the
        // server's refusal (no changes left) is shown and the name stays.
        TestBackend.start().state.users.get("10001").getJSONObject("nicknameAudit").put("status", "2");
        TestBackend.start().state.users.get("10001").put("nicknameTimes", 0);
        idleFor(500);
        home.findViewById(R.id.edit_name).performClick();
        settle();
        assertEquals("审核未通过", ShadowToast.getTextOfLatestToast());
        dialog = ShadowDialog.getLatestDialog();
        edit = dialog.findViewById(R.id.idle_price_edit);
        // Twelve characters are typed and ten kept; the server then refuses the save and the
        // stored name stays as the earlier rename left it.
        edit.setText("一二三四五六七八九十零一");
        assertEquals("一二三四五六七八九十", edit.getText().toString());
        dialog.findViewById(R.id.positive_btn).performClick();
        settle();
        assertEquals("修改次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals("小雨2", TestBackend.start().state.users.get("10001").getString("nickname"));
    }

    @Test
    public void profileTabShowsTheExtendedProfileAndOnlyEarnedMedalsOfOthers() {
        BackendState state = TestBackend.start().state;
        // User 10001's extended profile gets a horoscope, one label and one medal; finally removes
        // it because the backend state is shared.
        JSONObject ext = new JSONObject();
        ext.put("horoscope", "白羊座");
        ext.put("descLabel", Collections.singletonList("通勤"));
        ext.put("medals", Collections.singletonList(state.medals.get("1")));
        state.userExt.put("10001", ext);
        try {
            TestBackend.signIn("13800000002");
            Activity page = openUserPage("10001");
            showTab(page, PersonalHomepageFragment.PROFILE_TAB);
            assertEquals("星座：白羊座", text(page, R.id.user_constellation));
            assertEquals(1, ((RecyclerView) page.findViewById(R.id.user_label_list)).getAdapter().getItemCount());
            RecyclerView medals = page.findViewById(R.id.user_medal_list);
            // Medal 1 is attached, yet the list must be empty or have no adapter, as only medals
            // another user has earned are shown.
            assertTrue("unearned medal hidden", medals.getAdapter() == null || medals.getAdapter().getItemCount() == 0);
        } finally {
            state.userExt.remove("10001");
        }
    }

    @Test
    public void profileHintShowsOnceAfterTheMineTabIsChosen() {
        TestBackend.signIn("13800000001");
        // The bottom bar's fourth item (the mine tab) was clicked; the launch model lives as long
        // as the process, so the value is put back afterwards.
        MutableLiveData<Integer> clicked = new ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel.class).getItemClickEvent();
        // The event is set before the tab opens, since the hint is expected on the very first
        // open; resetting it in finally keeps later tests from seeing it.
        clicked.setValue(4);
        try {
            Activity home = openMineTab();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProfileHintDialog);
            // The shown flag lands in the default DYKV store; the pull afterwards must not show a
            // second hint, so the shown-dialog count stays 1.
            assertTrue(DYKV.getDefault().getBoolean("hasShowProfileHint", false));
            ShadowDialog.getLatestDialog().findViewById(R.id.icon_close).performClick();
            pull(home.findViewById(R.id.refreshLayout), 600);
            settle();
            int hints = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                hints += dialog instanceof ProfileHintDialog ? 1 : 0;
            }
            assertEquals(1, hints);
        } finally {
            clicked.setValue(0);
        }
    }

    @Test
    public void avatarPickedOnTheMinePageIsUploadedAsJpegAndUnderReviewBlocksAnother() {
        TestBackend.signIn("13800000001");
        Activity home = openMineTab();
        // avatarStatus "1" is set before the upload, so the later header tap reports the avatar as
        // under review.
        TestBackend.start().state.users.get("10001").put("avatarStatus", "1");
        ((IHomepageContract.IPresenter) mineFragment().getPresenter()).uploadAvatar(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        settle();
        assertTrue(TestBackend.start().state.users.get("10001").getString("avatar").startsWith("data:image/jpeg;base64,"));
        assertEquals("修改成功，审核通过后生效", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.header_image).performClick();
        assertEquals("头像审核中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineHeaderIconsOpenSettingsHistoryAndAskLoginWhenSignedOut() {
        Activity home = openMineTab();
        // Nobody is signed in yet, so the settings icon opens the login route; after signing in
        // the same icon opens settings.
        assertEquals("点击登录", text(home, R.id.user_name));
        home.findViewById(R.id.home_page_setting).performClick();
        assertEquals("/userCenter/login", openedFlutterPath(home));

        TestBackend.signIn("13800000001");
        settle();
        home.findViewById(R.id.home_page_setting).performClick();
        assertEquals("/userCenter/setting", openedFlutterPath(home));
        settle();
        home.findViewById(R.id.home_page_history).performClick();
        assertEquals("/feed/browseRecords", openedFlutterPath(home));
        settle();
        home.findViewById(R.id.home_page_scan).performClick();
        assertEquals("/home/scan", openedFlutterPath(home));
        settle();
        home.findViewById(R.id.finish_task).performClick();
        assertEquals("/userCenter/taskCenter", openedFlutterPath(home));
        home.findViewById(R.id.charm_text).performClick();
        // The charm value opens a dialog on this page rather than a Flutter route.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CharmValueDialog);
    }

    @Test
    public void userPageMoreSheetReportsAndBlocks() {
        TestBackend.signIn("13800000002");
        Activity page = openUserPage("10001");
        // The right title icon opens a sheet whose items are found by their text in the latest
        // dialog.
        page.findViewById(R.id.title_bar_right_icon).performClick();
        clickInLatestDialog("举报");
        assertEquals("/userCenter/report", openedFlutterPath(page));
        settle();
        page.findViewById(R.id.title_bar_right_icon).performClick();
        clickInLatestDialog("屏蔽");
        settle();
        BackendState state = TestBackend.start().state;
        // Blocking adds 10001 to 10002's black list; the entry is removed afterwards so other
        // tests see the user unblocked.
        assertTrue(state.blackUsers.get("10002").contains("10001"));
        assertEquals("已屏蔽作者", ShadowToast.getTextOfLatestToast());
        state.blackUsers.get("10002").remove("10001");

        page.findViewById(R.id.title_bar_back_icon).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void mineTabsListPublishedLikedAndFavoriteContentsUpToTheirEnd() throws Exception {
        // Gives 10001 one like and one favorite on a content of 10002, the like stamped with a
        // fresh sequence number; finally removes both.
        BackendState state = TestBackend.start().state;
        String other = contentOf(state, "10002");
        state.likes.computeIfAbsent("10001", k -> new ConcurrentHashMap<>()).put(other, state.sequence.incrementAndGet());
        state.setOf(state.favorites, "10001").add(other);
        try {
            TestBackend.signIn("13800000001");
            Activity home = openMineTab();
            assertEquals("喜欢 1", tabTitle(home, PersonalHomepageFragment.LIKE_TAB));
            assertEquals("收藏 1", tabTitle(home, PersonalHomepageFragment.FAVORITE_TAB));
            // Indexed by tab number, so its order must match the tab constants from PUB_TAB to
            // FAVORITE_TAB; each tab's list must have rows once shown.
            int[] lists = {R.id.user_label_list, R.id.publish_recycler_view, R.id.like_recycler_view, R.id.favorite_recycler_view};
            for (int tab = PersonalHomepageFragment.PUB_TAB; tab <= PersonalHomepageFragment.FAVORITE_TAB; tab++) {
                showTab(home, tab);
                RecyclerView list = home.findViewById(lists[tab]);
                assertTrue("tab " + tab, list.getAdapter().getItemCount() > 0);
            }
            PubFragment pub = null;
            // Keeps the last PubFragment among the mine fragment's children; its cloth list must
            // hold three records for the wardrobe header.
            for (Fragment child : mineFragment().getChildFragmentManager().getFragments()) {
                pub = child instanceof PubFragment ? (PubFragment) child : pub;
            }
            assertEquals("wardrobe header", 3, pub.getClothList().records.size());
            RecyclerView published = home.findViewById(R.id.publish_recycler_view);
            int rows = published.getAdapter().getItemCount();
            // Posting a content id of 10001 to the shared delete model must drop exactly one row
            // from the published list.
            new ViewModelProvider(DeleteContentStoreOwner.INSTANCE).get(DeleteContentViewModel.class)
                    .getContentLiveData().setValue(contentOf(state, "10001"));
            assertEquals("deleted content leaves the list", rows - 1, published.getAdapter().getItemCount());
            ((RecyclerView) home.findViewById(R.id.like_recycler_view)).scrollBy(0, 10000);
            pull(home.findViewById(R.id.like_refresh_layout), -600);
            settle();
            Field noMore = SmartRefreshLayout.class.getDeclaredField("noMoreData");
            noMore.setAccessible(true);
            assertTrue((Boolean) noMore.get(home.findViewById(R.id.like_refresh_layout)));
        } finally {
            state.likes.get("10001").remove(other);
            state.favorites.get("10001").remove(other);
        }
    }

    private static PersonalHomepageFragment mineFragment() {
        // Scans the home items LaunchConfig holds for the mine fragment; the test fails if none is
        // a PersonalHomepageFragment.
        for (HomeItem item : LaunchConfig.instance.getHomeItemList()) {
            if (item.getItemFragment() instanceof PersonalHomepageFragment) {
                return (PersonalHomepageFragment) item.getItemFragment();
            }
        }
        throw new AssertionError("no mine tab");
    }

    private static String contentOf(BackendState state, String uid) {
        // Returns the first content owned by this uid in the map's iteration order; fails when the
        // user owns none.
        for (JSONObject content : state.contents.values()) {
            if (uid.equals(content.getJSONObject("ownerInfo").getString("uid"))) {
                return content.getString("contentId");
            }
        }
        throw new AssertionError("no content of " + uid);
    }

    private static void clickInLatestDialog(String text) {
        // Finds a view by its text anywhere in the latest dialog's window and clicks it, failing
        // with that text as the message if it is absent.
        View item = TestBackend.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, item);
        item.performClick();
    }
}
