/*
 * Router provider contract for the launch module: callers register and unregister
 * OnAppLifeCallback listeners in pairs, and read the OnlineVersionDetailBean.
 */
package com.dranorex.api.launch.api;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.dranorex.OnAppLifeCallback;
import com.dranorex.api.launch.OnlineVersionDetailBean;

public interface IModuleLaunchProvider extends IDYProvider {
    public static PatchRedirect redirect = null;


    void registerLifeCallback(OnAppLifeCallback callback);

    void unregisterLifeCallback(OnAppLifeCallback callback);

    OnlineVersionDetailBean getOnlineVersionDetail();
}
