/*
 * A serializable entry for an image grid: either an image with a local path and a GIF flag, or a
 * plus placeholder for adding one. showType starts as SHOW_TYPE_IMAGE, and the path constructor
 * sets only path, leaving gif false.
 */
package com.evmeto.tribe.module.publish.model;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;

public class PublishImageBean implements Serializable {

    public static PatchRedirect patch$Redirect;


    public static final int SHOW_TYPE_ADD = 1;
    public static final int SHOW_TYPE_IMAGE = 2;

    /**
     * 显示的类型，有图片和+号两种
     */
    public int showType = SHOW_TYPE_IMAGE;

    /**
     * 本地图片存储的path
     */
    public String path;

    /**
     * 是否为GIF动图
     */
    public boolean gif;

    /**
     * Each check compares against a single constant, so a showType other than 1 or 2 makes both
     * return false.
     */
    public boolean isShowTypeAdd() {
        return SHOW_TYPE_ADD == showType;
    }

    public boolean isShowTypeImage() {
        return SHOW_TYPE_IMAGE == showType;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 719, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return "PublishImageBean{" +
                "showType=" + showType +
                ", path='" + path + '\'' +
                ", gif=" + gif +
                '}';
    }

    public PublishImageBean() {
    }

    public PublishImageBean(String path) {
        this.path = path;
    }
}
