/*
 * Row model for the tag row. Its tags list is null until something assigns it, and its type is
 * always TAG_SELECT.
 */
package com.evmeto.tribe.module.publish.model.view;

import com.evmeto.tribe.module.publish.bean.PublishTagBean;
import com.evmeto.tribe.module.publish.model.Type;

import java.util.List;

/**
 * 标签选择行
 */
public class TagSelectViewModel implements BaseViewModel {

    public List<PublishTagBean> tags;

    @Override
    public Type getType() {
        return Type.TAG_SELECT;
    }
}
