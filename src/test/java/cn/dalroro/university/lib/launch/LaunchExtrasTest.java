/*
 * Robolectric tests drive the launch module's side paths against a local test backend: link
 * dispatch from home and from the splash launcher, the update check and download service, the hot
 * patch lookup, the report, feedback and invite code screens, and the crash handler. Most tests
 * open home through openHome. It sets SoraActivity.skipLaunch and calls TestBackend.flutterReady
 * before building the activity. Server-side data such as latestRelease, reports and feedbacks is
 * written and read through TestBackend.start().state. The main looper is moved with
 * TestBackend.idle or idleUntil so that posted work and network answers arrive before each
 * assertion.
 */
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
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.base.SoraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.dalroro.university.module.usercenter.authority.feedback.FeedbackActivity;
import cn.dalroro.university.module.usercenter.authority.report.ReportActivity;

import com.dranorex.appinit.CrashHandler;
import com.evmeto.tribe.module.usercenter.R;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.dalroro.university.lib.launch.api.MLaunchApi;

import com.evmeto.sdk.net.ServiceGenerator;

/** Links that open the app, install attribution and the update check of the launch module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class LaunchExtrasTest {

    /** Home as the app shows it once the launcher has run and the Flutter side listens. */
    private static HomeActivity openHome() {
        // A null intent builds home as if it were started with no link or extras, and get returns
        // the activity after setup has taken it to the resumed state.
        return openHome(null).get();
    }

    private static ActivityController<HomeActivity> openHome(Intent intent) {
        // The static skipLaunch flag and flutterReady are both set before the activity is built,
        // which gives the state the Javadoc describes, where the launcher has run and Flutter
        // listens.
        SoraActivity.skipLaunch = true;
        TestBackend.flutterReady();
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    @Test
    public void aLinkRouteOnHomeOpensItsPageAndALinkWithoutRouteIsNotRouted() {
        HomeActivity home = openHome();
        ExternalLaunchDispatcher dispatcher = new ExternalLaunchDispatcher();

        // A link with no route query parameter returns false. The idle lets any start that was
        // posted run before the check that nothing was started.
        assertFalse(dispatcher.dispatchUri(home, false, "university://open"));
        TestBackend.idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        // With route=topic the dispatcher returns true, and the started intent carries the path
        // /home/topic in EXTRA_URL; topicId and name do not change that extra.
        assertTrue(dispatcher.dispatchUri(home, false, "university://open?route=topic&topicId=5&name=coats"));
        TestBackend.idle();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("/home/topic", page.getStringExtra(DYFlutterActivity.EXTRA_URL));
    }

    /** A link that starts the app opens its page once, also when home is created again (phone turned). */
    @Test
    public void aLinkOpensItsPageOnceAlsoWhenHomeIsCreatedAgain() {
        // Storing the privacy consent as already given lets the splash launcher go straight to
        // home instead of showing the consent dialog.
        DYKV.getDefault().putBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("university://open?route=topic&topicId=77&name=t"));
        // The intent the launcher started is reused to build home, so home gets the link exactly
        // as the launcher forwarded it.
        Intent toHome = shadowOf(Robolectric.buildActivity(TribeSplashLauncherActivity.class, link).setup().get())
                .getNextStartedActivity();
        ActivityController<HomeActivity> home = openHome(toHome);
        // The test waits until splashView is GONE both before and after recreate, which gives each
        // home instance time to act on the link.
        TestBackend.idleUntil(() -> home.get().splashView.getVisibility() == View.GONE);
        // recreate destroys the activity and builds it again with the same intent, as a rotation
        // does, so the link is still present in the new instance.
        home.recreate();
        TestBackend.idleUntil(() -> home.get().splashView.getVisibility() == View.GONE);
        // Every queued started intent is drained and only those whose EXTRA_URL is /home/topic are
        // counted; a count of exactly 1 shows the page opened once across both instances.
        int pages = 0;
        for (Intent started; (started = shadowOf(home.get()).getNextStartedActivity()) != null; ) {
            pages += "/home/topic".equals(started.getStringExtra(DYFlutterActivity.EXTRA_URL)) ? 1 : 0;
        }
        assertEquals(1, pages);
    }

    @Test
    public void aWakeUpLinkKeepsTheSharedContent() {
        DYKV.getDefault().putBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, true);
        // The mtd3uu scheme with route=contentDetail carries contentId=c42, which must end up
        // under OpenInstallUtils.CONTENT_ID_KEY in the default DYKV store.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mtd3uu://open?route=contentDetail&contentId=c42&shareId=s1"));
        Robolectric.buildActivity(TribeSplashLauncherActivity.class, link).setup();
        // The value is not yet stored when setup returns, so the store is polled until the key
        // appears.
        TestBackend.idleUntil(() -> DYKV.getDefault().getString(OpenInstallUtils.CONTENT_ID_KEY, null) != null);
        assertEquals("c42", DYKV.getDefault().getString(OpenInstallUtils.CONTENT_ID_KEY, null));
    }

    @Test
    public void aNewerReleaseOnTheServerShowsTheUpdateDialogOnHome() {
        // versionCode 2 is what makes the server's release newer, and versionName is the text the
        // dialog must show.
        TestBackend.start().state.latestRelease.put("versionCode", "2");
        TestBackend.start().state.latestRelease.put("versionName", "1.1.0");
        // fileUrl points back at the test backend, so any fetch stays local.
        TestBackend.start().state.latestRelease.put("fileUrl", TestBackend.start().url() + "/app.apk");
        try {
            openHome();
            // The dialog appears only after the check's answer comes back, so the looper is driven
            // until the latest dialog is an UpdateDialog.
            TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UpdateDialog);
            assertTrue(((UpdateDialog) dialog).versionText.getText().toString().contains("1.1.0"));
        } finally {
            // Restoring versionCode 1 in finally keeps the newer release from staying on the
            // backend when an assertion above fails.
            TestBackend.start().state.latestRelease.put("versionCode", "1");
        }
    }

    /** A link that is not a hierarchical URI opens home and is not routed; home survives it. */
    @Test
    public void aMalformedLinkOpensHomeWithoutRouting() {
        DYKV.getDefault().putBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, true);
        // "university:open" has no "//" after the scheme, so Uri.parse gives an opaque URI, and
        // Android's query parameter getters throw UnsupportedOperationException on such a URI. The
        // test shows the launcher still forwards this link to home.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("university:open?route=topic&topicId=5"));
        Intent toHome = shadowOf(Robolectric.buildActivity(TribeSplashLauncherActivity.class, link).setup().get())
                .getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        // openHome is called here only to set skipLaunch and flutterReady; the home it returns is
        // not used.
        openHome();
        // This second home is built with the forwarded intent and must start nothing.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        TestBackend.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        // A route key with no "=" and no value is not dispatched.
        assertFalse(new ExternalLaunchDispatcher().dispatchUri(home, false, "university://open?route"));
        // A WeChat message hands over a bare query, whose parts may have no "="
        assertTrue(new ExternalLaunchDispatcher().dispatchUri(home, false, "open&route=topic&topicId=5"));
    }

    /**
     * Builds a download URL on the backend's file route, where the name query parameter picks the
     * file; MediaRoutes.content(name) is the body served, as the silent update test compares.
     */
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
        // needUpdate is set next to the newer versionCode, and fileUrl uses apkUrl so this first
        // download finds a real file.
        TestBackend.start().state.latestRelease.put("versionCode", "2");
        TestBackend.start().state.latestRelease.put("versionName", "1.1.0");
        TestBackend.start().state.latestRelease.put("needUpdate", "1");
        TestBackend.start().state.latestRelease.put("fileUrl", apkUrl("update.apk"));
        // The service is created by hand and registered for bindService, so the dialog's bind to
        // DownloadService gets this instance's binder, and the test can read retryCount,
        // notificationId and downloading from it.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.binder);
        HomeActivity home = openHome();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ((UpdateDialog) ShadowDialog.getLatestDialog()).updateButton.performClick();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The install intent is started on the application, not on home, so the application's
        // shadow is polled with peek, which leaves the intent queued for the get on the next line.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must get a package-archive view intent whose data uses the app's provider
        // authority.
        assertEquals("cn.dalroro.gallery.provider", install.getData().getAuthority());

        // The backend does not serve this path, so every attempt fails and the retry path runs.
        service.binder.startDownload(TestBackend.start().url() + "/v1/media/missing.apk", home);
        // Each retry waits RETRY_DELAY_MS on the main looper's clock, which idle moves by 50 ms.
        for (int i = 0; i < 300 && (service.retryCount < DownloadService.MAX_RETRY_COUNT || service.binder.downloading); i++) {
            // The loop stops once retryCount has reached MAX_RETRY_COUNT and downloading is false,
            // or after 300 idles, so a stuck service fails the assertions instead of hanging.
            TestBackend.idle();
        }
        // One extra idle lets work posted by the last failure run before the checks.
        TestBackend.idle();
        assertEquals(DownloadService.MAX_RETRY_COUNT, service.retryCount);
        // The failure notification is looked up by the service's notificationId and its ticker
        // text is compared with the failure string.
        assertEquals("嗨咩下载失败", String.valueOf(shadowOf(notifications).getNotification(service.notificationId).tickerText));
    }

    /**
     * A silent update downloads on its own; a downloaded file whose md5 differs from the server's
     * is fetched again; a matching one offers install, at most once a day.
     */
    @Test
    public void aSilentUpdateDownloadsRefetchesOnMd5MismatchAndOffersInstallOncePerDay() throws Exception {
        // silence=1 asks for a download with no dialog. A fileMd5 of "0" cannot equal a
        // 32-character hex digest, so no downloaded file counts as verified yet.
        TestBackend.start().state.latestRelease.put("versionCode", "2");
        TestBackend.start().state.latestRelease.put("needUpdate", "1");
        TestBackend.start().state.latestRelease.put("silence", "1");
        TestBackend.start().state.latestRelease.put("fileUrl", apkUrl("silent.apk"));
        TestBackend.start().state.latestRelease.put("fileMd5", "0");
        HomeActivity home = openHome();
        // The silent download keeps the file in the "silence" folder, named from the url's path.
        java.io.File file = new java.io.File(new java.io.File(DYFileUtils.getDownloadDir(), "silence"), "file");
        // The file appearing shows the silent download ran; no UpdateDialog may be showing at that
        // point.
        TestBackend.idleUntil(file::isFile);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // Overwriting the file with 8 bytes makes its md5 differ from the server's. The next check
        // must fetch the file again, and a length over 100 shows that the real content has
        // replaced it.
        java.nio.file.Files.write(file.toPath(), "tampered".getBytes());
        AppVersionManager.getInstance().checkUpdate(home);
        TestBackend.idleUntil(() -> file.length() > 100);
        // The refetched file must match, byte for byte, the body the backend serves for
        // silent.apk.
        assertEquals(MediaRoutes.content("silent.apk"), new String(java.nio.file.Files.readAllBytes(file.toPath())));

        // The server's md5 now matches the local file, so a check can offer install without
        // downloading again.
        TestBackend.start().state.latestRelease.put("fileMd5", DYMD5Utils.getFileMD5(file));
        // An update_dialog_show_time of now means the dialog was already shown today. Ten idles
        // give the check time to show it, and it must not.
        DYKV.getInstance().putLong("update_dialog_show_time", System.currentTimeMillis());
        AppVersionManager.getInstance().checkUpdate(home);
        for (int i = 0; i < 10; i++) {
            TestBackend.idle();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // Moving that time back 24 hours (86,400,000 ms) lets the next check show the dialog,
        // which is the once-a-day rule.
        DYKV.getInstance().putLong("update_dialog_show_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        AppVersionManager.getInstance().checkUpdate(home);
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The start asks the backend for a hot patch; none is served, so no method is redirected. */
    @Test
    public void theStartAsksForAHotPatchAndNoneLoads() {
        // The patch request is sent during the application's start, so the test only waits for the
        // backend to record it and then reads its packageName field.
        TestBackend.idleUntil(() -> !TestBackend.start().state.patchRequests.isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                TestBackend.start().state.patchRequests.get(0).get("packageName"));
        // With no patch served, patchRedirect stays null and PatchProxy reports isSupport false.
        assertNull(HuskarAppInit.patchRedirect);
        assertFalse(PatchProxy.proxy(new Object[0], null, HuskarAppInit.patchRedirect, true, 3559, new Class[0], Void.TYPE).isSupport);
    }
    /**
     * The native report screen, started with its target: no category sends nothing; a category
     * sends the report to the backend and closes the screen.
     */
    @Test
    public void theReportScreenNeedsACategoryThenSubmitsAndCloses() {
        // Signing in with this phone number makes that account the current user, and the report's
        // uid 10001 is later checked against it.
        TestBackend.signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra(ReportActivity.keyAuthor, "Ann").putExtra(ReportActivity.keyType, 2)
                .putExtra(ReportActivity.keyReportId, "10002");
        SoraActivity.skipLaunch = true;
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Submitting with no category checked must only show the category prompt toast.
        report.findViewById(R.id.report_report_button).performClick();
        assertEquals("请选择举报类别", ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.report_radio_button_2)).setChecked(true);
        ((RadioButton) report.findViewById(R.id.report_radio_button_5)).setChecked(true);
        ((EditText) report.findViewById(R.id.report_detail_edit)).setText("spam");
        // Two radio buttons were checked, and a type of 5 in the sent report shows that the last
        // one checked is the one sent.
        report.findViewById(R.id.report_report_button).performClick();
        TestBackend.idleUntil(report::isFinishing);
        assertTrue(report.isFinishing());
        // The newest entry in the backend's reports list is read. targetType and targetValue come
        // from the keyType and keyReportId extras, and uid comes from the signed-in user, not from
        // keyAuthor.
        com.alibaba.fastjson.JSONObject sent = TestBackend.start().state.reports.get(TestBackend.start().state.reports.size() - 1);
        assertEquals("10001", sent.getString("uid"));
        assertEquals(5, sent.getIntValue("type"));
        assertEquals(2, sent.getIntValue("targetType"));
        assertEquals("10002", sent.getString("targetValue"));
        assertEquals("spam", sent.getString("reason"));
    }

    /**
     * The native feedback screen: submit is enabled by a type and five characters; a picked image
     * is uploaded first and its url goes with the feedback.
     */
    @Test
    public void theFeedbackScreenUploadsThePickedImageAndSubmits() throws Exception {
        TestBackend.signIn("13800000001");
        SoraActivity.skipLaunch = true;
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With a type chosen, the four-character text "abcd" leaves submit disabled. Ten
        // characters plus a contact enable it.
        View submit = feedback.findViewById(R.id.feedback_submit);
        ((RadioButton) feedback.findViewById(R.id.feedback_radio_button_3)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.feedback_edit_text)).setText("abcd");
        assertFalse(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.feedback_edit_text)).setText("it crashes");
        ((EditText) feedback.findViewById(R.id.feedback_contact_information_edit)).setText("a@b.c");
        assertTrue(submit.isEnabled());

        feedback.findViewById(R.id.feedback_image_view).performClick();
        // The picker intent is the one the image view started; replying to it is how the screen
        // learns which file was picked.
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        java.io.File image = java.io.File.createTempFile("shot", ".jpg");
        java.nio.file.Files.write(image.toPath(), "jpeg bytes".getBytes());
        ImageItem item = new ImageItem();
        item.path = image.getAbsolutePath();
        java.util.ArrayList<ImageItem> items = new java.util.ArrayList<>();
        items.add(item);
        // receiveResult delivers the reply to that intent, with the picked items under
        // extra_result_items.
        shadowOf(feedback).receiveResult(picker, 2004, new Intent().putExtra("extra_result_items", items));
        submit.performClick();
        // The image is uploaded before the feedback is sent, so the looper is driven until the
        // screen is finishing.
        TestBackend.idleUntil(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        com.alibaba.fastjson.JSONObject sent = TestBackend.start().state.feedbacks.get(TestBackend.start().state.feedbacks.size() - 1);
        // The third radio button's type is sent as a text label, not as an index.
        assertEquals("闪退卡顿", sent.getString("type"));
        assertEquals("it crashes", sent.getString("content"));
        assertEquals("a@b.c", sent.getString("contact"));
        // images must be a URL on the test backend, which shows the upload's answer is sent in
        // place of the local path.
        assertTrue(sent.getString("images"), sent.getString("images").startsWith(TestBackend.start().url()));
    }

    /**
     * A crash on any thread reaches the handler the start installs: it shows the code's toast and
     * logs the crash report with the app's version.
     */
    @Test
    public void anUncaughtExceptionShowsTheToastAndLogsTheReport() throws Exception {
        // The start installs CrashHandler as the default handler, so an exception on a new thread
        // with no handler of its own reaches it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // The toast does not exist yet when start returns, so the test polls for it.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("很抱歉,程序出现异常,即将退出.", ShadowToast.getTextOfLatestToast());
        // join waits until the crashing thread has ended, so the handler's work on that thread is
        // done before the log is read.
        crashing.join();
        // The first CrashHandler log entry holds the report, with versionName and the exception's
        // type and message.
        String report = ShadowLog.getLogsForTag("CrashHandler").get(0).msg;
        assertTrue(report, report.contains("versionName=") && report.contains("IllegalStateException: boom"));
    }

    /** The invite code typed in the dialog, as a host shows it, is checked by the server. */
    @Test
    public void anInviteCodeFromTheDialogIsVerifiedByTheServer() {
        // Registering GALLERY7 on the backend makes that code valid.
        TestBackend.start().state.inviteCodes.add("GALLERY7");
        java.util.List<String> answers = new java.util.ArrayList<>();
        // A bare Activity hosts the dialog, as any host would show it.
        CodeDialog dialog = new CodeDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        dialog.setEventCallBack(new CodeDialog.EventCallBack() {
            @Override
            public void onConfirm(String confirmedCode) {
                // Both success and error are added to answers, so the wait below ends either way,
                // and the JSON parse then tells them apart.
                ServiceGenerator.create(MLaunchApi.class).verifyInviteCode(confirmedCode)
                        .subscribe(answers::add, e -> answers.add(String.valueOf(e)));
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        // Confirming with an empty field shows the enter-code toast and keeps the dialog open.
        dialog.findViewById(cn.dalroro.university.sdk.launch.R.id.positive_btn).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(cn.dalroro.university.sdk.launch.R.id.idle_price_edit)).setText("GALLERY7");
        // With a code entered, confirm closes the dialog and hands the code to onConfirm.
        dialog.findViewById(cn.dalroro.university.sdk.launch.R.id.positive_btn).performClick();
        assertFalse(dialog.isShowing());
        TestBackend.idleUntil(() -> !answers.isEmpty());
        // The server's answer for a registered code carries code 0.
        assertEquals(0, com.alibaba.fastjson.JSON.parseObject(answers.get(0)).getIntValue("code"));
    }
}
