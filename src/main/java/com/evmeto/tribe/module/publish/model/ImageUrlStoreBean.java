/*
 * A Serializable holder for a list of image URL strings.
 */
package com.evmeto.tribe.module.publish.model;

import java.io.Serializable;
import java.util.List;

/**
 * 草稿里保存的图片地址列表
 */
public class ImageUrlStoreBean implements Serializable {

    public List<String> urlList;
}
