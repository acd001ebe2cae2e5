/*
 * Serializable record with id, ctime and utime timestamps, name, desc, cover, config, status and
 * owner; it nests a ClothListBean page of Records, a DanmuBean list and an OwnerInfoBean, and
 * holds data only.
 */
package com.dranorex.api.home;

import cn.dalroro.gallery.api.community.OwnerInfoBean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;

public class ClothPressBean implements Serializable {
    public static PatchRedirect patch$Redirect;

    public int id;
    public long ctime;
    public long utime;
    public String name;
    public String desc;
    public String cover;
    public String config;
    public int status;
    public long owner;
    public String hotCount;
    public ClothListBean clothList;
    public List<DanmuBean> danmuList;
    public OwnerInfoBean userInfo;
}
