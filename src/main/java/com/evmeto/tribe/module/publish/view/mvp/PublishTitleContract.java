/*
 * Pairs a title view with a presenter. The presenter sets the title, toggles whether it can be
 * edited, sets a hint, and declares submit and cancel with no arguments.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

public interface PublishTitleContract {

    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        void setTitle(String title);

        /**
         * The presenter's setTitleEnabled carries the same flag.
         */
        void setTitleEnabled(boolean isEnable);

        void setHint(String hint);
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        void setTitle(String title);

        void submit();

       void  cancel();

        void setTitleEnabled(boolean enabled);

        void setTitleHint(String hint);
    }
}
