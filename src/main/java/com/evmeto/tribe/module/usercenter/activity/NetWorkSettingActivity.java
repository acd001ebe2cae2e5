/*
 * Offers a button that opens the device's system settings, plus a back icon and a title. onCreate
 * sets the layout before initViews, because initViews finds views by id and needs that layout in
 * place. The settings button goes through the two static helpers: toFragmentActivity gets a
 * FragmentActivity from this activity, and jumpToSysSetting starts the settings screen from it
 * only if some activity resolves the intent.
 */
package com.evmeto.tribe.module.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.tribe.module.usercenter.R;
import com.orhanobut.logger.MasterLog;

public class NetWorkSettingActivity extends SoraActivity {

    public static PatchRedirect patchRedirect;

    public ImageView backIcon;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 3990, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_setting);
        initViews();
        DYStatusBarUtil.setImmersive(getWindow(), true);
        // Pads the root by the status bar height on API 19 and up so content sits below the
        // immersive status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById(R.id.layout_root).setPadding(0, DYStatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }
    }

    @Override
    public void setupToolBar(int actionBarHomeDrawable) {
    }

    @Override
    public void bindToolbarViews() {
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3991, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        TextView setting = findViewById(R.id.tv_network_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4006, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                // NetWorkSettingActivity.this names the outer activity; inside the listener, plain
                // this is the listener itself.
                jumpToSysSetting(toFragmentActivity(NetWorkSettingActivity.this));
            }
        });
        backIcon = findViewById(R.id.back_icon);
        titleText = findViewById(R.id.title_text);
        backIcon.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4271, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                finish();
            }
        });
        titleText.setText(getText(R.string.title_activity_net_setting));
    }

    public static void jumpToSysSetting(Context context) {
        // A static method, so the proxy gets null as the target and true where the instance
        // methods pass false.
        if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 3992, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        // A null context returns before any intent is built.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Checks for a handler first; with none, startActivity would throw
        // ActivityNotFoundException, so only a log line is written.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                // Any exception from starting the activity is logged by its message and swallowed;
                // the caller gets no sign of failure.
                context.startActivity(intent);
            } catch (Exception e) {
                MasterLog.e("jumpToSysSetting", e.getMessage());
            }
        } else {
            MasterLog.e("jumpToSysSetting", "no activity...");
        }
    }

    public static FragmentActivity toFragmentActivity(NetWorkSettingActivity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, patchRedirect, true, 3993, new Class[]{NetWorkSettingActivity.class}, FragmentActivity.class);
        if (result.isSupport) {
            return (FragmentActivity) result.result;
        }
        // Delegates to the inherited getFragmentActivity.
        return activity.getFragmentActivity();
    }
}
