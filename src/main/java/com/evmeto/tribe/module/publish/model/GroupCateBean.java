/*
 * A Serializable category record holding an nid and a display name.
 */
package com.evmeto.tribe.module.publish.model;

import java.io.Serializable;

/**
 * 发布内容所属的分类
 */
public class GroupCateBean implements Serializable {

    public String nid;

    public String name;
}
