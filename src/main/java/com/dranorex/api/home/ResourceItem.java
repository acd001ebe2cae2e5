/*
 * Serializable data holder for one resource entry: id, image URL, title texts, jump URL, a
 * postType code and nid; @Keep stops code shrinking from removing it.
 */
package com.dranorex.api.home;

import androidx.annotation.Keep;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;

@Keep
public class ResourceItem implements Serializable {

    public static PatchRedirect patch$Redirect;

    public String resourceId;
    public String imgUrl;
    public String title;
    public String subtitle;
    public String description;
    public String jumpUrl;
    public int postType;
    public String nid;
}
