/*
 * Starts the app process in a fixed order. It publishes itself through DYEnvConfig, registers the
 * ROUTES providers with DYRouter and runs the two init stages on one AppInitTask. It then starts
 * DYLog and appends guide pages and home tabs to LaunchConfig.instance. Registration must come
 * before addHomeItems, which asks DYRouter for each tab's provider and skips the tab when the
 * answer is null.
 */
package cn.dalroro.gallery;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import cn.dalroro.gallery.api.community.IModuleCommunityApi;
import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.guide.GuideBean;

import com.dranorex.api.home.IModuleHomeApi;
import com.dranorex.api.usercenter.IMessageProvider;
import com.dranorex.api.usercenter.homepage.IHomepageProvider;
import com.evmeto.init.api.app.AppInitTask;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dylog.DYLog;
import com.evmeto.lib.dyrouter.api.DYRouter;

/**
 * The app: registers the module providers with DYRouter, runs the start-up tasks of AppInitTask,
 * opens the file log and fills the launch module's home tabs and guide pages.
 */
public class GalleryApplication extends Application {
    public static final String MAIN_PROCESS = "cn.dalroro.gallery";
    /** Stage run at start; the later stage runs once every task of the first has finished. */
    public static final int STAGE_START = 1;
    /**
     * Started from a Handler post on the main looper, so it runs on the main thread in a later
     * message, after onCreate has returned.
     */
    public static final int STAGE_AFTER_START = 3;

    /** The @Route providers of the modules; a module that is not in the build is skipped. */
    static final String[] ROUTES = {
            "com.dranorex.appinit.LaunchInit",
            "com.dranorex.module.home.MHomeProvider",
            "cn.dalroro.gallery.ModuleCommunity",
            "cn.dalroro.university.message.center.MessageCenterProvider",
            "cn.dalroro.usercenter.homepage.HomepageProvider",
            "com.evmeto.tribe.module.usercenter.ModuleUserCenterProvider",
            "cn.dalroro.university.module.usercenter.authority.provider.AuthorityProvider",
            "cn.dalroro.module.push.PushProvider",
            "com.evmeto.tribe.module.publish.MPublishProvider",
            "cn.dalroro.university.publish.PublishProvider",
            "cn.dalroro.gallery.publish.mood.PublishMoodProvider",
            "cn.dalroro.gallery.publish.video.PublishVideoProvider",
    };

    /**
     * The posted second stage reads this field when it runs, so it reaches the same task that ran
     * the first stage.
     */
    public AppInitTask initTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so everything called later in onCreate already finds the application in
        // DYEnvConfig.
        DYEnvConfig.application = this;
        DYEnvConfig.appContext = this;
        registerRoutes();
        initTask = createInitTask();
        initTask.process(STAGE_START, () -> new Handler(Looper.getMainLooper())
                .post(() -> initTask.process(STAGE_AFTER_START, () -> { })));
        // The file log needs the device id, which DidInit has set during the first stage.
        GalleryLogConfig logConfig = new GalleryLogConfig();
        // The same object is passed as both the log configuration and the init callback, since
        // GalleryLogConfig is both.
        DYLog.init(this, logConfig, logConfig);
        addGuidePages();
        addHomeItems();
    }

    protected AppInitTask createInitTask() {
        return new AppInitTask(this, getProcessName(), MAIN_PROCESS, STAGE_START, STAGE_START, DYEnvConfig.isDebug);
    }

    /**
     * Loads every ROUTES name with Class.forName, which also runs that class's static
     * initializers, and registers it. Only ClassNotFoundException is swallowed, so any other
     * failure from forName or register propagates out of onCreate.
     */
    private void registerRoutes() {
        for (String name : ROUTES) {
            try {
                DYRouter.getInstance().register(Class.forName(name));
            } catch (ClassNotFoundException e) {
                // the module is not part of this build
            }
        }
    }

    private void addGuidePages() {
        LaunchConfig.instance.getGuideBeans().add(new GuideBean(R.drawable.guide_page_center, 0xFF996CF5, R.drawable.guide_page_bg));
        LaunchConfig.instance.getGuideBeans().add(new GuideBean(R.drawable.guide_page_center, 0xFFD6C4FB, R.drawable.guide_page_bg));
    }

    private void addHomeItems() {
        // One Bundle instance goes to the home, community and homepage factories, so anything one
        // factory puts into it is seen by the factories called after it.
        Bundle args = new Bundle();
        IModuleHomeApi home = DYRouter.getInstance().navigation(IModuleHomeApi.class);
        if (home != null) {
            addHomeItem(R.string.home_tab_gallery, home.createHomeFragment(args));
        }
        IModuleCommunityApi community = DYRouter.getInstance().navigation(IModuleCommunityApi.class);
        if (community != null) {
            addHomeItem(R.string.home_tab_community, community.createFragment(args));
        }
        IMessageProvider message = DYRouter.getInstance().navigation(IMessageProvider.class);
        if (message != null) {
            addHomeItem(R.string.home_tab_message, message.getMessageFragment());
        }
        IHomepageProvider homepage = DYRouter.getInstance().navigation(IHomepageProvider.class);
        if (homepage != null) {
            addHomeItem(R.string.home_tab_mine, homepage.createHomepageFragment(args));
        }
    }

    /**
     * Every tab gets the same icon, flags and empty click action; only the label and fragment
     * vary, and the label is resolved with getString when onCreate runs.
     */
    private void addHomeItem(int textRes, Fragment fragment) {
        LaunchConfig.instance.addItem(getString(textRes), R.drawable.home_tab_icon, fragment, true, false, v -> { });
    }
}
