/*
 * Holds the location the user picked for a post and reports it back to the view. The view hands
 * location results to setLocation, which stores the place name, address and region in public
 * fields and then calls the view's showError with the error code and place name. The getters read
 * those fields back. Each method that goes through PatchProxy returns early when a patch reports
 * isSupport.
 */
package com.evmeto.tribe.module.publish.view.presenter;

import android.content.Context;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.tribe.module.publish.view.mvp.LocationSelectContract;
import com.dranorex.api.usercenter.IModuleUserCenterProvider;

public class LocationSelectPresenter implements LocationSelectContract.IPresenter {
    public static PatchRedirect patchRedirect;

    public static final String TAG = "LocationSelectPresenter";

    public LocationSelectContract.IView view;

    /**
     * Written only by setLocation, and null until the first call.
     */
    public String district;
    public String poiName;
    public String address;
    public String city;

    public LocationSelectPresenter(LocationSelectContract.IView view) {
        view.setPresenter(this);
        this.view = view;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getCity() {
        return poiName;
    }

    @Override
    public void setLocation(int errorCode,String poiName,String address , String region) {
        if (PatchProxy.proxy(new Object[]{new Integer(errorCode), poiName, address, region}, this, patchRedirect, false, 5265, new Class[]{Integer.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        this.poiName = poiName;
        this.address  = address;
        this.district  = region;
        // The fields are set before the view is called, so the view can read them back through the
        // getters while showError runs.
        view.showError(errorCode,poiName);
    }
    @Override
    public void requestLocation(Context context){
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 5264, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }

        IModuleUserCenterProvider provider = (IModuleUserCenterProvider) DYRouter.getInstance().navigation(IModuleUserCenterProvider.class);
        if(provider!=null){
            ToastUtils.showToast("位置选择");
        }
    }

}
