/*
 * Returns fixed drawable resource IDs from the module's R class: one for the empty-state icon and
 * one for the loading animation.
 */
package com.dranorex.emptylayout.util;

import androidx.annotation.DrawableRes;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.module.emptylayout.R;

public class DYStatusUtil {
	public static PatchRedirect patchRedirect;
	public static final String TAG = "DYStatusUtil";

	public static @DrawableRes
	int getEmptyIconRes(){
		return R.drawable.waiji_icon_empty_1;
	}

	public static @DrawableRes
	int getLoadingAnimRes(){
		return R.drawable.status_load_anim;
	}
}
