/*
 * Serializable response bean that carries a UserInfo, a list of DanmuBean items and a hot string,
 * each a public field left null until set.
 */
package com.dranorex.module.gallery.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.sdk.user.bean.UserInfo;
import com.dranorex.api.home.DanmuBean;

import java.io.Serializable;
import java.util.List;

public class BrowseListResponse implements Serializable {

    public static PatchRedirect patch$Redirect;

    public UserInfo user;

    public List<DanmuBean> danmuVoList;

    public String hot;
}
