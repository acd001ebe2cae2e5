/*
 * Pairs TagSelectView with a presenter that holds the list of PublishTagBean. Both sides take a
 * TagSelectViewModel and onActivityResult and expose an Activity.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;
import com.evmeto.tribe.module.publish.model.view.TagSelectViewModel;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

import java.util.List;

public interface TagSelectContract {

    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        void setViewModel(TagSelectViewModel viewModel);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        Activity getActivity();
    }


    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        /**
         * TagSelectView.onActivityResult calls this with the picked list when a presenter has been
         * set. TagSelectView.setViewModel does not call it.
         */
        void setTags(List<PublishTagBean> tags);

        /**
         * Returns the presenter's own list, which changes only through setTags or setViewModel on
         * the presenter.
         */
        List<PublishTagBean> getTags();

        void setViewModel(TagSelectViewModel viewModel);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        Activity getActivity();
    }
}
