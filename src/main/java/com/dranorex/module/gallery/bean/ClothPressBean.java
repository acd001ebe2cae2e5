/*
 * Serializable data holder that nests a ClothListBean and a list of DanmuBean with strings, an id,
 * a status and three long values; it has no logic.
 */
package com.dranorex.module.gallery.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.List;

public class ClothPressBean implements Serializable{
    public static PatchRedirect patch$Redirect;

    public String desc;
    public String hotCount;
    public ClothListBean clothList;
    public int id;
    public List<DanmuBean> danmuList;
    public String cover;
    public String config;
    public String name;
    public int status;
    public long utime;
    public long ctime;
    public long owner;
}
