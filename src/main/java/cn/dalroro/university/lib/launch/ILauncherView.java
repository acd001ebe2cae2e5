/*
 * The view contract for the launch screen. LauncherPresenter drives showPrivacyDialog,
 * jumpToMainPage, dispatchExternalIntent and launchHomeFromExternal through getView(), and
 * TribeLauncherActivity implements the contract.
 */
package cn.dalroro.university.lib.launch;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.module.base.mvp.MvpView;

public interface ILauncherView extends MvpView {

    PatchRedirect patchRedirect = null;

    void showPrivacyDialog();

    void launchHomeFromExternal();

    Context getContext();

    void jumpToMainPage();

    void dispatchExternalIntent();

    void handleOpenInstall();

    void close();

}
