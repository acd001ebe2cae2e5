/*
 * Keeps one publish draft in a DYKV store: saveDraft writes every field of a PublishDataBean under
 * fixed keys, the getters read each field back one at a time, and clearDraft wipes the store. The
 * no-argument constructor opens the store named "ugc_draft", the two-argument one a store named
 * from its arguments, so drafts kept under different names are separate. The draft id written on
 * the first save survives later saves and is what clearDraft hands to PublishContentManager before
 * clearing.
 */
package cn.dalroro.university.publish;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.tribe.module.publish.bean.PublishDataBean;
import com.evmeto.tribe.module.publish.manager.PublishContentManager;
import com.evmeto.tribe.module.publish.model.PublishImageBean;

import java.util.List;

/**
 * 缓存数据的操作
 */
public class PublishDataDrafts {


    /**
     * Set once per instance; all keys below live in this one store, so a single clear() removes
     * every field.
     */
    public final DYKV draftStore;
    public static final String TAG = "PublishDataDrafts";
    public static PatchRedirect patchRedirect;


    public PublishDataDrafts() {
        // Every instance made with this constructor opens the store named "ugc_draft".
        draftStore = DYKV.getInstance("ugc_draft");
    }


    public void clearDraft() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4493, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // 清除草稿缓存
        String key = draftStore.getString("publish_draft_id");
        // The id read here is the one saveDraft kept across saves, and it is passed to
        // PublishContentManager before draftStore.clear() runs.
        PublishContentManager.getInstance().deletePublishInfo(key);
        // clear() also removes publish_has_draft and publish_draft_id, so the next saveDraft
        // assigns a new id.
        draftStore.clear();
    }


    public boolean isAnonymous() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4480, new Class[0], Boolean.TYPE);
        // Like every getter here, returns the proxy's result when isSupport is set and skips the
        // store.
        if (proxy.isSupport) {
            return (Boolean) proxy.result;
        }
        return draftStore.getBoolean("publish_draft_anonymous");
    }


    public String getGroupCategoryName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4490, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return draftStore.getString("publish_draft_group_category_name");
    }


    public String getGroupCategoryNid() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4485, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Passes "0" as the fallback value for a store where this key was never written.
        return draftStore.getString("publish_draft_group_category_nid", "0");
    }


    public String getPositionGeospatial() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4479, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return draftStore.getString("publish_draft_position_geospatial");
    }


    public List<PublishImageBean> getImageList() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4491, new Class[0], List.class);
        if (proxy.isSupport) {
            return (List) proxy.result;
        }
        // Images are kept as one JSON array string written by saveDraft and parsed back here into
        // PublishImageBean objects.
        return JSON.parseArray(draftStore.getString("publish_draft_img_urls"), PublishImageBean.class);
    }


    public String getPositionName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4481, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return draftStore.getString("publish_draft_position_name");
    }


    public String getContent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4484, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return draftStore.getString("publish_draft_content");
    }


    public String getPrice() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4483, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return draftStore.getString("publish_draft_price");
    }


    public String getTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4482, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return draftStore.getString("publish_draft_title");
    }


    public String getVideoCover() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4487, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return draftStore.getString("publish_draft_video_cover");
    }


    public long getVideoHeight() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4489, new Class[0], Long.TYPE);
        if (proxy.isSupport) {
            return (Long) proxy.result;
        }
        // Width and height are stored with putLong from localVideoModel.getWidth() and getHeight()
        // in saveDraft.
        return draftStore.getLong("publish_draft_video_height");
    }


    public String getVideoUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4486, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return draftStore.getString("publish_draft_video_url");
    }


    public long getVideoWidth() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4488, new Class[0], Long.TYPE);
        if (proxy.isSupport) {
            return (Long) proxy.result;
        }
        return draftStore.getLong("publish_draft_video_width");
    }


    public boolean hasDraft() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4492, new Class[0], Boolean.TYPE);
        if (proxy.isSupport) {
            return (Boolean) proxy.result;
        }
        // Set to true by saveDraft; clearDraft removes it along with everything else.
        return draftStore.getBoolean("publish_has_draft");
    }


    public void saveDraft(PublishDataBean publishDataBean) {
        if (PatchProxy.proxy(new Object[]{publishDataBean}, this, patchRedirect, false, 4494, new Class[]{PublishDataBean.class}, Void.TYPE).isSupport) {
            return;
        }
        // A new id from System.currentTimeMillis() is written only when the key is absent or
        // empty, so repeated saves of the same draft keep one id until clearDraft.
        if (!draftStore.containsKey("publish_draft_id") || TextUtils.isEmpty(draftStore.getString("publish_draft_id"))) {
            draftStore.putString("publish_draft_id", String.valueOf(System.currentTimeMillis()));
        }
        draftStore.putBoolean("publish_has_draft", true);
        draftStore.putString("publish_draft_title", publishDataBean.title);
        draftStore.putString("publish_draft_content", publishDataBean.content);
        draftStore.putString("publish_draft_position_geospatial", publishDataBean.geospatial);
        draftStore.putString("publish_draft_position_name", publishDataBean.locationName);
        draftStore.putString("publish_draft_group_category_name", publishDataBean.category_name);
        draftStore.putString("publish_draft_group_category_nid", publishDataBean.nid);
        draftStore.putBoolean("publish_draft_anonymous", publishDataBean.anonymous);
        draftStore.putString("publish_draft_price", publishDataBean.price);
        // The whole image list is serialized to one JSON string; getImageList reverses this.
        draftStore.putString("publish_draft_img_urls", JSON.toJSONString(publishDataBean.imageData));
        // Video keys are written only when the bean has a local video; otherwise values from an
        // earlier save in the same store stay in place until clearDraft.
        if (publishDataBean.localVideoModel != null) {
            draftStore.putString("publish_draft_video_url", publishDataBean.localVideoModel.getVideoPath());
            draftStore.putLong("publish_draft_video_width", publishDataBean.localVideoModel.getWidth());
            draftStore.putLong("publish_draft_video_height", publishDataBean.localVideoModel.getHeight());
        }
        draftStore.putString("publish_draft_video_cover", publishDataBean.coverPath);
    }

    public PublishDataDrafts(String targetId, String draftType) {
        // The store name is targetId and draftType joined with nothing between them, so "42" and
        // "video" open the store "42video".
        this.draftStore = DYKV.getInstance(targetId + draftType);
    }
}
