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
}
