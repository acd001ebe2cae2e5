/*
 * Row model that holds the title text, read through getTitle and replaced through setTitle; its
 * type is always TITLE.
 */
package com.evmeto.tribe.module.publish.model.view;

import com.evmeto.tribe.module.publish.model.Type;

/**
 * 标题输入行
 */
public class TitleViewModel implements BaseViewModel {

    private String title;

    public TitleViewModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Type getType() {
        return Type.TITLE;
    }
}
