/*
 * The launch activity, acting as the ILauncherView for LauncherPresenter. onCreate first posts
 * open-install data, then finishes at once if a launch already happened and other activities
 * remain. Otherwise it sets the layout, initializes Flutter, loads the route tables from an asset
 * into Router and FlutterPageManager while routesLoaded is false, and starts the presenter. The
 * presenter calls back into this view, which shows the privacy dialog, forwards the intent's data
 * string to ExternalLaunchDispatcher, launches home, or opens the guide or home after a short
 * delay and finishes. The static launched and routesLoaded flags are shared by every instance,
 * including the splash subclass.
 */
package cn.dalroro.university.lib.launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.bean.RoutesConfig;
import cn.dalroro.university.lib.launch.guide.GuidePageActivity;
import cn.dalroro.university.lib.launch.home.HomeActivity;
import cn.dalroro.university.lib.launch.home.PersonalInfoProtectionDialog;
import cn.dalroro.university.sdk.launch.R;

import com.alibaba.fastjson.JSON;
import com.dalroro.sdk.bridge.Router;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.manager.DYActivityManager;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.tribe.lib.util.DYSystemUiUtils;
import com.orhanobut.logger.MasterLog;
import com.dranorex.sdk.flutter.FlutterPageManager;
import com.dranorex.sdk.flutter.init.FlutterConfigInit;

public class TribeLauncherActivity extends MvpActivity implements ILauncherView {

    /**
     * 隐私弹窗是否显示
     */
    public static final String PERMISSION_DIALOG_SHOWED_KEY = "PERMISSION_DIALOG_SHOWED";

    public static PatchRedirect patchRedirect17;

    /**
     * After the guide opens, GUIDE_SHOWN is stored under this key, so later launches skip the
     * guide.
     */
    public static final String GUIDE_SHOW_KEY = "guideShowKey";
    public static final int GUIDE_SHOWN = 1;

    /**
     * Static, so it outlives each instance; only ever set to true, in onCreate.
     */
    public static boolean launched = false;

    /**
     * Guards loadRoutesConfig. It is set true even when reading or parsing fails, so a failed load
     * is not retried.
     */
    public static boolean routesLoaded = false;

    public static void start(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect17, true, 3747, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(context, TribeLauncherActivity.class);
        // A flag is added to the intent only when context is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    public ExternalLaunchDispatcher dispatcher;

    /**
     * Creates one dispatcher per activity on first use and reuses it; dispatchExternalIntent
     * builds its own instead.
     */
    private ExternalLaunchDispatcher getDispatcher() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3750, new Class[0], ExternalLaunchDispatcher.class);
        if (patchProxyResult.isSupport) {
            return (ExternalLaunchDispatcher) patchProxyResult.result;
        }
        if (dispatcher == null) {
            dispatcher = new ExternalLaunchDispatcher();
        }
        return dispatcher;
    }

    private void loadRoutesConfig(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect17, false, 3760, new Class[]{Context.class}, Void.TYPE).isSupport || routesLoaded) {
            return;
        }
        // Any exception, such as a missing asset or a missing Routes section, is only logged.
        // Assignments made before the failing step stay in place and later ones are skipped.
        try {
            //加载路由配置
            String routesContent = DYFileUtils.readAssetText(context, "DYRoutes.json");
            RoutesConfig routesBean = JSON.parseObject(routesContent, RoutesConfig.class);
            // The Flutter list and the SingleRoutes and Activity entries go to both Router and
            // FlutterPageManager, so the two hold the same tables.
            Router.nativePageList = routesBean.Routes.Native;
            Router.flutterPageList = routesBean.Routes.Flutter;
            Router.rnPageList = routesBean.Routes.ReactNative;
            Router.singlePageList = routesBean.SingleRoutes;
            Router.activityClassMap = routesBean.Activity;
            FlutterPageManager.registeredPaths = routesBean.Routes.Flutter;
            FlutterPageManager.preloadPaths = routesBean.SingleRoutes;
            FlutterPageManager.pageClassNames = routesBean.Activity;
        } catch (Exception e) {
            MasterLog.i(e);
        }
        routesLoaded = true;
    }

    /**
     * 创建LaunchPresenter对象
     *
     * @return
     */
    @NonNull
    public LauncherPresenter createLauncherPresenter() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3752, new Class[0], LauncherPresenter.class);
        return patchProxyResult.isSupport ? (LauncherPresenter) patchProxyResult.result : new LauncherPresenter();
    }

    @Override
    public void showPrivacyDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3757, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // A null dialog means there is nothing to show, so the intent is routed right away.
        Dialog privacyDialog = PersonalInfoProtectionDialog.createIfNotAccepted(this);
        if (null != privacyDialog) {
            // On dismissal initLaunch runs the whole check again and re-reads the stored flag; if
            // the flag is still unset, the dialog is requested again.
            privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 3831, new Class[]{DialogInterface.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    ((LauncherPresenter) getPresenter()).initLaunch(TribeLauncherActivity.this);
                }
            });
            privacyDialog.show();
        } else {
            ((LauncherPresenter) getPresenter()).handleIntent(getIntent());
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void jumpToMainPage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3754, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        //判断是否显示过新人引导
        StepLog.record(LauncherPresenter.TAG, "jumpToMainPage ");
        // After 500 ms on the main handler, the guide opens only when it is not marked shown and
        // LaunchConfig enables it; otherwise home starts. The launcher finishes in both cases.
        getMainHandler().postDelayed(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3832, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                //判断是否显示过新人引导
                if (DYKV.get().getInt(GUIDE_SHOW_KEY) != GUIDE_SHOWN
                        && LaunchConfig.instance.getEnabled()) {
                    //新人引导
                    Intent intent = new Intent(TribeLauncherActivity.this, GuidePageActivity.class);
                    startActivity(intent);
                    // The mark is written right after the guide starts, so the guide is not opened
                    // again on later launches.
                    DYKV.get().putInt(GUIDE_SHOW_KEY, GUIDE_SHOWN);
                } else {
                    //打开主页页面
                    HomeActivity.startHome(TribeLauncherActivity.this);
                }

                finish();
            }
        }, 500);
    }

    @Override
    public void dispatchExternalIntent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3755, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // isFinish is true, so the dispatcher finishes this launcher; a fresh dispatcher is used
        // here rather than getDispatcher().
        new ExternalLaunchDispatcher().dispatchUri(this, true, intent.getDataString());
    }

    @Override
    public void launchHomeFromExternal() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3756, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Passing true makes launchHome's finally block finish this activity whether or not home
        // already existed.
        getDispatcher().launchHome(this, true);
    }

    @Override
    public void handleOpenInstall() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3758, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        ViewModelProvider viewModelProvider = new ViewModelProvider(LaunchStoreOwner.instance);
        LaunchEventModel eventModel = viewModelProvider.get(LaunchEventModel.class);
        // OpenInstallModel carries this activity and its intent to whatever observes the shared
        // LaunchEventModel.
        eventModel.getOpenInstallEvent().postValue(new OpenInstallModel(this, getIntent()));
    }

    @Override
    public void close() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3759, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        finish();
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3752, new Class[0], MvpPresenter.class);
        // Falls back to createLauncherPresenter, which is why getPresenter() is cast to
        // LauncherPresenter throughout this class.
        return patchProxyResult.isSupport ? (MvpPresenter) patchProxyResult.result : createLauncherPresenter();
    }

    @Override
    public void initView() {
    }

    @Override
    public void setupToolBar(int isLeftBack) {
    }

    @Override
    public void bindToolbarViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutResId() {
        // Returns 0; onCreate sets the layout itself with setContentView.
        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect17, false, 3748, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        SoraActivity.skipLaunch = true;
        if (Build.VERSION.SDK_INT >= 28) {
            // On API level 28 and above the window may draw into the short-edge display cutout;
            // this is set before super.onCreate runs.
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.onCreate(savedInstanceState);

        // Open-install data is posted before the duplicate-launch check, so it is delivered even
        // when this instance finishes at once.
        handleOpenInstall();

        //已启动过且仍有其他页面时直接关闭
        if (launched && DYActivityManager.getInstance().getActivityCount() > 1) {
            finish();
            return;
        }

        launched = true;

        setContentView(R.layout.activity_launch);
        DYSystemUiUtils.setupSystemUiListeners(this);
        StepLog.record(LauncherPresenter.TAG, "onCreate");
        //初始化Flutter
        FlutterConfigInit.init(DYEnvConfig.application);

        //加载路由配置
        loadRoutesConfig(this);

        ((LauncherPresenter) getPresenter()).initLaunch(this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect17, false, 3751, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, patchRedirect17, false, 3749, new Class[]{Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        // The new intent is only passed to super; it is not routed through the presenter here.
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(requestCode), permissions, grantResults}, this, patchRedirect17, false, 3753, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupport) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 22 the launch check and the open-install posting both run again, without
        // reading grantResults.
        if (requestCode == 22) {
            StepLog.record(LauncherPresenter.TAG, "onRequestPermissionsResult ");
            ((LauncherPresenter) getPresenter()).initLaunch(this);
            handleOpenInstall();
        }
    }
}
