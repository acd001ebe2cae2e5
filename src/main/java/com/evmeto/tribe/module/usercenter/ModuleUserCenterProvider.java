/*
 * Exposes the user-center module's entry points through IModuleUserCenterProvider: each method
 * opens a Flutter page by route string, starts one of the two network activities, or builds a
 * dialog or a list of settings rows. Every method first calls PatchProxy.proxy with its own
 * integer id, and when the result reports isSupport it returns at once, handing back result.result
 * where there is a return value, so the body below does not run. Only openUserCenter checks login,
 * and the settings row built in getProfileViews reaches that check by calling openUserCenter, so
 * both paths share the same gate.
 */
package com.evmeto.tribe.module.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.dalroro.usercenter.homepage.profile.ProfileDialog;
import cn.dalroro.usercenter.homepage.task.MedalDetailDialog;

import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.utils.SwitchUtil;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.tribe.module.usercenter.activity.NetWorkHelperActivity;
import com.evmeto.tribe.module.usercenter.activity.NetWorkSettingActivity;
import com.evmeto.tribe.module.usercenter.utils.MoreSettingsFactory;
import com.dranorex.api.usercenter.Callback;
import com.dranorex.api.usercenter.IModuleUserCenterProvider;
import com.dranorex.sdk.flutter.FlutterPageManager;

import java.util.ArrayList;
import java.util.List;

@Route
public class ModuleUserCenterProvider implements IModuleUserCenterProvider {
    /**
     * Used by every PatchProxy.proxy call in the outer class; each anonymous listener below
     * declares its own field of the same name, and its onClick uses that one instead.
     */
    public static PatchRedirect patchRedirect;

    public static final String logTag = "ModuleUserCenterProvider";

    @Override
    public void openUserCenter(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4259, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        Log.d(logTag, "openSettingPage");
        // Logged-out users are sent to the login route instead of settings, through openUserInfo
        // so that method's own proxy check also runs.
        if (!UserInfoManager.getInstance().isLogin()) {
            openUserInfo(context);
            return;
        }
        FlutterPageManager.openPageWithParams(context, "/userCenter/setting", null);
    }

    @Override
    public void openUserInfo(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4264, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        FlutterPageManager.openPageWithParams(context, "/userCenter/login", null);
    }

    @Override
    public void openNetWorkHelper(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4260, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        context.startActivity(new Intent(context, NetWorkHelperActivity.class));
    }

    @Override
    public void openNetWorkSetting(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4261, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        context.startActivity(new Intent(context, NetWorkSettingActivity.class));
    }

    @Override
    public void openMessages(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4262, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        FlutterPageManager.openPage(context, "/userCenter/bindPhone");
    }

    @Override
    public void openFollowList(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4263, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        // A null context ends the call quietly, before the network check and before any Intent is
        // built.
        if (context == null) {
            return;
        }
        // Connected leads to the helper screen; not connected leads to the screen whose button
        // opens system settings.
        if (DYNetUtils.isConnected()) {
            Intent intent = new Intent(context, NetWorkHelperActivity.class);
            if (context instanceof Activity) {
                SwitchUtil.startActivity((Activity) context, intent);
            } else {
                // A Context that is not an Activity has no task to join, and Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            if (context instanceof Activity) {
                SwitchUtil.startActivityByClass((Activity) context, NetWorkSettingActivity.class);
            } else {
                Intent intent = new Intent(context, NetWorkSettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void updateSwitch(String name, boolean isChecked, Callback<String> handle) {
    }

    @Override
    public Dialog createUserDialog(Context context, String uid, Boolean isTribeId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uid, isTribeId}, this, patchRedirect, false, 4266, new Class[]{Context.class, String.class, Boolean.class}, Dialog.class);
        if (result.isSupport) {
            return (Dialog) result.result;
        }
        // The dialog is only built here, never shown; the caller decides when to call show().
        return new ProfileDialog(context, uid, isTribeId);
    }

    @Override
    public Dialog createConfirmDialog(Context context, String uid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, uid}, this, patchRedirect, false, 4267, new Class[]{Context.class, String.class}, Dialog.class);
        if (result.isSupport) {
            return (Dialog) result.result;
        }
        return new MedalDetailDialog(context, uid, true, null);
    }

    @Override
    public List<View> getProfileViews(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4265, new Class[]{Context.class}, List.class);
        if (result.isSupport) {
            return (List) result.result;
        }
        // A fresh list on each call, with rows in insertion order: feedback first, then system
        // settings.
        List<View> views = new ArrayList<>();
        View item = MoreSettingsFactory.Companion.createSettingItem(context, "意见反馈", R.drawable.settings_icon_suggestion, new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4340, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                // The listener captures the context passed to getProfileViews, so the page opens
                // from that context when the row is clicked, not when the list is built.
                FlutterPageManager.openPageWithParams(context, "/userCenter/feedback", null);
            }
        });
        views.add(item);

        View item1 = MoreSettingsFactory.Companion.createSettingItem(context, "系统设置", R.drawable.settings_icon_settings, new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4280, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Goes through openUserCenter rather than the settings route directly, so a
                // logged-out user tapping this row lands on the login page.
                openUserCenter(context);
            }
        });
        views.add(item1);
        return views;
    }
}
