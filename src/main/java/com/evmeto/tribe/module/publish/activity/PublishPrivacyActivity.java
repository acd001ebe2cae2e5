/*
 * Shows a privacy-selection screen for publishing. A caller starts it through launchForResult, so
 * the caller's onActivityResult receives whatever result the screen sets under the given request
 * code. onCreate inflates activity_publish_privacy, switches the status bar to light mode and
 * pushes the layout root below the status bar. The toolbar hooks from SoraActivity are overridden
 * with empty bodies, so no toolbar setup happens here.
 */
package com.evmeto.tribe.module.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.tribe.module.publish.R;

public class PublishPrivacyActivity extends SoraActivity {

    public static PatchRedirect patchRedirect59;

    public static void launchForResult(Activity activity,int requestCode) {
        // When PatchProxy.proxy reports isSupport, the method returns at once and no activity is
        // started; the same guard opens every method in these files.
        if (PatchProxy.proxy(new Object[]{activity, new Integer(requestCode)}, null, patchRedirect59, true, 4472, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(activity, PublishPrivacyActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void setupToolBar(int viewId) {

    }

    @Override
    public void bindToolbarViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect59, false, 4473, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById call below, or the root lookup would find
        // no view.
        setContentView(R.layout.activity_publish_privacy);
        DYStatusBarUtil.setStatusBarLightMode(getWindow(), true);

        // The root's top padding is set from DYStatusBarUtil.getStatusBarHeight only on API 19 and above; older
        // versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT >= 19) {
            findViewById(R.id.publish_privacy_select_root).setPadding(0, DYStatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }
    }


}
