/*
 * Implements the home-module API by sending each request to a screen. Most calls open a Flutter
 * page through FlutterPageManager with a small parameter map, while others start native activities
 * or build the home fragment. The page lookups work the other way, reading an id back out of the
 * activity passed in. Every method first calls PatchProxy.proxy with its own numeric index; when
 * the result reports isSupport, the method returns that result instead of running its body. The
 * stored ClothPressBean is parsed from JSON in the DYKV store.
 */
package com.dranorex.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.dalroro.gallery.api.community.CollocationBean;

import com.alibaba.fastjson.JSON;
import com.dalroro.sdk.bridge.utils.MapUtils;
import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.dranorex.api.home.ClothPressBean;
import com.dranorex.api.home.IModuleHomeApi;
import com.dranorex.module.gallery.GalleryFragment;
import com.dranorex.module.gallery.activity.GalleryActivity;
import com.dranorex.module.home.activity.DebugSetActivity;
import com.dranorex.sdk.flutter.FlutterPageManager;
import com.dranorex.sdk.flutter.activity.CustomFlutterActivity;
import com.dranorex.sdk.flutter.base.containers.DYFlutterActivity;

import java.util.HashMap;
import java.util.Map;

@Route
public class MHomeProvider implements IModuleHomeApi {
    /**
     * Passed as the redirect argument to every PatchProxy.proxy call in this class; nothing in
     * this class assigns it.
     */
    public static PatchRedirect patchRedirect;

    @Override
    public void startHomeActivity(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 360, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        // Opens the debug settings screen, not another home screen.
        context.startActivity(new Intent(context, DebugSetActivity.class));
    }

    @Override
    public void openPage(Context context, String str) {
        if (PatchProxy.proxy(new Object[]{context, str}, this, patchRedirect, false, 361, new Class[]{Context.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        HashMap hashMap = new HashMap();
        // The id travels under the key "yid"; the Flutter route receives this map as its params.
        hashMap.put("yid", str);
        FlutterPageManager.openPageWithParams(context, "/home/search", hashMap);
    }

    @Override
    public void openTopic(Context context, String str) {
        if (PatchProxy.proxy(new Object[]{context, str}, this, patchRedirect, false, 362, new Class[]{Context.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("yid", str);
        // Same parameter shape as openPage, but routed to the hot list page.
        FlutterPageManager.openPageWithParams(context, "/home/hotList", hashMap);
    }

    @Override
    public void openUrl(Context context, String str) {
        if (PatchProxy.proxy(new Object[]{context, str}, this, patchRedirect, false, 364, new Class[]{Context.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Passes the string unchanged to GalleryActivity.launch, so no Flutter route is involved
        // here.
        GalleryActivity.launch(context, str);
    }

    @Override
    public Fragment createHomeFragment(Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bundle}, this, patchRedirect, false, 363, new Class[]{Bundle.class}, Fragment.class);
        if (proxy.isSupport) {
            return (Fragment) proxy.result;
        }
        // This writes into the caller's bundle, so the flag stays set on it after return; a null
        // bundle throws NullPointerException here.
        bundle.putBoolean("isHomePage", true);
        return GalleryFragment.Companion.newInstance(bundle);
    }

    @Override
    public String getTabName(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 365, new Class[]{Activity.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Only a GalleryActivity carries a gallery id. Any other activity, and null (instanceof is
        // false for null), yields null.
        if (activity instanceof GalleryActivity) {
            return ((GalleryActivity) activity).getGalleryId();
        }
        return null;
    }

    @Override
    public void showCollocation(Context context, Boolean bool, CollocationBean collocationBean) {
        if (PatchProxy.proxy(new Object[]{context, bool, collocationBean}, this, patchRedirect, false, 366, new Class[]{Context.class, Boolean.class, CollocationBean.class}, Void.TYPE).isSupport) {
            return;
        }
        Map hashMap = new HashMap();
        // Copies clothPressId into galleryId on the caller's own bean before serializing, so the
        // caller sees that change too.
        collocationBean.setGalleryId(collocationBean.getClothPressId());
        // Round-trips the bean through a JSON string so the page receives a map-shaped JSON object
        // rather than the Java bean itself.
        hashMap.put("data", JSON.parseObject(JSON.toJSONString(collocationBean)));
        // isMe is sent as the string "1" or "0"; a null Boolean throws on unboxing.
        hashMap.put("isMe", bool.booleanValue() ? "1" : "0");
        FlutterPageManager.openPageWithParams(context, "/dress/detail", hashMap);
    }

    @Override
    public String getCurrentPageId(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 367, new Class[]{Activity.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Mirrors showCollocation: only a /dress/detail Flutter page opened with a map under
        // "data" yields an id, namely that map's "id" entry.
        if (activity instanceof CustomFlutterActivity) {
            DYFlutterActivity flutterActivity = (CustomFlutterActivity) activity;
            if (TextUtils.equals("/dress/detail", flutterActivity.getContainerUrl())) {
                Map<String, Object> paramsMap = flutterActivity.getContainerUrlParams();
                // Guards against a missing or non-map "data" entry, since instanceof is false for
                // null.
                if (paramsMap.get("data") instanceof Map) {
                    return MapUtils.getString("id", (Map) paramsMap.get("data"));
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public ClothPressBean getClothPress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 368, new Class[0], ClothPressBean.class);
        if (proxy.isSupport) {
            return (ClothPressBean) proxy.result;
        }
        // Reads the JSON saved under "dressPressDataKey"; an absent or empty value returns null
        // rather than an empty bean.
        String dressPress = DYKV.getInstance().getString("dressPressDataKey");
        if (!TextUtils.isEmpty(dressPress)) {
            return JSON.parseObject(dressPress, ClothPressBean.class);
        } else {
            return null;
        }
    }
}
