// Stand-in for the OpenInstall SDK (not served): told the parameters the app was installed with.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
