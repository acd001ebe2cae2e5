package cn.dalroro.gallery;

import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.TribeLauncherActivity;

import com.dranorex.appinit.DidInit;
import com.evmeto.init.api.app.AppInitTask;
import com.evmeto.init.common.app.AppInitItem;

import com.evmeto.lib.utils.DYKV;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The app as tests start it: everything the manifest's application does, begun behind the
 * start-up integrity gate (DidInit ends the process for an app not signed with the release key,
 * as a test host's app is not), whose task is left out of the stages, with the app's hosts
 * pointed at the backend stand-in. Robolectric keeps static state between tests, so the launch
 * module's once-per-process state is reset first.
 */
public class BehindGateApplication extends GalleryApplication {

    @Override
    public void onCreate() {
        TestBackend.start();
        clearKeyValueStores();
        LaunchConfig.instance.getHomeItemList().clear();
        LaunchConfig.instance.getGuideBeans().clear();
        TribeLauncherActivity.launched = false;
        super.onCreate();
    }

    /** DYKV keeps each store's preferences for the process; a new test has new ones. */
    private static void clearKeyValueStores() {
        try {
            Field instances = DYKV.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((Map<?, ?>) instances.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected AppInitTask createInitTask() {
        AppInitTask task = super.createInitTask();
        for (List<AppInitItem> stage : task.itemsByStage.values()) {
            stage.removeIf(item -> item.appInit instanceof DidInit);
        }
        return task;
    }
}
