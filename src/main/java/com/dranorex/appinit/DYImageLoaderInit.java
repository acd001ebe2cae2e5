/*
 * Registered under imageloader_init, it passes the Application first to DYImageLoader.init and
 * then to ImageLoaderHelper.init, in that order, on the calling thread.
 */
package com.dranorex.appinit;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.previewimage.imageload.ImageLoaderHelper;

@AppInit(initKey = "imageloader_init")
public class DYImageLoaderInit implements IAppInit {
    @Override
    public void init(Application application) {
        DYImageLoader.init(application);
        ImageLoaderHelper.init(application);
    }
}
