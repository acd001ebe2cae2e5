/*
 * Routes an external link into the app. The first step makes sure a HomeActivity exists, and the
 * second reads the "route" entry of the link parameters. That route either starts home or is
 * posted as an H5Model on the shared LaunchEventModel for an observer to open. dispatchUri parses
 * a URI string into a parameter map and dispatchParams takes the map directly; both call
 * launchHome before handleH5Jump. They differ in what happens after home had to be started.
 */
package cn.dalroro.university.lib.launch;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.home.HomeActivity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.orhanobut.logger.MasterLog;

import java.util.Map;

/**
 * @describe 外链跳转路由分发
 */
public class ExternalLaunchDispatcher {

    public static final String TAG = "ExternalLaunchDispatcher";

    /**
     * Route value that sends the user to HomeActivity (started only when none is created) instead
     * of posting an H5 event.
     */
    public static final String HOME_ROUTE = "home";
    public static PatchRedirect patchRedirect;

    /**
     * Returns false only when the map has no non-empty "route" entry; any other route counts as
     * handled. Example: {route=home} calls launchHome(activity, false), while {route=topic, id=7}
     * posts H5Model("topic", map, activity).
     */
    private boolean handleH5Jump(Activity activity, Map<String, String> paramsMap) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{activity, paramsMap}, this, patchRedirect, false, 3774, new Class[]{Activity.class, Map.class}, Boolean.TYPE);
        if (patchProxyResult.isSupport) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        MasterLog.i(TAG, "handleH5Jump:" + paramsMap);
        String dispatchType = paramsMap.get("route");
        MasterLog.d(TAG, "dispatchType = " + dispatchType);
        if (TextUtils.isEmpty(dispatchType)) {
            return false;
        }
        // isEmpty above has already rejected null, so equals is only reached with a real string.
        if (dispatchType.equals(HOME_ROUTE)) {
            launchHome(activity, false);
        } else {
            // The ViewModel is looked up on LaunchStoreOwner.instance rather than on this
            // activity, so the same LaunchEventModel is seen by every other caller that uses that
            // owner.
            ViewModelProvider viewModelProvider = new ViewModelProvider(LaunchStoreOwner.instance);
            LaunchEventModel eventModel = viewModelProvider.get(LaunchEventModel.class);
            eventModel.getH5Event().postValue(new H5Model(dispatchType, paramsMap, activity));
        }
        return true;
    }

    /**
     * Returns true only when HomeActivity.isCreated was false and a new HomeActivity was started;
     * false means home already existed. The finally block finishes the caller when isFinish is
     * set, whichever branch ran. startHomeActivity has already finished the caller, and the
     * isFinishing check keeps finish from being called a second time.
     */
    public boolean launchHome(Activity activity, boolean isFinish) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{activity, new Byte(isFinish ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 3772, new Class[]{Activity.class, Boolean.TYPE}, Boolean.TYPE);
        if (patchProxyResult.isSupport) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        boolean isDispatched = false;
        try {
            if (HomeActivity.isCreated) {
                isDispatched = false;
            } else {
                startHomeActivity(activity);
                isDispatched = true;
            }
            return isDispatched;
        } finally {
            if (isFinish && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void startHomeActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 3773, new Class[]{Activity.class}, Void.TYPE).isSupport) {
            return;
        }
        // Copying the caller's intent carries its data and extras over to HomeActivity; only the
        // target class and the two boolean extras are changed.
        Intent intent = new Intent(activity.getIntent());
        intent.setClass(activity, HomeActivity.class);
        intent.putExtra("key_intent_form_external", true);
        intent.putExtra("key_external_dispather", true);
        activity.startActivity(intent);
        // The caller is finished right after home starts, even when launchHome was called with
        // isFinish false.
        activity.finish();
    }

    public boolean dispatchUri(Activity activity, boolean isFinish, String uriStr) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{activity, new Byte(isFinish ? (byte) 1 : (byte) 0), uriStr}, this, patchRedirect, false, 3770, new Class[]{Activity.class, Boolean.TYPE, String.class}, Boolean.TYPE);
        if (patchProxyResult.isSupport) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // When home had to be started, the link is not routed and false is returned; the route is
        // handled only when home already existed.
        if (launchHome(activity, isFinish)) {
            return false;
        }
        // handleH5Jump reads its route from the query parameters parsed out of uriStr.
        if (handleH5Jump(activity, UriParseUtil.Companion.parseQuery(uriStr))) {
            return true;
        }
        return false;
    }

    public boolean dispatchParams(Activity activity, boolean isFinish, Map<String, String> paramsMap) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{activity, new Byte(isFinish ? (byte) 1 : (byte) 0), paramsMap}, this, patchRedirect, false, 3771, new Class[]{Activity.class, Boolean.TYPE, Map.class}, Boolean.TYPE);
        if (patchProxyResult.isSupport) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Unlike dispatchUri, this ignores launchHome's result, so the route is handled even when
        // home was just started.
        launchHome(activity, isFinish);
        if (handleH5Jump(activity, paramsMap)) {
            return true;
        }
        return false;
    }
}
