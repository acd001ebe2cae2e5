/*
 * Debug settings screen that shows login state and build time. It lets a tester pick the run mode,
 * the applet environment and an IM chat flag, and each choice is persisted to the private
 * "DebugSp" shared preferences. onCreate first reflects the stored values in the widgets and only
 * then attaches listeners, so the initial check() and setChecked() calls do not fire them.
 * Run-mode, IM-switch and release-applet changes end with a delayed System.exit(0). The trunk and
 * live applet choices instead call a Config method and keep the process running.
 */
package com.dranorex.module.home.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.module.home.R;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.sdk.user.UserKit;
import com.umeng.socialize.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugSetActivity extends AppCompatActivity {
    public static PatchRedirect patchRedirect;
    /**
     * Kept as fields so the anonymous listeners can post their delayed exit on these views.
     */
    public RadioGroup devEnvironmentGroup;
    public static final String DEBUG_ENVIRONMENTAL_KEY = "DEBUG_ENVIRONMENTAL";
    public RadioGroup weixinAppletsGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the proxy reports isSupport, this returns before super.onCreate, so none of the
        // setup below runs.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 273, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_set);
        devEnvironmentGroup = (RadioGroup) findViewById(R.id.change_dev_environment_group);
        weixinAppletsGroup = findViewById(R.id.change_weixin_applets_group);

        TextView testLoginState = (TextView) findViewById(R.id.test_login_state);
        // The label shows a logged-in or logged-out text taken from UserInfoManager at creation
        // time; it is not refreshed afterwards.
        if (UserInfoManager.getInstance().isLogin()) {
            testLoginState.setText("已登录");
        } else {
            testLoginState.setText("未登录");
        }

        final SharedPreferences preferences = DYEnvConfig.application.getSharedPreferences("DebugSp", Context.MODE_PRIVATE);
        // Stored mode 3 checks trunk and 1 checks live (1 is also the default when unset). Any
        // other value, including the 0 written for release, checks release.
        int mode = preferences.getInt("run_mode", 1);
        if (mode == 3) {
            devEnvironmentGroup.check(R.id.trunk);
        } else if (mode == 1) {
            devEnvironmentGroup.check(R.id.live);
        } else {
            devEnvironmentGroup.check(R.id.release);
        }

        // Applet value 0 (also the default) checks release, 1 checks trunk and 2 checks live; any
        // other stored value leaves the group with nothing checked.
        int appletsVersion = preferences.getInt("weixin_applets", 0);
        if (appletsVersion == 0) {
            weixinAppletsGroup.check(R.id.change_weixin_applets_release);
        } else if (appletsVersion == 1) {
            weixinAppletsGroup.check(R.id.change_weixin_applets_trunk);
        } else if (appletsVersion == 2) {
            weixinAppletsGroup.check(R.id.change_weixin_applets_live);
        }

        weixinAppletsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (PatchProxy.proxy(new Object[]{radioGroup, new Integer(checkedId)}, this, patchRedirect, false, 470, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                if (checkedId == R.id.change_weixin_applets_release) {
                    // apply() updates the in-memory value at once and writes to disk in the
                    // background. The exit below waits 1000 ms after it, and the toast tells the
                    // user the app will close after one second.
                    preferences.edit().putInt("weixin_applets", 0).apply();
                    ToastUtils.showToast("微信小程序切换到正式环境，1秒后关闭APP,再打开即可");
                    // Exit the process so the new setting is used on the next launch
                    weixinAppletsGroup.postDelayed(new Runnable() {
                        public static PatchRedirect patchRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 543, new Class[0], Void.TYPE).isSupport) {
                                return;
                            }
                            System.exit(0);
                        }
                    }, 1000);
                } else if (checkedId == R.id.change_weixin_applets_trunk) {
                    // Trunk and live store the choice and call into Config straight away without
                    // exiting, unlike release.
                    preferences.edit().putInt("weixin_applets", 1).apply();
                    Config.setMiniPreView();
                } else if (checkedId == R.id.change_weixin_applets_live) {
                    preferences.edit().putInt("weixin_applets", 2).apply();
                    Config.setMiniTest();
                }
            }
        });

        devEnvironmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (PatchProxy.proxy(new Object[]{radioGroup, new Integer(checkedId)}, this, patchRedirect, false, 342, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }

                // Starts at 0, so any id other than trunk or live, that is release, stores 0,
                // which onCreate maps back to the release button.
                int runMode = 0;
                if (checkedId == R.id.trunk) {
                    runMode = 3;
                } else if (checkedId == R.id.live) {
                    runMode = 1;
                }
                preferences.edit().putInt("run_mode", runMode).apply();
                // Logout runs immediately; only the process exit is delayed, by 500 ms.
                UserKit.logout();
                devEnvironmentGroup.postDelayed(new Runnable() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 461, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        System.exit(0);
                    }
                }, 500);
            }
        });

        final Switch imChatSwitch = (Switch) findViewById(R.id.im_chat_switch);
        // Defaults to true when no value has been stored yet.
        boolean isVoiceTypeChat = preferences.getBoolean("im_chat_switch", true);
        imChatSwitch.setChecked(isVoiceTypeChat);
        imChatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (PatchProxy.proxy(new Object[]{compoundButton, new Byte(isChecked ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 370, new Class[]{CompoundButton.class, Boolean.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                // Both branches store isChecked as is; they differ only in the boolean written.
                if (isChecked) {
                    preferences.edit().putBoolean("im_chat_switch", true).apply();
                } else {
                    preferences.edit().putBoolean("im_chat_switch", false).apply();
                }
                // Exits 500 ms later, as the run-mode change does.
                imChatSwitch.postDelayed(new Runnable() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 407, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        System.exit(0);
                    }
                }, 500);
            }
        });
        TextView buildTime = (TextView) findViewById(R.id.build_time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The build time is treated as milliseconds since the epoch and formatted in the device's
        // default time zone.
        String buildTimeStr = sdf.format(new Date(Long.valueOf(DYEnvConfig.buildTime)));
        buildTime.setText(buildTimeStr);
    }
}
