/*
 * Keeps publish drafts and tasks in named DYKV stores. Each content type gets its own draft store,
 * which clearKV empties entirely. Every task is written as JSON into the single store named
 * KV_PUBLISH_INFO.
 */
package com.evmeto.tribe.module.publish.utils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.tribe.module.publish.model.PublishInfo;

/**
 * 发布草稿存储：每种发布类型（1 图片、2 视频、3 图文）一个 DYKV，发布任务另存一份。
 */
public class DYKVUtils {

    public static final String KV_DRAFT_PREFIX = "ugc_draft_type_";
    public static final String KV_PUBLISH_INFO = "ugc_draft_publish_info";

    public static DYKV getKV(int contentType) {
        // Type 2 opens "ugc_draft_type_2". Any int is accepted, so an unlisted type simply gets a
        // store of its own.
        return DYKV.getInstance(KV_DRAFT_PREFIX + contentType);
    }

    public static void clearKV(int contentType) {
        getKV(contentType).clear();
    }

    /**
     * Keeps the task under its taskId, so a task stays readable after the page that started it
     * is gone.
     */
    public static void savePublishInfo(PublishInfo publishInfo) {
        if (publishInfo == null || publishInfo.taskId == null) {
            return;
        }
        // A second save with the same taskId replaces the earlier JSON.
        DYKV.getInstance(KV_PUBLISH_INFO).putString(publishInfo.taskId, JSON.toJSONString(publishInfo));
    }
}
