/*
 * Pairs a video view holding a LocalVideoModel with a presenter. The presenter takes activity
 * results, loads a video from a PublishVideoViewModel, and returns its own LocalVideoModel.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.model.view.PublishVideoViewModel;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

public interface PublishVideoContract {

    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;

        Activity getActivity();

        void setLocalVideoModel(LocalVideoModel data);

        LocalVideoModel getLocalVideoModel();
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * The size is a long, so values beyond the int range fit, while w stays an int.
         */
        void loadVideo(PublishVideoViewModel viewModel, int w, long size);

        LocalVideoModel getLocalVideoModel();
    }
}
