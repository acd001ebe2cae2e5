/*
 * Persists one draft post per content type in a DYKV store obtained from DYKVUtils for that type,
 * and reads its fields back one key at a time. saveDraft writes shared fields for any type, then
 * extra fields for content types 1, 2 and 3. The getters return whatever those keys hold.
 * clearDraft empties storage through DYKVUtils by content type rather than through the held store.
 * Each method first hands its call to PatchProxy and, when the result reports isSupport, returns
 * that result instead of running its own body.
 */
package com.evmeto.tribe.module.publish.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.tribe.module.publish.bean.PublishDataBean;
import com.evmeto.tribe.module.publish.utils.DYKVUtils;
import com.orhanobut.logger.MasterLog;

public class PublishEditDrafts {
    public static final String TAG = "PublishEditDrafts";
    public static PatchRedirect patchRedirect;

    /**
     * Fetched once from DYKVUtils for contentType in the constructor; saveDraft and every getter
     * read and write through it.
     */
    public final DYKV drafts;
    /**
     * Chooses both the store and the switch branch in saveDraft: 1 images, 2 video, 3 rich
     * content. Any other value saves only the shared fields.
     */
    public final int contentType;

    public PublishEditDrafts(int contentType) {
        drafts = DYKVUtils.getKV(contentType);
        this.contentType = contentType;
    }


    public void clearDraft() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4958, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Clears through DYKVUtils by content type instead of calling drafts directly, so it acts
        // on whatever store DYKVUtils maps to contentType.
        DYKVUtils.clearKV(contentType);
    }


    public void saveDraft(PublishDataBean publishDataBean) {
        if (PatchProxy.proxy(new Object[]{publishDataBean}, this, patchRedirect, false, 4959, new Class[]{PublishDataBean.class}, Void.TYPE).isSupport) {
            return;
        }
        // The draft id is assigned only once. It is written only when the key is absent or empty,
        // so later saves of the same draft keep the millisecond timestamp from the first save
        // until the store is cleared.
        if (!drafts.containsKey("publish_draft_id") || TextUtils.isEmpty(drafts.getString("publish_draft_id"))) {
            drafts.putString("publish_draft_id", System.currentTimeMillis() + "");
        }
        // Marks the store as holding a draft. hasDraft reads this flag, and nothing in this class
        // sets it back to false.
        drafts.putBoolean("publish_has_draft", true);
        drafts.putInt("publish_draft_content_type", contentType);
        drafts.putString("publish_draft_title", publishDataBean.title);
        drafts.putString("publish_draft_content", publishDataBean.content);
        drafts.putString("publish_draft_yid", publishDataBean.gid);
        drafts.putString("publish_draft_university_name", publishDataBean.gName);
        drafts.putString("publish_draft_position_longitude", publishDataBean.longitude);
        drafts.putString("publish_draft_position_latitude", publishDataBean.latitude);
        drafts.putString("publish_draft_position_name", publishDataBean.locationName);
        // Tags are stored as JSON text. getTags returns that raw string, so callers parse it
        // themselves.
        drafts.putString("publish_draft_tags", JSON.toJSONString(publishDataBean.tagList));
        drafts.putString("publish_draft_group_category_name", publishDataBean.category_name);
        drafts.putString("publish_draft_group_category_nid", publishDataBean.nid);
        // Only the matching branch's keys are written. Keys written by another branch in an
        // earlier save stay in the store.
        switch (contentType) {
            // images
            case 1:
                drafts.putString("publish_draft_img_urls", publishDataBean.imageStoreBeanUrl);
                break;
            // video
            case 2:
                // With a video, optional fields are written only when present or nonzero. A null
                // thumb path, a zero scroll offset or a zero duration leaves any earlier stored
                // value in place instead of overwriting it.
                if (publishDataBean.localVideoModel != null) {
                    MasterLog.d(TAG, "save video path : " + publishDataBean.localVideoModel.getVideoPath());
                    drafts.putString("publish_draft_video_url", publishDataBean.localVideoModel.getVideoPath());
                    if (publishDataBean.localVideoModel.getThumbPath() != null) {
                        drafts.putString("publish_draft_video_cover", publishDataBean.localVideoModel.getThumbPath());
                    }
                    if (publishDataBean.localVideoModel.getLastCoverScrollX() != 0) {
                        drafts.putInt("publish_draft_video_cover_last_scroll_x", publishDataBean.localVideoModel.getLastCoverScrollX());
                    }
                    if (publishDataBean.localVideoModel.getDuration() != 0) {
                        drafts.putLong("publish_draft_video_duration", publishDataBean.localVideoModel.getDuration());
                    }
                } else {
                    MasterLog.d(TAG, "save with no video");
                    // Without a video, every video key is removed, so the video getters no longer
                    // return values from an earlier save.
                    drafts.remove("publish_draft_video_url");
                    drafts.remove("publish_draft_video_cover");
                    drafts.remove("publish_draft_video_cover_last_scroll_x");
                    drafts.remove("publish_draft_video_duration");
                }
                break;
            // rich content
            case 3:
                drafts.putString("publish_draft_rich_content_cover", publishDataBean.coverPath);
                break;
        }
    }

    /**
     * 圈子id
     */
    public String getYid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4941, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Returns the value saveDraft stored from the bean's gid field.
        return drafts.getString("publish_draft_yid");
    }

    /**
     * 大学名
     */
    public String getUniversityName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4942, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Returns the value saveDraft stored from the bean's gName field.
        return drafts.getString("publish_draft_university_name");
    }

    /**
     * 位置
     * 经度
     */
    public String getPositionLongitude() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4944, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return drafts.getString("publish_draft_position_longitude");
    }

    /**
     * 位置
     * 纬度
     */
    public String getPositionLatitude() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4943, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return drafts.getString("publish_draft_position_latitude");
    }

    /**
     * 位置
     * 位置名称
     */
    public String getPositionName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4945, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return drafts.getString("publish_draft_position_name");
    }

    /**
     * 标题
     */
    public String getTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4946, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return drafts.getString("publish_draft_title");
    }

    /**
     * 内容
     */
    public String getContent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4947, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return drafts.getString("publish_draft_content");
    }

    /**
     * 图片列表
     */
    public String getImgUrls() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4948, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Written only by saveDraft with content type 1.
        return drafts.getString("publish_draft_img_urls");
    }

    /**
     * 视频地址
     */
    public String getVideoUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4949, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Written only by saveDraft with content type 2 and a non-null video model; it is removed
        // when a type 2 save has no video.
        return drafts.getString("publish_draft_video_url");
    }

    /**
     * 视频封面
     */
    public String getVideoCover() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4950, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return drafts.getString("publish_draft_video_cover");
    }

    /**
     * 视频时长
     */
    public long getVideoDuration() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4951, new Class[0], Long.TYPE);
        if (proxy.isSupport) {
            return (Long) proxy.result;
        }
        // A duration is stored only when nonzero. Otherwise the result is whatever DYKV.getLong
        // gives for this key, either an earlier saved value or its default for an absent key.
        return drafts.getLong("publish_draft_video_duration");
    }

    /**
     * 视频封面选择记录
     */
    public int getVideoCoverLastScrollX() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4952, new Class[0], Integer.TYPE);
        if (proxy.isSupport) {
            return (Integer) proxy.result;
        }
        // Stored only when nonzero, so a zero offset at save time leaves the previous value
        // readable here.
        return drafts.getInt("publish_draft_video_cover_last_scroll_x");
    }

    /**
     * 内容封面
     */
    public String getRichContentCover() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4953, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Written only by saveDraft with content type 3, from the bean's coverPath.
        return drafts.getString("publish_draft_rich_content_cover");
    }

    /**
     * 话题标签
     */
    public String getTags() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4954, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Returns the JSON text written by saveDraft, not a parsed list.
        return drafts.getString("publish_draft_tags");
    }

    /**
     * 分类id
     */
    public String getGroupCategoryNid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4955, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Returns the value saveDraft stored from the bean's nid field.
        return drafts.getString("publish_draft_group_category_nid");
    }

    /**
     * 分类名称
     */
    public String getGroupCategoryName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4956, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return drafts.getString("publish_draft_group_category_name");
    }


    public boolean hasDraft() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4957, new Class[0], Boolean.TYPE);
        if (proxy.isSupport) {
            return (Boolean) proxy.result;
        }
        // Reads the flag set by saveDraft. If the store was cleared or never saved to, the result
        // is DYKV.getBoolean's value for an absent key.
        return drafts.getBoolean("publish_has_draft");
    }

}
