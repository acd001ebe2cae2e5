/*
 * Router provider contract for the publish module. Context-taking methods open publish screens
 * (new, edit by publishId, draft, group, by contentType and channelId, or with a location) or
 * build an Intent for the caller to start, while publishContent publishes directly. Progress
 * reaches PublishProgressCallback listeners added and removed here; getPublishProgress reads
 * PublishProgressInfo for given nids, and cancelPublish acts on one nid.
 */
package com.dranorex.api.publish;

import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.dyrouter.api.IDYProvider;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.tribe.module.publish.model.PublishInfo;
import com.evmeto.tribe.module.publish.model.PublishProgressInfo;

import java.util.List;

public interface IModulePublishProvider extends IDYProvider {
    public static PatchRedirect redirect = null;

    void openPublish(Context context);

    void openPublishEdit(Context context, String publishId);

    void openDraft(Context context, String id);

    void openGroupPublish(Context context, String gid);

    void publishContent(Context context, int publishOpType, String s, String type, boolean anonymous);

    void addProgressListener(PublishProgressCallback callback);

    void removeProgressListener(PublishProgressCallback callback);

    List<PublishProgressInfo> getPublishProgress(List<String> nidList);

    void cancelPublish(String nid);

    void removeDraft(String currentContentType);

    void openPublishWithType(Context context, int contentType, String channelId);

    void publishWithLocation(Context context, String contentType, String provinceName, String cityName);

    List<PublishInfo> getPublishList();

    Intent createPublishIntent(Context context, int contentType);

}
