/*
 * Router provider contract for the user-center module: callers open its screens from a Context,
 * get Dialogs back to show themselves, get a list of profile Views, and change a named switch
 * through updateSwitch, whose outcome arrives later through the Callback passed in rather than as
 * a return value.
 */
package com.dranorex.api.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.lib.huskar.base.PatchRedirect;

import java.util.List;

public interface IModuleUserCenterProvider extends IDYProvider {
    public static PatchRedirect redirect = null;


    void openUserCenter(Context context);

    void openUserInfo(Context context);

    Dialog createUserDialog(Context context, final String title, Boolean isRegisterShortLink);

    Dialog createConfirmDialog(Context context, final String url);

    void openFollowList(Context context);

    /**
     * The result arrives as a String through the callback, not as a return value.
     */
    void updateSwitch(String name, boolean isChecked, Callback<String> handle);

    List<View> getProfileViews(Context context);

    void openNetWorkHelper(Context context);

    void openMessages(Context context);

    void openNetWorkSetting(Context context);
}
