/*
 * Hosts the Flutter login flow in an Android activity and closes itself when the user SDK reports
 * that login has finished. onCreate registers a MyUserStateInterface with UserKit and starts
 * QuickLoginHelper; onDestroy undoes both, so the listener and helper are tied to this activity's
 * lifetime. Results from other activities go to the Flutter host and then to UMShareAPI.
 */
package com.evmeto.tribe.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.sdk.user.UserKit;
import com.evmeto.sdk.user.callback.DefaultUserStateInterface;
import com.evmeto.sdk.user.verify.QuickLoginHelper;
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * @describe flutter-android混合开发，登录容器activity
 */
public class FlutterLoginActivity extends CustomFlutterActivity {

    public static PatchRedirect patchRedirect;

    /**
     * Kept in a field because onDestroy must pass removeUserStateListener the same instance that
     * onCreate added.
     */
    public MyUserStateInterface userStateListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 4273, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Registered only after super.onCreate, so no callback from this listener can reach finish
        // before the activity is created.
        userStateListener = new MyUserStateInterface();
        UserKit.addUserStateListener(userStateListener);
        QuickLoginHelper.getInstance().init(this);
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4275, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onResume();
        UserKit.onActivityResume();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4276, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        UserKit.onActivityDestroy();
        UserKit.removeUserStateListener(userStateListener);
        QuickLoginHelper.getInstance().destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 4274, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the Flutter host through super first, then UMShareAPI gets the same
        // request code, result code and data.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inner, non-static class, so finish and overridePendingTransition act on the enclosing
     * login activity.
     */
    public class MyUserStateInterface extends DefaultUserStateInterface {

        public static PatchRedirect patchRedirect;

        @Override
        public void onLoginFinish(boolean logOn) {
            if (PatchProxy.proxy(new Object[]{new Byte(logOn ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4308, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            super.onLoginFinish(logOn);
            // A successful login closes the screen 50 ms later through a new Handler; an
            // unsuccessful one closes it at once. In both branches overridePendingTransition(0, 0)
            // suppresses the exit animation.
            if (logOn) {
                new Handler().postDelayed(new Runnable() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3955, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }, 50);
            } else {
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }
}
