/*
 * Serializable bean that holds three image URL strings for one dress item, each null until
 * assigned.
 */
package com.dranorex.module.gallery.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;

/**
 * 服饰的信息，有三部分
 */
public class ImageDress implements Serializable {

    public static PatchRedirect patch$Redirect;

    public String coatHangerUrl;

    public String bowImageUrl;

    public String focusImageUrl;
}
