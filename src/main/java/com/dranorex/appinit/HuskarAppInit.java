package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.Config;
import com.evmeto.lib.huskar.core.Huskar;
import com.evmeto.lib.huskar.core.Patch;
import com.evmeto.lib.huskar.core.PatchLoadCallback;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.user.UserInfoManager;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.HttpUrl;

@AppInit(initKey = "huskar_init")
public class HuskarAppInit implements IAppInit {
    public static PatchRedirect patchRedirect;

    @Override
    public void init(Application application) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{application}, this, patchRedirect, false, 3559, new Class[]{Application.class}, Void.TYPE);
        if (patchProxyResult.isSupport) {
            return;
        }
        // HttpUrl.parse returns null for a malformed URL, and host() would then throw. Only the
        // host part of each URL reaches Config.
        HttpUrl alpha = HttpUrl.parse("https://patch.example");
        HttpUrl dev = HttpUrl.parse("https://api-dev.example");
        HttpUrl live = HttpUrl.parse("https://api-dev.example");

        // Split into the segments "v1", "venus", "android" and "patch". A leading or doubled '/'
        // would add empty segments.
        String patchPath = "v1/venus/android/patch";
        String[] segments = patchPath.split("/");
        Config.uri = new ArrayList<>();
        Config.uri.addAll(Arrays.asList(segments));

        Config.BASE_UPLOAD_LOG = alpha.host();
        Config.BASE_UPLOAD_LOG_DEV = dev.host();
        Config.BASE_UPLOAD_LOG_LIVE = live.host();

        // The callbacks route patch logs and exceptions to StepLog under the "huskar" tag, and
        // supply the current user's uid and nickname. The fetch and apply results are not acted
        // on.
        Huskar.init(application, new PatchLoadCallback() {
            public static PatchRedirect patchRedirect;

            @Override
            public void logNotify(String log, String where) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{log, where}, this, patchRedirect, false, 3525, new Class[]{String.class, String.class}, Void.TYPE);
                if (patchProxyResult.isSupport) {
                    return;
                }
                StepLog.log("huskar", log + " where = " + where);
            }

            @Override
            public void exceptionNotify(Throwable t, String where) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{t, where}, this, patchRedirect, false, 3526, new Class[]{Throwable.class, String.class}, Void.TYPE);
                if (patchProxyResult.isSupport) {
                    return;
                }
                // Only the message is logged, so a null-message exception logs "null" and the
                // stack trace is dropped.
                StepLog.log("huskar", "exception = " + t.getMessage() + " where = " + where);
            }

            @Override
            public String getUid() {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3528, new Class[0], String.class);
                if (patchProxyResult.isSupport) {
                    return (String) patchProxyResult.result;
                }
                return UserInfoManager.getInstance().getUid();
            }

            @Override
            public String getNickName() {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3527, new Class[0], String.class);
                if (patchProxyResult.isSupport) {
                    return (String) patchProxyResult.result;
                }
                return UserInfoManager.getInstance().getNickName();
            }

            @Override
            public void onPatchFetched(boolean b, boolean b2, Patch patch) {
            }

            @Override
            public void onPatchApplied(boolean b, Patch patch) {
            }
        });
    }
}
