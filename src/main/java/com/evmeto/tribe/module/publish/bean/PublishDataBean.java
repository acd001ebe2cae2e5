/*
 * Holds the content, cover, image list, local video, price, location fields, group, title and tags
 * of one post as a Serializable bean. getTags flattens the tag list into a single string of ids.
 */
package com.evmeto.tribe.module.publish.bean;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.model.PublishImageBean;

import java.io.Serializable;
import java.util.List;

public class PublishDataBean implements Serializable {
    public static PatchRedirect patch$Redirect;

    public String           content;
    public String           coverPath;
    public List<PublishImageBean> imageData;
    public LocalVideoModel  localVideoModel;
    public String           price;
    public boolean          anonymous;
    public String           category_name;
    public String           geospatial;
    public String           latitude;
    public String           locationName;
    public String           gid;
    public String           imageStoreBeanUrl;
    public String           longitude;
    public String           gName;
    public List<PublishTagBean> tagList;
    public String           nid;
    public String           title;
    public int              lastScrollX;
    public int              imagesCount;

    // Joins the ids of all tags with commas
    public String getTags() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 4912, new Class[0], String.class);
        if (proxyResult.isSupport) {
            return (String) proxyResult.result;
        }
        // The result starts empty, so a null or empty tag list yields an empty string.
        String tagIds = "";
        if (this.tagList != null && 0 != this.tagList.size()) {
            for (int i = 0; i < this.tagList.size(); i++) {
                // A comma goes before every id except the first, so ids 3 and 7 give 3,7 with no
                // trailing comma.
                if (i != 0) {
                    tagIds = tagIds.concat(",");
                }
                tagIds = tagIds.concat(this.tagList.get(i).id);
            }
        }
        return tagIds;
    }
}
