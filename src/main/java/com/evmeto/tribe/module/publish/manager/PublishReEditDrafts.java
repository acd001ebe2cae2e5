/*
 * Saves and reads back one re-edit draft in a DYKV store named from the draft key, so each key
 * gets its own store. saveDraft writes a has-draft flag, a title, a message, a cover and
 * JSON-encoded tags. The getters return those stored values, and clearDraft empties the whole
 * store. Each method first defers to PatchProxy and returns its result when it reports isSupport.
 */
package com.evmeto.tribe.module.publish.manager;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;

import java.util.List;

public class PublishReEditDrafts {
    public static PatchRedirect patchRedirect;
    public final DYKV store;
    public final String draftKey;

    public PublishReEditDrafts(String draftKey) {
        this.draftKey = draftKey;
        // The store name is draftKey followed directly by the fully qualified name of
        // PublishReEditDataManager, so every key gets its own store.
        store = DYKV.getInstance(draftKey + PublishReEditDataManager.class.getName());
    }


    public void clearDraft() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4451, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Removes every key in this store, including the has-draft flag.
        store.clear();
    }


    public void saveDraft(String title, String message, String cover, List<PublishTagBean> tags) {
        if (PatchProxy.proxy(new Object[]{title, message, cover, tags}, this, patchRedirect, false, 4445, new Class[]{String.class, String.class, String.class, List.class}, Void.TYPE).isSupport) {
            return;
        }
        // Each call writes all five keys again, so fields from an earlier save are always replaced
        // by the values passed in.
        store.putBoolean("re_edit_publish_has_draft", true);
        store.putString("re_edit_publish_title", title);
        store.putString("re_edit_publish_message", message);
        store.putString("re_edit_publish_cover", cover);
        // Stored as JSON text; getTags returns this text without parsing it.
        store.putString("re_edit_publish_tags", JSON.toJSONString(tags));
    }

    public boolean hasDraft() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4446, new Class[0], Boolean.TYPE);
        if (proxy.isSupport) {
            return (Boolean) proxy.result;
        }
        // Set to true by saveDraft. After clearDraft, the result is DYKV.getBoolean's value for an
        // absent key.
        return store.getBoolean("re_edit_publish_has_draft");
    }

    public String getTitle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4447, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return store.getString("re_edit_publish_title");
    }

    public String getMessage() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4448, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return store.getString("re_edit_publish_message");
    }

    public String getCover() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4449, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return store.getString("re_edit_publish_cover");
    }

    public String getTags() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4450, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        return store.getString("re_edit_publish_tags");
    }

}
