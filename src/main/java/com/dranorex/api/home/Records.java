/*
 * CollocationBean subclass that fills ClothListBean.records, adding an isFake flag.
 */
package com.dranorex.api.home;

import cn.dalroro.gallery.api.community.CollocationBean;

import com.evmeto.lib.huskar.base.PatchRedirect;

public class Records extends CollocationBean {
    public static PatchRedirect patch$Redirect;

    //是否为占位数据
    public boolean isFake;
}
