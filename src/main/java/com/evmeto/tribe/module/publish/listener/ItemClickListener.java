/*
 * Callbacks for the image grid: the add cell, plus delete and preview by position.
 */
package com.evmeto.tribe.module.publish.listener;

/**
 * 图片格子的点击：添加、删除、预览
 */
public interface ItemClickListener {

    void onAddClick();

    void onDeleteClick(int position);

    void onPreviewClick(int position);
}
