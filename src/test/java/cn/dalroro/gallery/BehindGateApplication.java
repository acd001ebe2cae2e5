/*
 * Starts the app for each Robolectric test from a known state. onCreate restarts TestBackend, then
 * resets by reflection the static state that lasts for the whole process: activity, launch,
 * update, IM and push state, plus the DYKV stores. Only after that does it hand over to
 * GalleryApplication.onCreate, so the startup it triggers sees empty stores and hosts that point
 * at the new server. createInitTask drops every DidInit item from each stage of the inherited task
 * and sets the device id DidInit would have set. clear and set look up private fields by name and
 * turn any reflection failure into IllegalStateException, so a renamed field fails every test at
 * startup.
 */
package cn.dalroro.gallery;

import cn.dalroro.module.push.PushManager;
import cn.dalroro.university.lib.launch.H5Model;
import cn.dalroro.university.lib.launch.LaunchConfig;
import cn.dalroro.university.lib.launch.LaunchEventModel;
import cn.dalroro.university.lib.launch.LaunchStoreOwner;
import cn.dalroro.university.lib.launch.OpenInstallModel;
import cn.dalroro.university.lib.launch.TribeLauncherActivity;
import cn.dalroro.university.lib.launch.home.HomeActivity;
import cn.dalroro.university.lib.launch.update.AppDownloadManager;
import cn.dalroro.university.lib.launch.update.AppVersionManager;
import cn.dalroro.university.lib.launch.utils.LaunchLayerManager;

import com.dranorex.appinit.DidInit;
import com.dranorex.im.IMKit;
import com.evmeto.init.api.app.AppInitTask;
import com.evmeto.init.common.app.AppInitItem;

import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.manager.DYActivityManager;
import com.evmeto.tribe.lib.util.UIUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import org.robolectric.shadows.ShadowMediaPlayer;


import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The app as tests start it: everything the manifest's application does, begun behind the
 * start-up integrity gate (DidInit ends the process for an app not signed with the release key,
 * as a test host's app is not), whose task is left out of the stages, with the app's hosts
 * pointed at a new backend stand-in. Robolectric keeps static state between tests, so the launch
 * module's once-per-process state and the key-value stores are reset first.
 */
public class BehindGateApplication extends GalleryApplication {

    @Override
    public void onCreate() {
        // Runs first so that the init tasks started by super.onCreate already talk to a fresh
        // server that holds only its demo data.
        TestBackend.restart();
        clearKeyValueStores();
        // Screens registered by an earlier test would otherwise still count as open for this one.
        clear(DYActivityManager.class, DYActivityManager.getInstance(), "activities");
        UIUtils.lastClickTime = 0;
        // pendingTasks is emptied before runNext is called, so runNext finds nothing queued by an
        // earlier test.
        clear(LaunchLayerManager.class, LaunchLayerManager.INSTANCE, "pendingTasks");
        LaunchLayerManager.INSTANCE.runNext();
        // Both lists live on the static LaunchConfig.instance; emptying them leaves only what this
        // run's startup adds, so an earlier test's entries are not doubled.
        LaunchConfig.instance.getHomeItemList().clear();
        LaunchConfig.instance.getGuideBeans().clear();
        // This flag and HomeActivity.isCreated go back to false, as in a process that has not
        // shown these screens yet.
        TribeLauncherActivity.launched = false;
        AppDownloadManager.INSTANCE.downloadTask = null;
        HomeActivity.isCreated = false;
        // A new process has new link and wake-up events: earlier tests' homes and OpenInstall
        // start-ups no longer hear them, and no link of theirs waits to be delivered.
        LaunchEventModel launchEvents = new ViewModelProvider(LaunchStoreOwner.instance).get(LaunchEventModel.class);
        set(LaunchEventModel.class, launchEvents, "h5Event", new MutableLiveData<H5Model>());
        set(LaunchEventModel.class, launchEvents, "openInstallEvent", new MutableLiveData<OpenInstallModel>());
        // The update dialog and service connection of an earlier test are dropped, and
        // IMKit.release ends the IM state left from it.
        AppVersionManager.instance.updateDialog = null;
        AppVersionManager.instance.serviceConnection = null;
        IMKit.release();
        // Push is enabled once the home page has passed the launcher; until then a token is held back.
        set(PushManager.class, null, "pushEnabled", false);
        // Every audio source plays as a minute-long clip: Robolectric's player refuses an unknown
        // source, and that would end the app's audio thread for the rest of the process.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Runs after every reset above, because the parent's startup reads the stores and lists
        // that were just cleared.
        super.onCreate();
        // The gallery's find-dress hint fades in and out without end while unseen, which keeps
        // Robolectric's main looper busy forever: tests begin with it seen today.
        DYKV.getDefault().putLong("more_dress", System.currentTimeMillis());
    }

    /** DYKV keeps each store's preferences for the process; a new test has new ones. */
    private static void clearKeyValueStores() {
        // INSTANCES is static, so the instance argument is null; it holds a Map, so clear takes
        // the Map branch.
        clear(DYKV.class, null, "INSTANCES");
    }

    /** Empties a collection or map field that the app keeps for the whole process. */
    private static void clear(Class<?> owner, Object instance, String field) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            Object value = f.get(instance);
            // A field value that is neither a Map nor a Collection fails the cast with an uncaught
            // ClassCastException. A null value gives a NullPointerException.
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else {
                ((java.util.Collection<?>) value).clear();
            }
        } catch (ReflectiveOperationException e) {
            // Wrapped so that a missing field stops startup instead of letting the test run with
            // stale state.
            throw new IllegalStateException(e);
        }
    }

    /** Puts a field that the app keeps for the whole process back to its first value. */
    private static void set(Class<?> owner, Object instance, String field, Object value) {
        try {
            // getDeclaredField sees only fields declared on owner itself, so owner must be the
            // exact declaring class, not a subclass.
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            // For a static field the instance argument is ignored, which is why the PushManager
            // call passes null.
            f.set(instance, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected AppInitTask createInitTask() {
        // The parent builds the full staged task; this override only filters it.
        AppInitTask task = super.createInitTask();
        // removeIf edits each stage list in place, so the lists in itemsByStage must be mutable. A
        // stage that held only DidInit stays behind as an empty list.
        for (List<AppInitItem> stage : task.itemsByStage.values()) {
            stage.removeIf(item -> item.appInit instanceof DidInit);
        }
        // The device id DidInit would set, which the file log needs.
        DYUUIDUtils.setUuid("test-device-id");
        return task;
    }
}
