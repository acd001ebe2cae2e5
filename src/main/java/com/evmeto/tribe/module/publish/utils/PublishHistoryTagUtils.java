/*
 * Reads the recently used tags, saved as a JSON array under KEY_TAGS in the KV_NAME store; nothing
 * here writes them.
 */
package com.evmeto.tribe.module.publish.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近使用过的标签，最新的在前
 */
public class PublishHistoryTagUtils {

    public static final String KV_NAME = "publish_history_tags";
    public static final String KEY_TAGS = "history_tags";

    public static List<PublishTagBean> getHistoryTags() {
        String json = DYKV.getInstance(KV_NAME).getString(KEY_TAGS);
        List<PublishTagBean> tags = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                tags = JSON.parseArray(json, PublishTagBean.class);
            } catch (Exception e) {
                tags = null;
            }
        }
        // Never null: a missing value, an empty string or JSON that fails to parse all give an
        // empty list.
        return tags == null ? new ArrayList<PublishTagBean>() : tags;
    }
}
