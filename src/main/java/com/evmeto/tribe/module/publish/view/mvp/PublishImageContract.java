/*
 * Pairs a view holding a list of PublishImageBean items with a presenter. The presenter adds an
 * image from a path string, takes activity results and exposes getImagePathsJson.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.model.PublishImageBean;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

import java.util.List;

public interface PublishImageContract {

    public static PatchRedirect patchRedirect = null;
    /**
     * The view and the presenter both declare getImageData and getImagesCount, so either side can
     * be asked for the images.
     */
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        void setImageData(List<PublishImageBean> dataList);

        List<PublishImageBean> getImageData();

        /**
         * clear is declared on the view only; the presenter has no matching method.
         */
        void clear();

        Activity getActivity();
        int getImagesCount();
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void addImage(String imagePath);


        int getImagesCount();


        List<PublishImageBean> getImageData();

        String getImagePathsJson();
    }
}
