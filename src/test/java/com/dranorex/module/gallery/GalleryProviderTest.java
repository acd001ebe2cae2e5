/*
 * Drives the gallery module's IModuleHomeApi provider and the screens it opens, under Robolectric
 * against TestBackend's state, using GalleryTest's static helpers through the static import. Each
 * test first runs GalleryTest.prepare() so that static values left by earlier tests in the JVM do
 * not leak in. The recurring pattern is that a provider call starts an activity,
 * shadowOf(host).getNextStartedActivity() pops its Intent, and the test builds the target activity
 * from that Intent to check what it received. settle() runs queued backend answers and posted UI
 * work between steps.
 */
package com.dranorex.module.gallery;

import static com.dranorex.module.gallery.GalleryTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.gallery.api.community.CollocationBean;
import cn.dalroro.university.lib.launch.TribeSplashLauncherActivity;
import cn.dalroro.university.lib.launch.home.PersonalInfoProtectionDialog;

import com.alibaba.fastjson.JSONObject;
import com.dranorex.module.gallery.activity.DressFindActivity;
import com.dranorex.module.gallery.dialog.VisitorListDialog;
import com.dranorex.module.gallery.manager.GalleryImgCacheManager;
import com.dranorex.module.home.activity.DebugSetActivity;
import com.dranorex.sdk.flutter.FlutterPageManager;
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.home.R;
import com.evmeto.sdk.net.DYHostAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The gallery's provider calls, someone's gallery, visitors, the dress-up cache and the gallery's other screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class GalleryProviderTest {

    @Before
    public void setUp() {
        // This is the same reset GalleryTest runs, which covers the hint animation, the click
        // time, the login event and the Flutter engine.
        GalleryTest.prepare();
    }

    @Test
    public void openUrlOpensSomeonesGalleryAndAnEmptyIdOnlyTells() {
        // This phone number signs in user 10001 (see GalleryTest), so 10002's gallery belongs to
        // someone else and its dress button is expected to be hidden.
        TestBackend.signIn("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int pressB = pressIdOf("10002");
        Activity gallery = openGallery(host, pressB);
        assertEquals("阿木的衣橱", text(gallery, R.id.gallery_title));
        // getTabName returns the press id for a gallery screen and null for any other activity.
        assertEquals(String.valueOf(pressB), homeApi().getTabName(gallery));
        assertNull(homeApi().getTabName(host));
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_dress).getVisibility());

        // Lets the first open finish its posted work before the next provider call.
        settle();
        // An empty id starts no activity; the only effect is the toast checked below.
        homeApi().openUrl(host, "");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("该用户衣橱暂未开放~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findDressRouteOpensDressFindActivity() {
        DYKV.getDefault().putBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, true);
        Activity host = Robolectric.buildActivity(TribeSplashLauncherActivity.class).setup().get();
        settle();
        // Drains the intents the launcher started while it settled, so the next popped intent is
        // the one openPage makes.
        dropStarted(host);
        // This path is routed to its own DressFindActivity rather than to the generic Flutter
        // container.
        FlutterPageManager.openPage(host, "/dress/findDress");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DressFindActivity.class.getName(), intent.getComponent().getClassName());
        DressFindActivity page = Robolectric.buildActivity(DressFindActivity.class, intent).setup().get();
        assertEquals("/dress/findDress", page.getContainerUrl());
    }

    @Test
    public void visitorListPagesBySeqIdAndStopsOnAnEmptyPage() {
        // The press is new and empty because the backend state is shared by the JVM's tests, so
        // only the 25 danmus added here belong to it.
        int press = newPress(0);
        for (int i = 0; i < 25; i++) {
            // With fastjson, JSONObject(true) keeps fields in insertion order.
            JSONObject danmu = new JSONObject(true);
            danmu.put("clothPressId", press);
            danmu.put("fromUid", "10002");
            danmu.put("uid", "10001");
            danmu.put("content", "d" + i);
            danmu.put("hot", "1");
            danmu.put("timestamp", System.currentTimeMillis() / 1000L);
            // seqId comes from the shared sequence counter, so it strictly increases across all
            // danmus and can serve as the paging cursor.
            danmu.put("seqId", String.valueOf(state().sequence.incrementAndGet()));
            state().danmus.add(danmu);
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VisitorListDialog dialog = new VisitorListDialog(home, String.valueOf(press), false);
        dialog.show();
        settle();
        RecyclerView visitors = dialog.findViewById(R.id.visitor_list_view);
        // User 10002 owns the press and also sent every danmu, so the header shows that user's
        // nickname.
        assertEquals("阿木", ((TextView) dialog.findViewById(R.id.nickname)).getText().toString());
        // The first page holds 20 visitors. The first load-more adds the remaining 5, giving 25.
        // The second load-more gets an empty page and the count stays at 25.
        assertEquals(20, visitors.getAdapter().getItemCount());
        dialog.onLoadMore(dialog.findViewById(R.id.visitor_dialog_refresh));
        settle();
        assertEquals(25, visitors.getAdapter().getItemCount());
        dialog.onLoadMore(dialog.findViewById(R.id.visitor_dialog_refresh));
        settle();
        assertEquals(25, visitors.getAdapter().getItemCount());
    }

    @Test
    public void dressUpConfigIsFetchedAgainOnlyWhenTheVersionChanges() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network so that checkVersion runs with the device
        // online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The first check fetches the config at version 1, caches it and saves that version under
        // homeSaveVersionKey.
        GalleryImgCacheManager.INSTANCE.checkVersion(null);
        settle();
        assertNotNull(GalleryImgCacheManager.INSTANCE.loadCachedConfig());
        assertEquals("1", DYKV.getInstance().getString(GalleryImgCacheManager.homeSaveVersionKey));

        // Empties the cached config while saved version 1 stays in place. The next check sees the
        // same version and fetches nothing, so loadCachedConfig returns null, which proves no
        // refetch happened.
        DYKV.getInstance("storage_bridge_kv").putString(GalleryImgCacheManager.dressUpDataKey, "");
        GalleryImgCacheManager.INSTANCE.checkVersion(null);
        settle();
        assertNull(GalleryImgCacheManager.INSTANCE.loadCachedConfig());

        // Bumping the server version to 2 makes the next check fetch again, restore the cache and
        // save 2.
        state().dressUpConfig.put("version", "2");
        GalleryImgCacheManager.INSTANCE.checkVersion(null);
        settle();
        assertNotNull(GalleryImgCacheManager.INSTANCE.loadCachedConfig());
        assertEquals("2", DYKV.getInstance().getString(GalleryImgCacheManager.homeSaveVersionKey));
    }

    @Test
    public void providerOpensCollocationSearchAndHotListPages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CollocationBean bean = new CollocationBean();
        bean.setClothPressId("7");
        bean.setId(42L);
        // Passing true is sent on as isMe "1" in the detail page's params.
        homeApi().showCollocation(host, true, bean);
        Intent detail = nextFlutterPage(host);
        assertEquals("/dress/detail", path(detail));
        assertEquals("1", params(detail).get("isMe"));
        // The activity is built without running its lifecycle, only so that getCurrentPageId can
        // read the bean id 42 from its Intent; for a plain activity the same call returns null.
        CustomFlutterActivity page = Robolectric.buildActivity(CustomFlutterActivity.class, detail).get();
        assertEquals("42", homeApi().getCurrentPageId(page));
        assertNull(homeApi().getCurrentPageId(host));
        // Lets posted work from the previous start finish before the next provider call.
        settle();
        // openPage passes its argument on as yid to the search page, and openTopic opens the hot
        // list.
        homeApi().openPage(host, "9");
        Intent search = nextFlutterPage(host);
        assertEquals("/home/search", path(search));
        assertEquals("9", params(search).get("yid"));
        settle();
        homeApi().openTopic(host, "3");
        assertEquals("/home/hotList", path(nextFlutterPage(host)));
    }

    @Test
    public void profileIconOpensTheOwnersUserCard() {
        // The profile icon needs a signed-in owner whose card can be shown.
        TestBackend.signIn("13800000001");
        Activity home = openHome();
        home.findViewById(R.id.user_profile).performClick();
        settle();
        Dialog card = ShadowDialog.getLatestDialog();
        // The dialog is matched by its simple class name because its type is not referenced here.
        assertEquals("ProfileDialog", card.getClass().getSimpleName());
        assertTrue(card.isShowing());
    }

    @Test
    public void debugScreenShowsTheRunModeThatTheHostsRead() {
        // commit() writes synchronously, so run mode 3 is already stored before DebugSetActivity
        // reads it.
        DYEnvConfig.application.getSharedPreferences("DebugSp", Context.MODE_PRIVATE).edit().putInt("run_mode", 3).commit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // In this setup startHomeActivity opens DebugSetActivity rather than home, as the next
        // assertion shows.
        homeApi().startHomeActivity(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(DebugSetActivity.class.getName(), intent.getComponent().getClassName());
        DebugSetActivity debug = Robolectric.buildActivity(DebugSetActivity.class, intent).setup().get();
        // Stored run mode 3 shows as the trunk radio button being checked.
        assertEquals(R.id.trunk, ((RadioGroup) debug.findViewById(R.id.change_dev_environment_group)).getCheckedRadioButtonId());
        // debugMode is static and outlives this test, so it is forced on only around applyDebugEnv
        // and then restored. Afterwards runMode holds the 3 stored in DebugSp.
        boolean debugMode = DYHostAPI.debugMode;
        DYHostAPI.debugMode = true;
        DYHostAPI.applyDebugEnv();
        DYHostAPI.debugMode = debugMode;
        assertEquals(3, DYHostAPI.runMode);
    }
}
