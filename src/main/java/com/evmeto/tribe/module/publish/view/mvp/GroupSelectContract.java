/*
 * Pairs a view that shows a group's name and details with a presenter. The presenter takes
 * activity results and a GroupSelectViewModel, and hands back the group's name and id.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.model.view.GroupSelectViewModel;
import com.evmeto.tribe.module.publish.view.base.BasePresenter;
import com.evmeto.tribe.module.publish.view.base.BaseView;

public interface GroupSelectContract {

    /**
     * Interface fields are implicitly static and final, so each patchRedirect declared in these
     * contracts stays null.
     */
    public static PatchRedirect patchRedirect = null;
    interface IView extends BaseView<IPresenter> {

        public static PatchRedirect patchRedirect = null;
        void setGroupName(String tag);

        /**
         * Takes the group type, a recommended flag and two ids as strings.
         */
        void showGroupInfo(int groupType, boolean isRecomend, String guildId, String subGuildId);

        Activity getActivity();
    }


    /**
     * Besides the name and id getters, the presenter declares release for its owner to call.
     */
    interface IPresenter extends BasePresenter {

        public static PatchRedirect patchRedirect = null;
        void onActivityResult(int requestCode, int resultCode, Intent data);

        Activity getActivity();

        void setViewModel(GroupSelectViewModel viewModel);

        String getGroupName();

        String getGroupId();

        void release();
    }
}
