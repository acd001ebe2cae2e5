/*
 * Base fragment that logs lifecycle callbacks under a per-class tag, calls the onPostCreate hook
 * from onActivityCreated, and reports page start and end analytics under the concrete class name.
 * Analytics fire from onResume/onPause only while getUserVisibleHint() is true, and from
 * setUserVisibleHint as the hint changes, with userVisible holding the previous hint. createView
 * inflates the layout once and returns the same root on later view creations. onStart and onStop
 * toggle the stopped flag, and a lazily created DYMagicHandler is cleared in onDestroy.
 */
package com.evmeto.module.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.orhanobut.logger.MasterLog;
import com.umeng.analytics.MobclickAgent;

/**
 * fragment
 */
public abstract class SoraFragment extends Fragment implements DYIMagicHandler {
    public static PatchRedirect patchRedirect;
    public String logTag;
    public View rootView;
    public boolean viewInitialized;
    /**
     * Previous value given to setUserVisibleHint; false initially, so an initial false hint sends
     * no page end.
     */
    public boolean userVisible = false;
    /**
     * True from onStop until the next onStart; false before the first start.
     */
    public boolean stopped;
    public DYMagicHandler magicHandler = null;

    public SoraFragment() {
        // The tag is "ZC_" plus the runtime subclass name, for example ZC_HomeFragment for a
        // subclass HomeFragment.
        logTag = "ZC_" + this.getClass().getSimpleName();
    }

    private String getSafeTitle() {
        return TextUtils.isEmpty(getTitle()) ? "" : getTitle();
    }

    private void endPageTrace() {
        MobclickAgent.onPageEnd(getClass() == null ? "" : getClass().getName());
    }

    private void startPageTrace() {
        MobclickAgent.onPageStart(getClass() == null ? "" : getClass().getName());
    }

    public DYMagicHandler getMagicHandler() {
        if (magicHandler == null) {
            // Built on first call with getActivity(), which is null if this runs before attach;
            // onDestroy only clears it if it exists.
            magicHandler = DYMagicHandlerFactory.create(getActivity(), this);
        }
        return magicHandler;
    }

    public abstract String getTitle();

    public String getTraceName() {
        return "";
    }

    public View getRootView() {
        return rootView;
    }

    public void onViewInflated(Fragment fragment, View rootView) {
    }

    public void onRootViewReady() {
    }

    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState, int resId) {
        // A cached root is removed from its previous parent so it can be added again without an
        // IllegalStateException. The hooks onViewInflated and onRootViewReady fire once, on first
        // inflation only.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Not attached here; the fragment manager adds the returned view to the container.
            rootView = inflater.inflate(resId, container, false);
            onViewInflated(getFragment(), rootView);
            onRootViewReady();
        }
        return rootView;
    }

    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MasterLog.v(logTag, "[onActivityCreated]");
        // onPostCreate runs whenever onActivityCreated does, once the host activity exists.
        onPostCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MasterLog.v(logTag, "[onAttach]");
    }

    public void onPostCreate(Bundle savedInstanceState) {
        MasterLog.v(logTag, "[onPostCreate]");
        // should fill data here.
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MasterLog.v(logTag, "[onDetach]");
    }

    @Override
    public Context getContext() {
        // The hosting activity, or null when detached.
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MasterLog.v(logTag, "[onCreate]");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all pending callbacks and messages from the handler if it was created.
        if (magicHandler != null) {
            magicHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is sent only when getUserVisibleHint() is true; the log records that value.
        if (getUserVisibleHint()) {
            endPageTrace();
        }
        MasterLog.v(logTag, "[onPause]" + getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start on resume is sent only while the visibility hint is true, matching the page
        // end in onPause.
        if (getUserVisibleHint()) {
            startPageTrace();
        }
        MasterLog.v(logTag, "[onResume]" + getUserVisibleHint());
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        MasterLog.v(logTag, "[onStart]");

    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // Unlike the other lifecycle logs, the onStop log is written only in debug builds.
        if (DYEnvConfig.isDebug) {
            MasterLog.v(logTag, "[onStop]");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MasterLog.v(logTag, "[setUserVisibleHint] " + isVisibleToUser);
        // Every true hint sends a start, including repeats. A false hint ends the page only if the
        // previous hint was true, so a true, false, false sequence sends one start and one end.
        if (isVisibleToUser) {
            startPageTrace();
        } else if (!isVisibleToUser && userVisible) {
            endPageTrace();
        }
        userVisible = isVisibleToUser;
    }
}
