/*
 * Serializable holder for a share action's title, Base64 icon text and flag, with no logic.
 */
package com.dalroro.sdk.bridge.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;

public class ShareAction implements Serializable {
    public static PatchRedirect patch$Redirect;

    public String title; // 标题
    public String iconBase64;
    public String flag; // 标记位
}
