/*
 * Robolectric tests follow the app's start from the Application's init tasks through the splash
 * launcher, the privacy consent dialog and the guide pages to home. Consent is stored as a boolean
 * under personalInfoProtectionDialogStart in the default DYKV store. acceptPrivacy sets it so a
 * test can skip the dialog, and the first-start test checks that accepting writes it. The static
 * TribeLauncherActivity.launched outlives each activity, so tests reset it before building another
 * launcher. idle moves the main looper's clock so that delayed steps run, and nextStarted reads
 * which activity a controller started.
 */
package cn.dalroro.university.lib.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.GalleryApplication;
import cn.dalroro.gallery.TestBackend;
import cn.dalroro.university.lib.launch.guide.GuidePageActivity;
import cn.dalroro.university.lib.launch.home.HomeActivity;
import cn.dalroro.university.lib.launch.home.PersonalInfoProtectionDialog;
import cn.dalroro.university.sdk.launch.R;

import com.dranorex.api.launch.api.IModuleLaunchProvider;
import com.dranorex.sdk.flutter.FlutterPageManager;
import com.evmeto.init.api.app.AppInitTask;
import com.evmeto.init.common.app.AppInitItem;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.sdk.net.NetInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

/** The program's start: Application → init tasks → launcher → privacy consent → guide → home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class StartChainTest {

    /**
     * idleFor moves the main looper's clock forward by the given time and runs every task due by
     * then, including postDelayed ones.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Takes the next intent from the started-activity queue of this controller's activity, or null
     * once the queue is drained.
     */
    private static Intent nextStarted(ActivityController<?> controller) {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private static void acceptPrivacy() {
        DYKV.getDefault().putBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, true);
    }

    @Test
    public void applicationRunsTheStartTasks() {
        // 100 ms lets the Application's start tasks run. Afterwards the router resolves the launch
        // provider and NetInitHelper holds a runtime data provider.
        idle(100);
        assertNotNull(DYRouter.getInstance().navigation(IModuleLaunchProvider.class));
        assertNotNull(NetInitHelper.runtimeDataProvider);
    }

    @Test
    public void anotherProcessRunsOnlyItsTasksInTheDefaultStage() {
        // The process name differs from MAIN_PROCESS, so only items marked [allprocess] are kept,
        // and all of them sit under the one stage key 5.
        AppInitTask task = new AppInitTask(RuntimeEnvironment.getApplication(), "cn.dalroro.gallery:web",
                GalleryApplication.MAIN_PROCESS, 5, 1, false);
        assertEquals(1, task.itemsByStage.size());
        List<AppInitItem> items = task.itemsByStage.get(5);
        assertFalse(items.isEmpty());
        for (AppInitItem item : items) {
            assertEquals("[allprocess]", item.processes);
        }
    }

    @Test
    public void firstStartAsksConsentThenShowsTheGuideOnceThenHome() {
        // With no consent stored, setup of the launcher shows PersonalInfoProtectionDialog.
        ActivityController<TribeSplashLauncherActivity> launcher =
                Robolectric.buildActivity(TribeSplashLauncherActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PersonalInfoProtectionDialog);
        dialog.findViewById(R.id.btn_ok).performClick();
        // 600 ms of looper time lets the launcher move on after consent, and on this first run it
        // starts the guide.
        idle(600);
        assertTrue(DYKV.getDefault().getBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, false));
        assertEquals(GuidePageActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());

        // The first launcher is torn down and launched is reset, since that static flag outlives
        // the activity.
        launcher.pause().stop().destroy();
        TribeLauncherActivity.launched = false;
        ActivityController<TribeSplashLauncherActivity> second =
                Robolectric.buildActivity(TribeSplashLauncherActivity.class).setup();
        idle(600);
        // The consent dialog must not come back: either no new dialog appeared or the new one is
        // not showing.
        assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        // With consent stored and the guide already seen, the second start goes straight to home.
        assertEquals(HomeActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    @Test
    public void refusingConsentAsksAgainThenEndsTheApp() {
        Robolectric.buildActivity(TribeSplashLauncherActivity.class).setup();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Cancel opens a second, confirming dialog. Choosing its refuse button kills the process
        // and leaves consent unset.
        privacy.findViewById(R.id.btn_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != privacy && confirm.isShowing());
        TestBackend.viewWithText(confirm.getWindow().getDecorView(), "是，残忍拒绝").performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(DYKV.getDefault().getBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, false));
    }

    @Test
    public void launcherLoadsTheRouteTable() {
        acceptPrivacy();
        Robolectric.buildActivity(TribeSplashLauncherActivity.class).setup();
        // Building the launcher fills FlutterPageManager's registered paths and its map from route
        // path to native page class name.
        assertTrue(FlutterPageManager.registeredPaths.contains("/userCenter/login"));
        assertEquals("com.dranorex.module.gallery.activity.DressFindActivity",
                FlutterPageManager.pageClassNames.get("/dress/findDress"));
    }

    @Test
    public void linkSchemesOpenHome() {
        acceptPrivacy();
        for (String link : new String[]{"university://open?route=home", "mtd3uu://open"}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ActivityController<TribeSplashLauncherActivity> launcher =
                    Robolectric.buildActivity(TribeSplashLauncherActivity.class, intent).setup();
            // launched is reset inside the loop so the next scheme's launcher starts from an
            // unlaunched state.
            TribeLauncherActivity.launched = false;
            Intent home = nextStarted(launcher);
            assertEquals(link, HomeActivity.class.getName(), home.getComponent().getClassName());
            // Both schemes must set key_intent_form_external to true on the home intent.
            assertTrue(link, home.getBooleanExtra("key_intent_form_external", false));
        }
    }

    /** A link to home leaves the one home it starts: home does not start itself again. */
    @Test
    public void aHomeLinkLeavesOneHomeThatStays() {
        acceptPrivacy();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("university://open?route=home"));
        Intent toHome = nextStarted(Robolectric.buildActivity(TribeSplashLauncherActivity.class, link).setup());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, toHome).setup();
        // 4100 ms covers home's delayed start work; any started intent naming HomeActivity would
        // mean home had opened itself again.
        idle(4100);
        for (Intent started; (started = nextStarted(home)) != null; ) {
            assertFalse(HomeActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void guideConfirmOpensHome() {
        SoraActivity.skipLaunch = true;
        ActivityController<GuidePageActivity> guide = Robolectric.buildActivity(GuidePageActivity.class).setup();
        ViewPager pager = guide.get().findViewById(R.id.guide_page_view_pager);
        // The pager has one page per guide bean in LaunchConfig, and confirm is called on the last
        // page, as a user reaches it.
        assertEquals(LaunchConfig.instance.getGuideBeans().size(), pager.getAdapter().getCount());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View confirm = guide.get().findViewById(R.id.guide_page_confirm);
        guide.get().onConfirmClick(confirm);
        assertEquals(HomeActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.get().isFinishing());
    }

    @Test
    public void homeShowsTheTabsAndATapSwitchesThePage() {
        // The shared tab list is cleared so that only the two tabs added here exist.
        LaunchConfig.instance.getHomeItemList().clear();
        LaunchConfig.instance.addItem("A", cn.dalroro.gallery.R.drawable.home_tab_icon, new Fragment(), true, false, v -> { });
        LaunchConfig.instance.addItem("B", cn.dalroro.gallery.R.drawable.home_tab_icon, new Fragment(), true, false, v -> { });
        SoraActivity.skipLaunch = true;
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // 2100 ms lets home finish building its tabs before the pager is read.
        idle(2100);
        ViewPager pager = home.get().findViewById(R.id.home_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // A tap on the second tab's item view switches the pager to page 1 and marks that tab's
        // bottom image as selected.
        LaunchConfig.instance.getHomeItemList().get(1).getItemView().performClick();
        idle(10);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(LaunchConfig.instance.getHomeItemList().get(1).getItemView().findViewById(R.id.home_bottom_image).isSelected());
    }
}
