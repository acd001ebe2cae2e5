package cn.dalroro.university.lib.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import cn.dalroro.gallery.TestBackend;
import cn.dalroro.university.lib.launch.home.HomeActivity;
import cn.dalroro.university.lib.launch.home.PersonalInfoProtectionDialog;
import cn.dalroro.university.lib.launch.update.UpdateDialog;
import cn.dalroro.university.lib.launch.utils.OpenInstallUtils;

import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;
import com.dranorex.sdk.flutter.manager.FlutterEventChannelManager;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.base.SoraActivity;

import io.flutter.plugin.common.EventChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.university.lib.launch.update.AppVersionManager;
import cn.dalroro.university.lib.launch.update.DownloadService;

import android.app.NotificationManager;
import android.content.ComponentName;

import com.dranorex.appinit.HuskarAppInit;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYMD5Utils;

import org.robolectric.RuntimeEnvironment;

import server.MediaRoutes;

/** Links that open the app, install attribution and the update check of the launch module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class LaunchExtrasTest {

    /** Home as the app shows it once the launcher has run and the Flutter side listens. */
    private static HomeActivity openHome() {
        SoraActivity.skipLaunch = true;
        FlutterEventChannelManager.getInstance().attachEventSink(new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void endOfStream() {
            }
        });
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            TestBackend.idle();
        }
    }

    @Test
    public void aLinkRouteOnHomeOpensItsPageAndALinkWithoutRouteIsNotRouted() {
        HomeActivity home = openHome();
        ExternalLaunchDispatcher dispatcher = new ExternalLaunchDispatcher();

        assertFalse(dispatcher.dispatchUri(home, false, "university://open"));
        TestBackend.idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        assertTrue(dispatcher.dispatchUri(home, false, "university://open?route=topic&topicId=5&name=coats"));
        TestBackend.idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("/home/topic", page.getStringExtra(DYFlutterActivity.EXTRA_URL));
    }

    @Test
    public void aWakeUpLinkKeepsTheSharedContent() {
        DYKV.getDefault().putBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mtd3uu://open?route=contentDetail&contentId=c42&shareId=s1"));
        Robolectric.buildActivity(TribeSplashLauncherActivity.class, link).setup();
        waitFor(() -> DYKV.getDefault().getString(OpenInstallUtils.CONTENT_ID_KEY, null) != null);
        assertEquals("c42", DYKV.getDefault().getString(OpenInstallUtils.CONTENT_ID_KEY, null));
    }

    @Test
    public void aNewerReleaseOnTheServerShowsTheUpdateDialogOnHome() {
        TestBackend.start().state.latestRelease.put("versionCode", "2");
        TestBackend.start().state.latestRelease.put("versionName", "1.1.0");
        TestBackend.start().state.latestRelease.put("fileUrl", TestBackend.start().url() + "/app.apk");
        try {
            openHome();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UpdateDialog);
            assertTrue(((UpdateDialog) dialog).versionText.getText().toString().contains("1.1.0"));
        } finally {
            TestBackend.start().state.latestRelease.put("versionCode", "1");
        }
    }

    /** A link that is not a hierarchical URI opens home and is not routed; home survives it. */
    @Test
    public void aMalformedLinkOpensHomeWithoutRouting() {
        DYKV.getDefault().putBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("university:open?route=topic&topicId=5"));
        Intent toHome = shadowOf(Robolectric.buildActivity(TribeSplashLauncherActivity.class, link).setup().get())
                .getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        openHome();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        TestBackend.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(new ExternalLaunchDispatcher().dispatchUri(home, false, "university://open?route"));
    }

    private static String apkUrl(String name) {
        return TestBackend.start().url() + MediaRoutes.FILE_PATH + "?name=" + name;
    }

    /**
     * Update pressed on the dialog: the download service fetches the file and hands it to the
     * installer; a file the server does not have is retried, then the
     * notification says it failed.
     */
    @Test
    public void theUpdateDownloadsWithANotificationAndInstallsOrRetriesThenFails() {
        TestBackend.start().state.latestRelease.put("versionCode", "2");
        TestBackend.start().state.latestRelease.put("versionName", "1.1.0");
        TestBackend.start().state.latestRelease.put("needUpdate", "1");
        TestBackend.start().state.latestRelease.put("fileUrl", apkUrl("update.apk"));
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.binder);
        HomeActivity home = openHome();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ((UpdateDialog) ShadowDialog.getLatestDialog()).updateButton.performClick();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("cn.dalroro.gallery.provider", install.getData().getAuthority());

        service.binder.startDownload(TestBackend.start().url() + "/v1/media/missing.apk", home);
        // Each retry waits RETRY_DELAY_MS on the main looper's clock, which idle moves by 50 ms.
        for (int i = 0; i < 300 && (service.retryCount < DownloadService.MAX_RETRY_COUNT || service.binder.downloading); i++) {
            TestBackend.idle();
        }
        TestBackend.idle();
        assertEquals(DownloadService.MAX_RETRY_COUNT, service.retryCount);
        assertEquals("嗨咩下载失败", String.valueOf(shadowOf(notifications).getNotification(service.notificationId).tickerText));
    }

    /**
     * A silent update downloads on its own; a downloaded file whose md5 differs from the server's
     * is fetched again; a matching one offers install, at most once a day.
     */
    @Test
    public void aSilentUpdateDownloadsRefetchesOnMd5MismatchAndOffersInstallOncePerDay() throws Exception {
        TestBackend.start().state.latestRelease.put("versionCode", "2");
        TestBackend.start().state.latestRelease.put("needUpdate", "1");
        TestBackend.start().state.latestRelease.put("silence", "1");
        TestBackend.start().state.latestRelease.put("fileUrl", apkUrl("silent.apk"));
        TestBackend.start().state.latestRelease.put("fileMd5", "0");
        HomeActivity home = openHome();
        // The silent download keeps the file in the "silence" folder, named from the url's path.
        java.io.File file = new java.io.File(new java.io.File(DYFileUtils.getDownloadDir(), "silence"), "file");
        waitFor(file::isFile);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        java.nio.file.Files.write(file.toPath(), "tampered".getBytes());
        AppVersionManager.getInstance().checkUpdate(home);
        waitFor(() -> file.length() > 100);
        assertEquals(MediaRoutes.content("silent.apk"), new String(java.nio.file.Files.readAllBytes(file.toPath())));

        TestBackend.start().state.latestRelease.put("fileMd5", DYMD5Utils.getFileMD5(file));
        DYKV.getInstance().putLong("update_dialog_show_time", System.currentTimeMillis());
        AppVersionManager.getInstance().checkUpdate(home);
        for (int i = 0; i < 10; i++) {
            TestBackend.idle();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        DYKV.getInstance().putLong("update_dialog_show_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        AppVersionManager.getInstance().checkUpdate(home);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The start asks the backend for a hot patch; none is served, so no method is redirected. */
    @Test
    public void theStartAsksForAHotPatchAndNoneLoads() {
        waitFor(() -> !TestBackend.start().state.patchRequests.isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                TestBackend.start().state.patchRequests.get(0).get("packageName"));
        assertNull(HuskarAppInit.patchRedirect);
        assertFalse(PatchProxy.proxy(new Object[0], null, HuskarAppInit.patchRedirect, true, 3559, new Class[0], Void.TYPE).isSupport);
    }
}
