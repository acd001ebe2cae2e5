/*
 * Hosts the home screen. onCreate sets SVGA config, inflates the layout, puts a HomeFragment in
 * fragment_home, and keeps a mask and an SVGA splash over it. The mask is hidden after 500 ms and
 * the splash after 2000 ms. Routing of the launch intent, the update check and tab-select code 8
 * all wait for the splash to go. It also observes the H5 event of the shared LaunchEventModel in
 * LaunchStoreOwner's store and passes each non-null link to the push provider when one is found.
 * onNewIntent routes later intents at once.
 */
package cn.dalroro.university.lib.launch.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.ExternalLaunchDispatcher;
import cn.dalroro.university.lib.launch.H5Model;
import cn.dalroro.university.lib.launch.LaunchEventModel;
import cn.dalroro.university.lib.launch.LaunchStoreOwner;
import cn.dalroro.university.lib.launch.svga.SplashSVGAView;
import cn.dalroro.university.lib.launch.update.AppVersionManager;
import cn.dalroro.university.push.provider.IPushProvider;
import cn.dalroro.university.sdk.launch.R;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.svga.util.SVGAConfig;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

import java.io.File;

public class HomeActivity extends SoraActivity {
    public static PatchRedirect patchRedirect20;
    public SplashSVGAView splashView;
    /**
     * Static, so it is shared by every instance. It is true from the start of onCreate until
     * onDestroy, and one destroyed instance clears it even if another is alive.
     */
    public static boolean isCreated;
    public FrameLayout maskLayout;

    /**
     * Non-Activity contexts such as an application context need FLAG_ACTIVITY_NEW_TASK, since
     * Android refuses to start an activity from them without a task.
     */
    public static void startHome(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, patchRedirect20, true, 3870, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setupToolBar(int titlePosition) {
    }

    @Override
    public void bindToolbarViews() {
    }

    /**
     * Back sends the whole task to the background instead of finishing home. With false, this only
     * happens when this activity is the root of its task.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect20, false, 3871, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        moveTaskToBack(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect20, false, 3873, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        isCreated = true;
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // SVGAConfig is static, so it is filled in before setContentView inflates the layout
        // holding the splash view.
        initSvga();
        setContentView(R.layout.activity_home);
        this.maskLayout = (FrameLayout) findViewById(R.id.fragment_home_mask);
        this.splashView = (SplashSVGAView) findViewById(R.id.splash_svga);
        setSlideBackEnabled(false);
        // A link's route other than home reaches the route dispatcher that push messages use, once:
        // the event is cleared, and home's own copy of the link (its external intent) is not routed
        // again
        new ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel.class).getH5Event().observe(this, new Observer<H5Model>() {
            @Override
            public void onChanged(H5Model model) {
                IPushProvider pushProvider = DYRouter.getInstance().navigation(IPushProvider.class);
                if (model != null && pushProvider != null) {
                    pushProvider.registerPush(model.getDispatchType(), model.getMap(), "link", model.getContext(), "");
                    // setValue clears the event at once; the resulting null reaches this observer
                    // and the check above skips it. LiveData replays its last value to new or
                    // reactivated observers, so an uncleared link would be routed again.
                    new ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel.class).getH5Event().setValue(null);
                    getIntent().removeExtra("key_intent_form_external");
                }
            }
        });
        DYStatusBarUtil.setStatusBarLightMode(getWindow(), true);
        // commitAllowingStateLoss does not throw if state was already saved, at the cost of the
        // transaction being lost if the activity is then restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_home, HomeFragment.newInstance()).commitAllowingStateLoss();
        // Raises the mask above the fragment container just filled, so it covers the fragment
        // until the 500 ms timer hides it.
        this.maskLayout.bringToFront();
        getMainHandler().postDelayed(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3810, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                HomeActivity.this.maskLayout.setVisibility(8);
            }
        }, 500);
        getMainHandler().postDelayed(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3654, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                // Order here: the splash is hidden first, then intent routing, then the update
                // check given this activity, and finally tab-select code 8.
                HomeActivity.this.splashView.setVisibility(8);
                HomeActivity.this.handleExternalIntent();
                AppVersionManager.getInstance().checkUpdate(HomeActivity.this);
                HomeActivity.this.postLaunchEvent();
            }
        }, 2000);
    }

    private void initSvga() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect20, false, 3874, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        SVGAConfig.isDebug = DYEnvConfig.isDebug;
        SVGAConfig.DownLoaderClassName = "tv.douyu.misc.helper.SVGAOKHttpDownloader";
        SVGAConfig.SVGACacheDir = DYFileUtils.getCacheRootPath() + File.separator + ".SVGA" + File.separator;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect20, false, 3876, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        isCreated = false;
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationComplete() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect20, false, 3877, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onEnterAnimationComplete();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, patchRedirect20, false, 3875, new Class[]{Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleExternalIntent reads;
        // without it the old launch intent would be handled again.
        setIntent(intent);
        handleExternalIntent();
    }

    /**
     * Acts only on intents flagged key_intent_form_external, and dispatches only when
     * key_external_dispather is also true, passing the intent's data string to
     * ExternalLaunchDispatcher. Once the H5 observer has removed the first flag, a later call
     * finds nothing to do.
     */
    private void handleExternalIntent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect20, false, 3879, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("key_intent_form_external", false)) {
            if (intent.getBooleanExtra("key_external_dispather", false)) {
                new ExternalLaunchDispatcher().dispatchUri(this, false, intent.getDataString());
                return;
            } else {
                intent.getIntExtra("key_external", 0);
                return;
            }
        }
    }

    private void postLaunchEvent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect20, false, 3878, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        new ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel.class).getTabSelectEvent().postValue(8);
    }

    public static void reportAppEnd() {
        if (PatchProxy.proxy(new Object[0], null, patchRedirect20, true, 3872, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DotExt obtain = DotExt.obtain();
        obtain.putExt("el", "system");
        DYPointManager.getInstance().report("app.end.end", obtain);
    }
}
