package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.ImageConfig;
import com.evmeto.lib.image.ImageLog;
import com.evmeto.sdk.net.OkHttpClientProvider;

@AppInit(initKey = "imageloader_init")
public class ImageLoaderAppInit implements IAppInit {
    public static PatchRedirect patchRedirect;

    @Override
    public void init(Application application) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{application}, this, patchRedirect, false, 3555, new Class[]{Application.class}, Void.TYPE);
        if (patchProxyResult.isSupport) {
            return;
        }
        // The image loader reuses the app's shared OkHttp client.
        ImageConfig applicationConfig = new ImageConfig.Builder()
                .setOkHttpClient(OkHttpClientProvider.instance.getClient())
                .setImageLog(new ImageLog() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public boolean isDebug() {
                        // Debug output is always off.
                        return false;
                    }

                    @Override
                    public void log(int level, String tag, String msg) {
                        // level is not passed on. Every message goes to StepLog under the loader's
                        // own tag.
                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(level), tag, msg}, this, patchRedirect, false, 3532, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE);
                        if (patchProxyResult.isSupport) {
                            return;
                        }
                        StepLog.log(tag, msg);
                    }
                })
                .build();
        DYImageLoader.init(application, applicationConfig);
    }
}
