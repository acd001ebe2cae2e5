/*
 * Copies the given tags into its own ArrayList, with null becoming an empty list. So getList never
 * returns null, and later changes to the caller's list do not show here.
 */
package com.evmeto.tribe.module.publish.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a tag list through an Intent extra ("publish_tag_list").
 */
public class PublishTagListWrapper implements Serializable {

    private final List<PublishTagBean> list;

    public PublishTagListWrapper(List<PublishTagBean> list) {
        this.list = list == null ? new ArrayList<PublishTagBean>() : new ArrayList<>(list);
    }

    public List<PublishTagBean> getList() {
        return list;
    }
}
