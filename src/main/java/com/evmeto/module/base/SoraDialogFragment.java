/*
 * Base dialog fragment that logs lifecycle callbacks under a per-class tag, forwards
 * onActivityCreated to the onPostCreate hook, and reports page start and end analytics keyed by
 * the concrete class name. Analytics fire from onResume/onPause only while getUserVisibleHint() is
 * true, and from setUserVisibleHint when the hint changes; userVisible remembers the last hint
 * there. inflateView inflates the layout once and hands back the same root on later view
 * creations. A lazily created DYMagicHandler has its pending work cleared in onDestroy.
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.orhanobut.logger.MasterLog;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>dialog fragment
 */
public abstract class SoraDialogFragment extends DialogFragment implements DYIMagicHandler {
    public static PatchRedirect patchRedirect;
    public View rootView;
    public boolean dialogReady;
    public String logTag;
    /**
     * Last value passed to setUserVisibleHint; it starts false, so a first hint of false sends no
     * page end.
     */
    public boolean userVisible = false;
    public DYMagicHandler magicHandler = null;

    public SoraDialogFragment() {
        // Uses the runtime subclass name; for a subclass MyDialog the tag is ZC_MyDialog.
        logTag = "ZC_" + this.getClass().getSimpleName();
    }

    private String getSafeTitle() {
        return TextUtils.isEmpty(getTitle()) ? "" : getTitle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MasterLog.v(logTag, "[onActivityCreated]");
        // The onPostCreate hook runs every time onActivityCreated fires, after the host activity
        // has been created.
        onPostCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MasterLog.v(logTag, "[onAttach]");
    }

    public DYMagicHandler getMagicHandler() {
        if (magicHandler == null) {
            // Created on first request with the current activity; before attach, getActivity()
            // returns null and that null is passed to the factory.
            magicHandler = DYMagicHandlerFactory.create(getActivity(), this);
        }
        return magicHandler;
    }

    private void endPageTrace() {
        MobclickAgent.onPageEnd(getClass() == null ? "" : getClass().getName());
    }

    private void startPageTrace() {
        MobclickAgent.onPageStart(getClass() == null ? "" : getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MasterLog.v(logTag, "[onDetach]");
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

    public View inflateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState, int resId) {
        // On later view creations the cached root is detached from its old parent, because adding
        // a view that still has a parent throws IllegalStateException. onViewInflated and
        // onRootViewReady run only for the first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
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
    public Context getContext() {
        // Returns the hosting activity, which is null while the fragment is not attached.
        return getActivity();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        MasterLog.v(logTag, "[onPostCreate]");
        // should fill data here.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MasterLog.v(logTag, "[onCreate]");
    }

    public void onRestoreData(Bundle savedInstanceState) {
        // should init data here.
        // activity可能被销毁情况下，本类重建后数据的恢复
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending message and runnable, but only if getMagicHandler was ever called.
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
        // Page start is sent on resume only if the fragment is currently marked visible.
        if (getUserVisibleHint()) {
            startPageTrace();
        }
        MasterLog.v(logTag, "[onResume]" + getUserVisibleHint());
    }

    @Override
    public void onStart() {
        super.onStart();
        MasterLog.v(logTag, "[onStart]");
    }

    @Override
    public void onStop() {
        super.onStop();
        MasterLog.v(logTag, "[onStop]");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MasterLog.v(logTag, "[setUserVisibleHint] " + isVisibleToUser);
        // A true hint always sends a start, so two true hints in a row send two starts. A false
        // hint sends an end only when the previous hint was true.
        if (isVisibleToUser) {
            startPageTrace();
        } else if (!isVisibleToUser && userVisible) {
            endPageTrace();
        }
        userVisible = isVisibleToUser;
    }

}
