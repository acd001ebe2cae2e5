/*
 * Runs the app's start-up under Robolectric with BehindGateApplication and checks what the
 * start-up tasks keep once TestBackend has answered. The first test idles TestBackend until all
 * four results exist, then checks their values. The second test reaches DidInit's private
 * device-id step by reflection, waits for the safe key in the device preferences, and checks the
 * registration in the backend state.
 */
package com.dranorex.appinit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;

import com.dranorex.api.launch.api.IModuleLaunchProvider;
import com.evmeto.init.api.config.ConfigInitTask;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.sdk.net.DYNetTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

/** The calls the start-up tasks make to the backend, and what they keep for the rest of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class StartupCallsTest {

    @Test
    public void startTasksKeepServerTimeOnlineVersionBannersAndConfigs() {
        IModuleLaunchProvider launch = DYRouter.getInstance().navigation(IModuleLaunchProvider.class);
        // One combined condition makes the assertions run only after every start-up call has
        // answered; the last term waits until getDiffTime no longer returns NO_DIFF_TIME.
        TestBackend.idleUntil(() -> launch.getOnlineVersionDetail() != null
                && DYKV.getDefault().getString(BannerResourceInit.bannerKey, null) != null
                && ConfigInitTask.getConfig("common") != null
                && DYNetTime.getDiffTime() != DYNetTime.NO_DIFF_TIME);
        assertEquals("1", launch.getOnlineVersionDetail().getHomeRankEnable());
        assertTrue(DYKV.getDefault().getString(BannerResourceInit.bannerKey, null).contains("推荐"));
        assertNotNull(ConfigInitTask.getConfig("common"));
        // The backend answers from the same process, so the difference between server and local
        // time is expected to be at most 1 either way.
        assertTrue(Math.abs(DYNetTime.getDiffTime()) <= 1);
    }

    /**
     * The device-id steps that DidInit runs behind its integrity checks (which a test host's app
     * does not pass): a device id is made, registered with the server, and the server's safe key
     * is kept.
     */
    @Test
    public void deviceIdIsRegisteredAndTheSafeKeyKept() throws Exception {
        // initDeviceId is private, so it is reached by reflection and invoked on a fresh DidInit
        // with the Robolectric application as its Context.
        Method initDeviceId = DidInit.class.getDeclaredMethod("initDeviceId", Context.class);
        initDeviceId.setAccessible(true);
        initDeviceId.invoke(new DidInit(), RuntimeEnvironment.getApplication());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(DidInit.devicePrefsName, Context.MODE_PRIVATE);
        // Registration answers asynchronously, so the test idles until the safe key has been
        // written to the preferences file that DidInit names.
        TestBackend.idleUntil(() -> prefs.getString(DidInit.safeKeyKey, null) != null);
        assertNotNull(prefs.getString(DidInit.safeKeyKey, null));
        // start() hands back the running backend, and its safeIdByClientId map should hold exactly
        // the one client registered above.
        assertEquals(1, TestBackend.start().state.safeIdByClientId.size());
    }
}
