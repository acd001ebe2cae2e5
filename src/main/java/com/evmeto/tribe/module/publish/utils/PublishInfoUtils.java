/*
 * Turns a page's CreateContentBean into a PublishInfo for the mood, video or rich-text flow. Each
 * build method starts from buildBase, which copies the shared ids and category and picks the task
 * id, then adds the fields of its own type. Lists handed in are stored as given rather than
 * copied, and a null list becomes an empty one.
 */
package com.evmeto.tribe.module.publish.utils;

import android.text.TextUtils;

import com.evmeto.lib.utils.DYKV;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.model.CreateContentBean;
import com.evmeto.tribe.module.publish.model.PublishImageBean;
import com.evmeto.tribe.module.publish.model.PublishInfo;

import java.util.ArrayList;
import java.util.List;

import cn.dalroro.university.publish.bean.UploadContentTypeBean;

/**
 * Builds the publish task from what a publish page handed over.
 * <p>
 * The publish pages (PublishMoodDataManager, PublishVideoDataManager, PublishDataManager) fill the
 * builder as: videoPath = text, content = targetId, voteTitle = contentId (edit), groupName =
 * category nid, targetId = content type sent to the server (1 mood, 2 video, 4 rich text), and
 * for rich text coverPath = title. They are read here in that meaning.
 */
public class PublishInfoUtils {

    public static PublishInfo buildImagePublishInfo(CreateContentBean bean, List<PublishImageBean> imageBeans) {
        PublishInfo info = buildBase(bean, PublishInfo.TYPE_MOOD, "mood");
        info.content = bean.videoPath;
        info.imageBeanList = imageBeans == null ? new ArrayList<PublishImageBean>() : imageBeans;
        return info;
    }

    public static PublishInfo buildVideoPublishInfo(CreateContentBean bean, LocalVideoModel videoModel) {
        PublishInfo info = buildBase(bean, PublishInfo.TYPE_VIDEO, "video");
        info.content = bean.videoPath;
        // Without a video model the task keeps only the text and ids, with no video path, cover or
        // fid.
        if (videoModel != null) {
            info.videoPath = videoModel.getVideoPath();
            info.coverPath = videoModel.getThumbPath();
            info.fid = videoModel.getFid();
        }
        return info;
    }

    public static PublishInfo buildContentPublishInfo(CreateContentBean bean, List<UploadContentTypeBean> imageList,
                                                      List<UploadContentTypeBean> contentList) {
        PublishInfo info = buildBase(bean, PublishInfo.TYPE_MIX, null);
        info.title = bean.coverPath;
        info.text = bean.videoPath;
        info.imageList = imageList == null ? new ArrayList<UploadContentTypeBean>() : imageList;
        info.contentTypeBeanList = contentList == null ? new ArrayList<UploadContentTypeBean>() : contentList;
        // Only the rich-text task carries the anonymous flag from the bean.
        info.anonymous = bean.anonymous;
        return info;
    }

    /**
     * The task id is the id of the page's draft (the draft is saved just before publishing), so
     * clearing that draft also drops a finished or failed task; a new id otherwise.
     */
    private static PublishInfo buildBase(CreateContentBean bean, String type, String draftName) {
        PublishInfo info = new PublishInfo();
        info.type = type;
        info.targetId = bean.content;
        info.contentId = bean.voteTitle;
        info.contentType = bean.targetId;
        info.navigateCate.nid = bean.groupName;
        info.nid = bean.groupName;
        info.timestamp = String.valueOf(System.currentTimeMillis());
        // Mood and video drafts live in a store named by targetId plus "mood" or "video", so
        // targetId "12" opens "12mood". Rich text uses the single "ugc_draft" store.
        DYKV draftStore = draftName == null ? DYKV.getInstance("ugc_draft") : DYKV.getInstance(bean.content + draftName);
        String draftId = draftStore.getString("publish_draft_id");
        // Editing (a non-empty contentId) or having no saved draft id gives the timestamp as the
        // id. Only a new post with a saved draft reuses that draft's id, so draft id "d1" with an
        // empty contentId gives taskId "d1".
        info.taskId = TextUtils.isEmpty(draftId) || !TextUtils.isEmpty(info.contentId) ? info.timestamp : draftId;
        return info;
    }
}
