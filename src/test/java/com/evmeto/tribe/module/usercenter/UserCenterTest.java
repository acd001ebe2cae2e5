/*
 * Checks the user-centre provider, which DYRouter resolves, and the Task and Widget bridge entry
 * points, each on a bare FragmentActivity host. Each test asserts what a call opens: the text of a
 * dialog, the Flutter route read back with openedFlutterPath, or the class of the activity the
 * host started. The Flutter engine is readied before every test so that routes can be read. settle
 * is called between navigations so that pending work finishes before the next step. Every bridge
 * call shares BRIDGE_ANSWER, so only what the host shows or starts decides the outcome.
 */
package com.evmeto.tribe.module.usercenter;

import static cn.dalroro.usercenter.homepage.HomepageTest.flutterEngineReady;
import static cn.dalroro.usercenter.homepage.HomepageTest.openedFlutterPath;
import static cn.dalroro.usercenter.homepage.HomepageTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dalroro.gallery.BehindGateApplication;
import cn.dalroro.gallery.TestBackend;

import com.alibaba.fastjson.JSONObject;
import com.dalroro.sdk.bridge.Widget;
import com.dranorex.api.usercenter.IModuleUserCenterProvider;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.bridge.Task;
import com.evmeto.tribe.module.usercenter.activity.NetWorkHelperActivity;
import com.evmeto.tribe.module.usercenter.activity.NetWorkSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user-centre provider and the page bridges of this area, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BehindGateApplication.class)
public class UserCenterTest {

    /**
     * Accepts every result and every error and ignores their contents, so a bridge's own answer
     * never fails a test.
     */
    private static final DYBridgeCallback BRIDGE_ANSWER = new DYBridgeCallback() {
        @Override
        public boolean onResult(JSONObject result) {
            return true;
        }

        @Override
        public boolean onError(int code, String msg) {
            return true;
        }
    };

    /**
     * Runs before each test, because openedFlutterPath can only report a route once the engine is
     * ready.
     */
    @Before
    public void flutterReady() {
        flutterEngineReady();
    }

    @Test
    public void medalDetailFromThePageBridgeLoadsTheMedal() {
        // A bare FragmentActivity, taken through setup, is enough for the bridge to attach its
        // dialog to.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", "1");
        Task.showMedalDetailDialog(host, params, BRIDGE_ANSWER);
        // Lets the medal load finish before the dialog's views are searched; without it the
        // expected text may not be there yet.
        settle();
        // Searches the latest dialog's decor view, so this holds only if the bridge really opened
        // a dialog showing the medal name for task "1".
        assertNotNull(TestBackend.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "初次穿搭"));
    }

    @Test
    public void userCenterProviderRowsAndNetworkScreens() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IModuleUserCenterProvider provider = DYRouter.getInstance().navigation(IModuleUserCenterProvider.class);
        List<View> rows = provider.getProfileViews(host);
        // The provider returns exactly two profile rows, and each one is clicked below.
        assertEquals(2, rows.size());
        rows.get(0).performClick();
        assertEquals("/userCenter/feedback", openedFlutterPath(host));
        settle();
        rows.get(1).performClick();
        // With no user signed in, the second row leads to the login route instead of its own
        // target.
        assertEquals("signed out: login first", "/userCenter/login", openedFlutterPath(host));

        // Passes a null params map. Each started activity is then taken from the host's queue with
        // getNextStartedActivity, which removes it, so the checks run in call order.
        Widget.showNetworkHelper(host, null, BRIDGE_ANSWER);
        Intent helper = shadowOf(host).getNextStartedActivity();
        assertEquals(NetWorkHelperActivity.class.getName(), helper.getComponent().getClassName());
        // Building the started activity from the captured intent checks that the screen can be
        // created and set up from what the bridge sent.
        Robolectric.buildActivity(NetWorkHelperActivity.class, helper).setup();
        Widget.showNetworkDiagnose(host, null, BRIDGE_ANSWER);
        Intent setting = shadowOf(host).getNextStartedActivity();
        assertEquals(NetWorkSettingActivity.class.getName(), setting.getComponent().getClassName());
        Robolectric.buildActivity(NetWorkSettingActivity.class, setting).setup();
    }

    @Test
    public void userCenterProviderCallsOpenWhatTheirNamesSay() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IModuleUserCenterProvider provider = DYRouter.getInstance().navigation(IModuleUserCenterProvider.class);
        // The provider's open calls are checked in the same order they are made, since each
        // getNextStartedActivity call takes the next intent off the queue.
        provider.openNetWorkHelper(host);
        assertEquals(NetWorkHelperActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        provider.openNetWorkSetting(host);
        assertEquals(NetWorkSettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Signed out, openUserInfo is sent to the login route.
        provider.openUserInfo(host);
        assertEquals("/userCenter/login", openedFlutterPath(host));
        settle();
        // Once a user is signed in, with settle on both sides, openUserCenter reaches the settings
        // route and no longer login.
        TestBackend.signIn("13800000001");
        settle();
        provider.openUserCenter(host);
        assertEquals("/userCenter/setting", openedFlutterPath(host));
    }
}
