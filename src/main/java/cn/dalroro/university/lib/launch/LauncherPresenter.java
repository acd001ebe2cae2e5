/*
 * Decides where a launch goes. initLaunch checks a stored privacy flag. If the flag is set, it
 * posts tab 0 on the shared LaunchEventModel and inspects the intent's data URI; otherwise it asks
 * the view to show the privacy dialog. With no data the view jumps to the main page. The
 * "university" scheme leads to external dispatch, one other scheme to launching home from outside,
 * and any other scheme to the main page. Each view call is skipped when no view is attached.
 */
package cn.dalroro.university.lib.launch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.home.PersonalInfoProtectionDialog;

import com.evmeto.lib.dylog.DYLogSdk;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.orhanobut.logger.MasterLog;

public class LauncherPresenter extends MvpBasePresenter<ILauncherView> {
    public static PatchRedirect patchRedirect;

    public static final String UNIVERSITY_SCHEME = "university";
    public static final String TAG = "LauncherPresenter";

    public static String pendingRoute;

    private void checkPermissionAndRoute(Activity context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3795, new Class[]{Activity.class}, Void.TYPE).isSupport) {
            return;
        }

        // The flag defaults to false, so a run with nothing stored shows the privacy dialog
        // instead of routing.
        if (DYKV.get().getBoolean(PersonalInfoProtectionDialog.personalInfoProtectionDialogStart, false)) {
            handleIntent(context.getIntent());
        } else if (isViewAttached()) {
            getView().showPrivacyDialog();
        }
    }

    /**
     * 判断是否已经有权限
     */
    public boolean hasStoragePermission(Activity context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3799, new Class[]{Activity.class}, Boolean.TYPE);
        if (patchProxyResult.isSupport) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Uses request code 22, the same code that
        // TribeLauncherActivity.onRequestPermissionsResult checks before relaunching.
        return DYPermissionUtils.hasPermissions(context, 22);
    }

    /**
     * 初始化启动创建
     */
    public void initLaunch(Activity context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3794, new Class[]{Activity.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.d(TAG, "start init");
        checkPermissionAndRoute(context);
    }

    /**
     * 处理跳转 选择和 data 分发
     */
    public void handleIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, patchRedirect, false, 3796, new Class[]{Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        ViewModelProvider viewModelProvider = new ViewModelProvider(LaunchStoreOwner.instance);
        LaunchEventModel eventModel = viewModelProvider.get(LaunchEventModel.class);
        // Tab 0 is posted before routing, on every intent handled here.
        eventModel.getTabSelectEvent().postValue(0);
        dispatchActivity(intent);
    }

    private void dispatchActivity(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, patchRedirect, false, 3797, new Class[]{Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        MasterLog.d("disPatchActivity start");
        // A null intent, or one without a data URI, is treated as a plain launch.
        if (intent == null || intent.getData() == null) {
            if (isViewAttached()) {
                getView().jumpToMainPage();
            }
        } else {
            dispatchUri(intent);
        }
    }

    private void dispatchUri(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, patchRedirect, false, 3798, new Class[]{Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        Uri uri = intent.getData();
        String scheme = uri.getScheme();
        DYLogSdk.info(TAG, "uri:" + uri);
        // TextUtils.equals accepts a null scheme, and such a URI falls through to the last branch
        // and the main page.
        if (TextUtils.equals(scheme, UNIVERSITY_SCHEME)) {
            if (isViewAttached()) {
                getView().dispatchExternalIntent();
            }
        } else if (TextUtils.equals(scheme, "mtd3uu")) {
            if (isViewAttached()) {
                getView().launchHomeFromExternal();
            }
        } else {
            if (isViewAttached()) {
                getView().jumpToMainPage();
            }
        }
    }
}
