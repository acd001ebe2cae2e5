/*
 * Router provider contract (an IDYProvider) for the home module: callers start its activity or
 * build its Fragment from a Bundle, ask an Activity for its current page id and tab name, open
 * pages, URLs and topics by Context, show a CollocationBean, and read the current ClothPressBean.
 */
package com.dranorex.api.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.dalroro.gallery.api.community.CollocationBean;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.lib.huskar.base.PatchRedirect;

public interface IModuleHomeApi extends IDYProvider {
    public static PatchRedirect redirect = null;

    void startHomeActivity(Context context);

    Fragment createHomeFragment(Bundle bundle);

    String getCurrentPageId(Activity activity);


    void openPage(Context context, String pageId);

    void openUrl(Context context, String pageId);

    String getTabName(Activity activity);

    ClothPressBean getClothPress();

    /**
     * isMe (whether the collocation belongs to the signed-in user) is a boxed Boolean, so callers
     * can pass null.
     */
    void showCollocation(Context context, Boolean isMe, CollocationBean collocationBean);

    void openTopic(Context context, String topic);
}
