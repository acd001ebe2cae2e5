/*
 * Groups images that share one parent directory. images holds the members, cover is the image
 * shown for the group, and path and name identify the directory. equals compares path and name,
 * and ImageDataSource relies on it to find an existing folder for each image.
 */
package com.evmeto.ybimagepicker.image_picker.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {
    public static PatchRedirect patch$Redirect;
    public ImageItem cover;
    public ArrayList<ImageItem> images;
    public String name;
    public String path;

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, patch$Redirect, false, 2678, new Class[]{Object.class}, Boolean.TYPE);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        try {
            ImageFolder other = (ImageFolder) o;
            // Equal when both path and name match ignoring case. ImageDataSource's contains and
            // indexOf calls depend on this to merge images from one directory.
            if (this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name)) {
                return true;
            }
            return false;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(o);
        }
    }
}
