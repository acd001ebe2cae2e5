/*
 * Adds an isFake flag to CollocationBean and inherits everything else from it.
 */
package com.dranorex.module.gallery.bean;

import cn.dalroro.gallery.api.community.CollocationBean;

import com.evmeto.lib.huskar.base.PatchRedirect;

public class Records extends CollocationBean {
    public static PatchRedirect patch$Redirect;
    public boolean isFake;
}
