/*
 * Pairs a rich-content title view and presenter with matching methods: each sets and gets the
 * title as a String and declares onDestroy.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

public interface RichContentTitleContract {

    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        void setTitle(String title);

        String getTitle();

        void onDestroy();
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        void setTitle(String title);

        String getTitle();

        void onDestroy();
    }
}
