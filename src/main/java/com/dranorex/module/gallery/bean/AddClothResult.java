/*
 * Serializable result that holds one long id for a newly added item of clothing.
 */
package com.dranorex.module.gallery.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;

public class AddClothResult implements Serializable {

    public static PatchRedirect patch$Redirect;

    // 新添加衣服的 id
    public long id;
}
