/*
 * Pairs a rich-content editor view and presenter with matching methods. Each gets and sets the
 * content as a String, exposes an Activity and takes onActivityResult, so results can reach either
 * side.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

public interface RichContentEditorContract {

    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        Activity getActivity();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Content is passed as one String in both directions.
         */
        String getContent();

        void setContent(String content);
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        String getContent();

        void setContent(String content);

        Activity getActivity();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
