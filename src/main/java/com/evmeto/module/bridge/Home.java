/*
 * Connects the home screen's bottom-tab selection to a bridge caller through the shared
 * LaunchEventModel item-click event. onTabbarEventChanged adds a forever observer for each
 * Context, and offTabbarEventChanged removes it. startHomePage opens the home activity and posts
 * the requested page into the same event, so active observers report it. homeParams carries extra
 * params from startHomePage to the next observer notification.
 */
package com.evmeto.module.bridge;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.dalroro.university.lib.launch.LaunchEventModel;
import cn.dalroro.university.lib.launch.LaunchStoreOwner;
import cn.dalroro.university.lib.launch.home.HomeActivity;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.bridge.BridgeHandler;
import com.evmeto.bridge.DYBridgeCallback;

import java.util.HashMap;
import java.util.Map;

public class Home extends BridgeHandler {
    /**
     * Keyed by Context so the off call can find the observer again; a second on call for the same
     * context replaces the stored observer.
     */
    public static Map<Context, Observer> observers = new HashMap();

    /**
     * Holds params for one delivery only; the first observer that reports a page clears it.
     */
    public static Map homeParams = null;

    public static void offTabbarEventChanged(Context context, Map params, final DYBridgeCallback callback) {
        ViewModelProvider homeViewModelProvider = new ViewModelProvider(LaunchStoreOwner.instance);
        Observer observer = observers.remove(context);
        LaunchEventModel launchModel = homeViewModelProvider.get(LaunchEventModel.class);
        // observeForever observers are not tied to a lifecycle, so this explicit removal is what
        // stops further callbacks.
        launchModel.getItemClickEvent().removeObserver(observer);
    }

    // 底部tabbar点击
    public static void onTabbarEventChanged(Context context, Map params, final DYBridgeCallback callback) {
        final ViewModelProvider homeViewModelProvider = new ViewModelProvider(LaunchStoreOwner.instance);
        Observer observer = new Observer() {

            @Override
            public void onChanged(Object page) {
                onChanged((Integer) page);
            }

            public void onChanged(Integer page) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", "selectAtIndex");
                // Posted pages are 1-based while the reported index is 0-based, so page 2 is sent
                // as index 1.
                jsonObject.put("index", page - 1);
                if (homeParams != null) {
                    jsonObject.put("params", homeParams);
                    // Cleared so that later tab clicks don't resend the same params.
                    homeParams = null;
                }
                callback.onResult(jsonObject);
            }
        };
        observers.put(context, observer);
        LaunchEventModel launchModel = homeViewModelProvider.get(LaunchEventModel.class);
        launchModel.getItemClickEvent().observeForever(observer);
    }

    public static void startHomePage(Context context, Map map, DYBridgeCallback callback) {
        HomeActivity.startHome(context);
        if (map.containsKey("page")) {
            int page = (Integer) map.get("page");
            if (map.containsKey("params")) {
                // Stored before the page is posted so the observer sends it together with that
                // page.
                homeParams = (Map) map.get("params");
            }
            ViewModelProvider viewModelProvider = new ViewModelProvider(LaunchStoreOwner.instance);
            LaunchEventModel launchModel = viewModelProvider.get(LaunchEventModel.class);
            // postValue hands the value to the main thread, so observers run after this method
            // returns.
            launchModel.getItemClickEvent().postValue(page);
        }
    }
}
