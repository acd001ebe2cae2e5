/*
 * Opens a medal detail confirm dialog for a task id through the user-center provider.
 */
package com.evmeto.module.bridge;

import android.content.Context;

import com.dalroro.sdk.bridge.utils.MapUtils;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.dranorex.api.usercenter.IModuleUserCenterProvider;

import java.util.Map;

public class Task extends BridgeHandler {

    public static void showMedalDetailDialog(Context context, Map params, DYBridgeCallback callback) {
        String taskId = MapUtils.getString("taskId", params);
        IModuleUserCenterProvider userCenterProvider =
                DYRouter.getInstance().navigation(IModuleUserCenterProvider.class);
        if (userCenterProvider != null) {
            // The result is sent only after the dialog is shown; a missing provider leaves the
            // callback unanswered.
            userCenterProvider.createConfirmDialog(context, taskId).show();
            callback.onResult(null);
        }
    }

}
