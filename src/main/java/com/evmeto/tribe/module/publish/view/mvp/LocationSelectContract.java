/*
 * Pairs a view that shows a location result or an error with a presenter. The presenter requests
 * the location through a Context and exposes the address, city and district as strings.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

public interface LocationSelectContract {

    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        void showLocationResult(boolean ret, String result);

        /**
         * The tip arrives as an int and the content as a string.
         */
        void showError(int tips, String content);
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        void requestLocation(Context context);

        String getAddress();

        String getCity();

        String getDistrict();

        /**
         * Lets a caller supply province, city and area names plus an int type directly.
         */
        void setLocation(int type, String provName, String cityName, String areaName);
    }
}
