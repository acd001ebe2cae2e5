/*
 * Coordinates a re-edit form whose rows are RecyclerView view holders, each reaching its data
 * through a presenter. Every public method walks the holder list and dispatches by holder type.
 * Activity results go to cover and tag-select holders. checkPublishable reads the title and tags
 * to decide whether publishing may go ahead. submit gathers title, message, cover and tags and
 * saves them through the PublishReEditDrafts passed in. When a holder type appears more than once,
 * the later holder's value wins. Each method first defers to PatchProxy and returns early when it
 * reports isSupport.
 */
package com.evmeto.tribe.module.publish.manager;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.adapter.viewholder.CoverViewHolder;
import com.evmeto.tribe.module.publish.adapter.viewholder.MessageViewHolder;
import com.evmeto.tribe.module.publish.adapter.viewholder.TagSelectViewHolder;
import com.evmeto.tribe.module.publish.adapter.viewholder.TitleViewHolder;
import com.evmeto.tribe.module.publish.bean.PublishTagBean;

import java.util.ArrayList;
import java.util.List;

public final class PublishReEditDataManager {
    public static final String TAG = "PublishReEditDataManager";
    public static PatchRedirect patchRedirect;

    /**
     * Kept by reference, so holders the caller adds to this list later are visited by later calls.
     */
    public final List<RecyclerView.ViewHolder> viewHolders;
    public final String draftKey;
    /**
     * The store that submit writes into; this class never reads from it.
     */
    public final PublishReEditDrafts drafts;

    public PublishReEditDataManager(List<RecyclerView.ViewHolder> viewHolders, String draftKey, PublishReEditDrafts drafts) {
        this.viewHolders = viewHolders;
        this.draftKey = draftKey;
        this.drafts = drafts;
    }

    public String joinTagIds(List<PublishTagBean> tags) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tags}, this, patchRedirect, false, 4713, new Class[]{List.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // Builds a comma-separated id string in list order, so ids a, b, c give a,b,c. A null or
        // empty list returns this empty string.
        String tagIds = "";
        if (tags == null || tags.size() == 0) {
            return tagIds;
        }
        for (int i = 0; i < tags.size(); i++) {
            // The separator goes before every item except the first, so the result has no trailing
            // comma.
            if (i != 0) {
                tagIds = tagIds.concat(",");
            }
            // String.concat throws a NullPointerException if a tag's id is null.
            tagIds = tagIds.concat(tags.get(i).id);
        }
        return tagIds;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 4709, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        // Every cover and tag-select holder receives the same request code, result code and data.
        // Other holder types receive nothing.
        for (RecyclerView.ViewHolder viewHolder : viewHolders) {
            if (viewHolder instanceof CoverViewHolder) {
                CoverViewHolder coverViewHolder = (CoverViewHolder) viewHolder;
                coverViewHolder.presenter.onActivityResult(requestCode, resultCode, data);
            } else if (viewHolder instanceof TagSelectViewHolder) {
                TagSelectViewHolder tagSelectViewHolder = (TagSelectViewHolder) viewHolder;
                tagSelectViewHolder.presenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public boolean checkPublishable(Activity activity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 4712, new Class[]{Activity.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return (Boolean) proxy.result;
        }
        // Starts as null, so a form without a title holder fails the title check below.
        String title = null;
        // Starts as an empty list, so a form without a tag-select holder fails the tag check. A
        // presenter that returns null is rejected as well.
        List<PublishTagBean> tags = new ArrayList<>();
        for (RecyclerView.ViewHolder viewHolder : viewHolders) {
            if (viewHolder instanceof TitleViewHolder) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                title = titleViewHolder.presenter.getMessage();
            } else if (viewHolder instanceof MessageViewHolder) {
                MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
                messageViewHolder.presenter.getMessage();
            } else if (viewHolder instanceof CoverViewHolder) {
                CoverViewHolder coverViewHolder = (CoverViewHolder) viewHolder;
                coverViewHolder.presenter.getPath();
                coverViewHolder.presenter.getUrl();
            } else if (viewHolder instanceof TagSelectViewHolder) {
                TagSelectViewHolder tagSelectViewHolder = (TagSelectViewHolder) viewHolder;
                tags = tagSelectViewHolder.presenter.getTags();
            }
        }
        // Checks run in order, and a missing title returns before tags are looked at, so only one
        // toast is shown. Only a null title is rejected; an empty string passes.
        if (title == null) {
            ToastUtils.showToast(R.string.publish_no_title);
            return false;
        } else if (tags == null || tags.size() == 0) {
            ToastUtils.showToast(R.string.publish_no_tags);
            return false;
        } else {
            return true;
        }
    }

    public void submit() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4711, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        List<PublishTagBean> tags = new ArrayList<>();
        String msg = null;
        String coverPath = null;
        String url = null;
        String title = null;
        for (RecyclerView.ViewHolder viewHolder : viewHolders) {
            if (viewHolder instanceof TitleViewHolder) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                title = titleViewHolder.presenter.getMessage();
            } else if (viewHolder instanceof MessageViewHolder) {
                MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
                msg = messageViewHolder.presenter.getMessage();
            } else if (viewHolder instanceof CoverViewHolder) {
                CoverViewHolder coverViewHolder = (CoverViewHolder) viewHolder;
                coverPath = coverViewHolder.presenter.getPath();
                url = coverViewHolder.presenter.getUrl();
            } else if (viewHolder instanceof TagSelectViewHolder) {
                TagSelectViewHolder tagSelectViewHolder = (TagSelectViewHolder) viewHolder;
                tags = tagSelectViewHolder.presenter.getTags();
            }
        }
        // A local cover path is preferred, and the URL is used only when there is no path. For
        // example, a null path with a set URL saves the URL as the cover.
        if (coverPath == null) {
            coverPath = url;
        }
        // Saves whatever was gathered, including null title or message. submit does not call
        // checkPublishable, so callers that need validation must call it first.
        drafts.saveDraft(title, msg, coverPath, tags);

    }

    public void collectViewData(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, patchRedirect, false, 4710, new Class[]{Activity.class}, Void.TYPE).isSupport) {
            return;
        }
        new ArrayList<>();
        for (RecyclerView.ViewHolder viewHolder : viewHolders) {
            if (viewHolder instanceof TitleViewHolder) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                titleViewHolder.presenter.getMessage();
            } else if (viewHolder instanceof MessageViewHolder) {
                MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
                messageViewHolder.presenter.getMessage();
            } else if (viewHolder instanceof CoverViewHolder) {
                CoverViewHolder coverViewHolder = (CoverViewHolder) viewHolder;
                coverViewHolder.presenter.getPath();
                coverViewHolder.presenter.getUrl();
            } else if (viewHolder instanceof TagSelectViewHolder) {
                TagSelectViewHolder tagSelectViewHolder = (TagSelectViewHolder) viewHolder;
                tagSelectViewHolder.presenter.getTags();
            }
        }
    }
}
