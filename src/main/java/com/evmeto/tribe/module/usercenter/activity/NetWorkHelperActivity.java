/*
 * Shows a static help screen for network problems with its own title bar: a back icon that
 * finishes the activity and a title set from a string resource. The base class's toolbar hooks are
 * overridden with empty bodies, so they do no setup here.
 */
package com.evmeto.tribe.module.usercenter.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.tribe.module.usercenter.R;

public class NetWorkHelperActivity extends SoraActivity {

    public static PatchRedirect patchRedirect;

    public ImageView backIcon;
    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 4319, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_work_helper);
        DYStatusBarUtil.setImmersive(getWindow(), true);
        // The immersive window lets content draw under the status bar, so the root is padded down
        // by the status bar height; below API 19 no padding is added.
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById(R.id.layout_root).setPadding(0, DYStatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }
        backIcon = findViewById(R.id.back_icon);
        titleText = findViewById(R.id.title_text);
        backIcon.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4324, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                finish();
            }
        });
        // getText returns a CharSequence, so any styling in the string resource is kept.
        titleText.setText(getText(R.string.title_activity_helper));
    }

    @Override
    public void setupToolBar(int actionBarHomeDrawable) {
    }

    @Override
    public void bindToolbarViews() {
    }
}
