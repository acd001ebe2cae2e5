/*
 * Pairs a cover-image view and presenter that largely mirror each other. Both carry setUrl,
 * getUrl, setCropSize and onActivityResult. The view also returns a local path, while the
 * presenter adds getPath and loadCover, which takes a Context plus width and height.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

public interface PublishImageCoverContract {

    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        String getLocalPath();

        void setUrl(String url);

        String getUrl();

        /**
         * The crop width and height are plain ints, and the presenter declares the same setter.
         */
        void setCropSize(int w, int h);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        String getPath();

        /**
         * loadCover receives the same kind of width and height pair that setCropSize takes.
         */
        void loadCover(Context context, int w, int h);

        void setUrl(String url);

        String getUrl();

        void setCropSize(int w, int h);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
