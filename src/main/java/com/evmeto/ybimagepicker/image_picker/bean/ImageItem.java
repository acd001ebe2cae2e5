/*
 * Holds one image's metadata as read from MediaStore: display name, file path, byte size, width,
 * height, MIME type, added and modified times, and orientation. It also carries url, tempPath and
 * compression and upload flags, which ImageDataSource leaves unset. equals treats two items as the
 * same when path and addTime match.
 */
package com.evmeto.ybimagepicker.image_picker.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public static PatchRedirect patch$Redirect;
    /**
     * The DATE_ADDED value from MediaStore; together with path it forms the identity used by
     * equals.
     */
    public long addTime;
    /**
     * The ORIENTATION value from MediaStore.
     */
    public int degree;
    public boolean hasCompressed;
    public boolean hasUploaded;
    public int height;
    public String mimeType;
    public String name;
    public String path;
    public long size;
    public String tempPath;
    public long updateTime;
    public String url;
    public int width;

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, patch$Redirect, false, 2689, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        try {
            ImageItem other = (ImageItem) o;
            // Equal only when path matches ignoring case and addTime is identical. So one file
            // path with two different DATE_ADDED values gives two distinct items.
            if (this.path.equalsIgnoreCase(other.path) && this.addTime == other.addTime) {
                return true;
            }
            return false;
        } catch (ClassCastException e) {
            // An argument of another type falls back to Object.equals, that is, identity.
            e.printStackTrace();
            return super.equals(o);
        }
    }
}
