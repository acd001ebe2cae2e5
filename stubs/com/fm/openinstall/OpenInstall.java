// Stand-in for the OpenInstall SDK (not served; its attribution service cannot be had). A wake-up
// hands the app the query parameters of the intent's link as a JSON object; install data is an
// empty object, as for an install that came from no shared link.
package com.fm.openinstall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void init(Activity activity) {
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.isOpaque()) {
            return;
        }
        JSONObject params = new JSONObject();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        adapter.onWakeUp(new AppData(params.toJSONString()));
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData("{}"));
    }
}
