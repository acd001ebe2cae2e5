/*
 * Hosts a Flutter page in an activity, tells registered listeners when the page is shown or
 * hidden, and lets one callback replace the default back handling. The first show notice comes
 * when the enter animation completes. After that, onStart sends show notices and onStop sends hide
 * notices, unless FlutterActivityManager's started count is 0 on start or 1 on stop; in those
 * cases only a log line is written. Listeners added after the first show get one show call at
 * once. onDestroy drops the back callback and nulls both lists, so no registration, start or stop
 * may follow it.
 */
package com.dranorex.sdk.flutter.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.orhanobut.logger.MasterLog;
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;
import com.dranorex.sdk.flutter.manager.FlutterActivityManager;

import java.util.ArrayList;
import java.util.List;

public class CustomFlutterActivity extends DYFlutterActivity {
    public static PatchRedirect patchRedirect;
    /**
     * No duplicate check: a listener added twice is called twice for each notice.
     */
    public List<OnPageShowCallback> pageShowCallbacks = new ArrayList<>();
    public List<OnPageHideCallback> pageHideCallbacks = new ArrayList<>();
    /**
     * Set true once, by the first onEnterAnimationComplete, and never reset. It gates show notices
     * in onStart and on late registration.
     */
    public boolean enterComplete = false;
    public BackPressedCallback backPressedCallback;

    public interface OnPageShowCallback {
        void onPageShow();
    }

    public interface OnPageHideCallback {
        void onPageHide();
    }

    public interface BackPressedCallback {
        void onBackPressed();
    }

    private void notifyPageHide() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5482, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        for (OnPageHideCallback callback : pageHideCallbacks) {
            callback.onPageHide();
        }
    }

    private void notifyPageShow() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5481, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        for (OnPageShowCallback callback : pageShowCallbacks) {
            callback.onPageShow();
        }
    }

    public void addPageShowCallback(OnPageShowCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 5484, new Class[]{OnPageShowCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        pageShowCallbacks.add(callback);
        // A listener registered after the first show would otherwise miss it until the next
        // onStart, so it is called once right away.
        if (enterComplete && callback != null) {
            callback.onPageShow();
        }
    }

    public void addPageHideCallback(OnPageHideCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 5485, new Class[]{OnPageHideCallback.class}, Void.TYPE).isSupport) {
            return;
        }
        pageHideCallbacks.add(callback);
    }

    public void setBackPressedCallback(BackPressedCallback callback) {
        this.backPressedCallback = callback;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5486, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // With a callback set, super is skipped, so the activity does not run its default back
        // handling. The callback must finish the activity itself if that is wanted.
        if (backPressedCallback != null) {
            backPressedCallback.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 5477, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5483, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        backPressedCallback = null;
        pageShowCallbacks = null;
        pageHideCallbacks = null;
    }

    @Override
    public void onEnterAnimationComplete() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5478, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onEnterAnimationComplete();
        // The guard keeps the first show notice to one, even if this method runs again.
        if (!enterComplete) {
            enterComplete = true;
            notifyPageShow();
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5479, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Nothing is sent here before the first enter animation ends. Listeners are notified
        // before super.onStart runs.
        if (enterComplete && !pageShowCallbacks.isEmpty()) {
            if (FlutterActivityManager.INSTANCE.getStartedCount() == 0) {
                MasterLog.d("enter from backstage");
            } else {
                notifyPageShow();
            }
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5480, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Unlike onStart, hide notices do not wait for the enter animation, so a stop before it
        // ends still notifies hide listeners.
        if (!pageHideCallbacks.isEmpty()) {
            if (FlutterActivityManager.INSTANCE.getStartedCount() == 1) {
                MasterLog.d("go backstage");
            } else {
                notifyPageHide();
            }
        }
        super.onStop();
    }
}
