/*
 * Routed service that other modules use to start and track content publishing. openPublish and
 * openDraft require a logged-in user and send anyone else to the user-center provider's user page.
 * publishContent, openPublishWithType and openGroupPublish refuse a type that
 * PublishContentManager reports as already publishing and show a wait toast instead. Draft data is
 * kept per publish type in a DYKV store from DYKVUtils.getKV, and the keys read from it decide
 * whether a conflicting-draft dialog appears. Listing, progress, removal and progress-listener
 * calls go straight to the PublishContentManager singleton. Each method first offers its call to
 * PatchProxy and returns early, or with the proxied result, when isSupport is set.
 */
package com.evmeto.tribe.module.publish;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import cn.dalroro.university.publish.provider.IPublishProvider;

import com.dalroro.tribe.alert.CommonAlertDialog;
import com.evmeto.lib.dyrouter.annotation.Route;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.tribe.module.publish.dialog.PublishSelectDialog;
import com.evmeto.tribe.module.publish.manager.PublishContentManager;
import com.evmeto.tribe.module.publish.model.PublishInfo;
import com.evmeto.tribe.module.publish.model.PublishProgressInfo;
import com.evmeto.tribe.module.publish.utils.DYKVUtils;
import com.orhanobut.logger.MasterLog;
import com.dranorex.api.publish.IModulePublishProvider;
import com.dranorex.api.publish.IPublishMoodProvider;
import com.dranorex.api.publish.IPublishVideoProvider;
import com.dranorex.api.publish.PublishProgressCallback;
import com.dranorex.api.usercenter.IModuleUserCenterProvider;

import java.util.List;
import java.util.Locale;

@Route
public class MPublishProvider implements IModulePublishProvider {
    /**
     * Shared by the proxy checks in every instance method; the anonymous dialog callback declares
     * its own field of the same name.
     */
    public static PatchRedirect patchRedirect;


    @Override
    public void openPublish(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 4965, new Class[]{Context.class}, Void.TYPE).isSupport)
            return;
        // When no user is logged in, the user-center user page opens instead; if that provider is
        // not registered, the call ends without any visible effect.
        if (!UserInfoManager.getInstance().isLogin()) {
            //务必先登陆
            IModuleUserCenterProvider iModuleUserCenterProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider.class);
            if (iModuleUserCenterProvider != null) {
                iModuleUserCenterProvider.openUserInfo(context);
            }
            return;
        }
        // A logged-in user gets the type selection dialog with no draft source attached.
        PublishSelectDialog.newInstance(context).show();
    }

    @Override
    public void openPublishEdit(Context context, String yid) {

    }

    @Override
    public void publishContent(final Context context, final int publishType, final String targetId,
                               final String createType, boolean forceFlag) {
        // The boolean goes to the proxy boxed as a Byte, 1 for true and 0 for false, matching the
        // Boolean.TYPE entry in the class array.
        if (PatchProxy.proxy(new Object[]{context, new Integer(publishType), targetId, createType, new Byte(forceFlag ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4964, new Class[]{Context.class, Integer.TYPE, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupport)
            return;
        //如果有在发布，弹框提示
        if (PublishContentManager.getInstance().isPublishing(publishType)) {
            ToastUtils.show(R.string.publish_ing_wait);
            return;
        }
        // Draft state is read only from the store that belongs to this publishType.
        final DYKV dykv = DYKVUtils.getKV(publishType);
        if (dykv.getBoolean("publish_has_draft")) {
            final String localTargetId = dykv.getString("publish_draft_yid", "");
            String universityName = dykv.getString("publish_draft_university_name", "");
            // The dialog appears only when a draft exists, its stored yid is non-empty, and it
            // differs from targetId; for example, a stored yid "a" with targetId "b" shows it,
            // while targetId "a" or an empty stored yid does not.
            if (!TextUtils.isEmpty(localTargetId) && !localTargetId.equals(targetId)) {
                final CommonAlertDialog dialog = new CommonAlertDialog(context);
                // The stored university name fills the format argument, Locale.CHINA fixes how it
                // is formatted, and Html.fromHtml lets the resource text carry markup.
                dialog.setContent(Html.fromHtml(String.format(Locale.CHINA, DYResUtils.getString(R.string.publish_dialog_draft_clear), universityName)));
                dialog.setPositiveText(DYResUtils.getString(R.string.publish_clear_confirm));
                dialog.setNegativeText(DYResUtils.getString(R.string.publish_clear_cancel));
                dialog.setEventCallBack(new CommonAlertDialog.EventCallBack() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onConfirm() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4606, new Class[0], Void.TYPE).isSupport)
                            return;
                        // Confirming wipes every entry in this type's store, not only the draft
                        // keys.
                        dykv.clear();
                        if (publishType == 3) {
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4607, new Class[0], Void.TYPE).isSupport)
                            return;
                        // Cancelling keeps the draft and only closes the dialog.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }


    @Override
    public void publishWithLocation(Context context, String yid, String longitude, String latitude) {

    }


    @Override
    public void removeDraft(String yid) {
        if (PatchProxy.proxy(new Object[]{yid}, this, patchRedirect, false, 4974, new Class[]{String.class}, Void.TYPE).isSupport)
            return;
        // Removal by yid uses the same manager call as cancelPublish, so both end in
        // deletePublishInfo.
        PublishContentManager.getInstance().deletePublishInfo(yid);
    }

    @Override
    public void addProgressListener(PublishProgressCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 4973, new Class[]{PublishProgressCallback.class}, Void.TYPE).isSupport)
            return;
        // The manager holds the callback; pair each add with removeProgressListener so updates
        // stop when the caller goes away.
        PublishContentManager.getInstance().addProgressCallback(callback);
    }

    @Override
    public void openDraft(final Context context, final String yid) {
        if (PatchProxy.proxy(new Object[]{context, yid}, this, patchRedirect, false, 4966, new Class[]{Context.class, String.class}, Void.TYPE).isSupport)
            return;
        if (!UserInfoManager.getInstance().isLogin()) {
            //务必先登陆
            IModuleUserCenterProvider iModuleUserCenterProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider.class);
            if (iModuleUserCenterProvider != null) {
                iModuleUserCenterProvider.openUserInfo(context);
            }
            return;
        }
        // Uses the same login gate as openPublish, but the dialog is given yid as its source.
        PublishSelectDialog.newInstanceWithSource(context, yid).show();
    }

    @Override
    public List<PublishInfo> getPublishList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4967, new Class[0], List.class);
        if (proxyResult.isSupport) {
            return (List) proxyResult.result;
        }
        // Returns the manager's list as is, with no copy made here.
        return PublishContentManager.getInstance().getPublishInfoList();
    }

    @Override
    public List<PublishProgressInfo> getPublishProgress(List<String> targetId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{targetId}, this, patchRedirect, false, 4968, new Class[]{List.class}, List.class);
        if (proxyResult.isSupport) {
            return (List) proxyResult.result;
        }
        // The list of target ids passes through unchanged, and the manager builds the matching
        // progress entries.
        return PublishContentManager.getInstance().getPublishProgressList(targetId);
    }

    @Override
    public Intent createPublishIntent(Context context, int publishType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Integer(publishType)}, this, patchRedirect, false, 4971, new Class[]{Context.class, Integer.TYPE}, Intent.class);
        if (proxyResult.isSupport) {
            return (Intent) proxyResult.result;
        }
        // Only the type is set, under "universitySelectType"; the Intent has no component, so the
        // caller has to supply a target before starting it.
        Intent intent = new Intent();
        intent.putExtra("universitySelectType", publishType);
        return intent;
    }


    @Override
    public void cancelPublish(String yid) {
        if (PatchProxy.proxy(new Object[]{yid}, this, patchRedirect, false, 4969, new Class[]{String.class}, Void.TYPE).isSupport)
            return;
        PublishContentManager.getInstance().deletePublishInfo(yid);
    }

    @Override
    public void removeProgressListener(PublishProgressCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 4972, new Class[]{PublishProgressCallback.class}, Void.TYPE).isSupport)
            return;
        PublishContentManager.getInstance().removeProgressCallback(callback);
    }

    @Override
    public void openPublishWithType(final Context context, int publishType, String yid) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(publishType), yid}, this, patchRedirect, false, 4963, new Class[]{Context.class, Integer.TYPE, String.class}, Void.TYPE).isSupport)
            return;
        if (PublishContentManager.getInstance().isPublishing(publishType)) {
            ToastUtils.show(R.string.publish_ing_wait);
            return;
        }

        // Types 2, 1 and 3 route to the video, mood and IPublishProvider pages, each with yid
        // under "targetIdKey". Any other value, or a provider that is not registered, opens
        // nothing.
        if (publishType == 2) {
            Intent intent = new Intent();
            intent.putExtra("targetIdKey", yid);
            IPublishVideoProvider publishVideoProvider = DYRouter.getInstance().navigation(IPublishVideoProvider.class);
            if (publishVideoProvider != null) {
                publishVideoProvider.openPublishVideo(context, intent);
            }
        } else if (publishType == 1) {
            IPublishMoodProvider publishMoodProvider = DYRouter.getInstance().navigation(IPublishMoodProvider.class);
            if (publishMoodProvider != null) {
                Intent intent = new Intent();
                intent.putExtra("targetIdKey", yid);
                publishMoodProvider.openPublishMood(context, intent);
            }
        } else if (publishType == 3) {
            IPublishProvider publishNewsProvider = DYRouter.getInstance().navigation(IPublishProvider.class);
            if (publishNewsProvider != null) {
                Intent intent = new Intent();
                intent.putExtra("targetIdKey", yid);
                publishNewsProvider.openPublishPage(context, intent);
            }
        }
    }

    @Override
    public void openGroupPublish(Context context, String yId) {
        if (PatchProxy.proxy(new Object[]{context, yId}, this, patchRedirect, false, 4970, new Class[]{Context.class, String.class}, Void.TYPE).isSupport)
            return;
        // yId is compared with "publish_draft_id" in the stores for types 1, 2 and 3, in that
        // order, and the first match decides which type's publishing state is checked. For
        // example, a yId equal to the type 2 draft id shows the wait toast only while type 2 is
        // publishing.
        if (TextUtils.equals(yId, DYKVUtils.getKV(1).getString("publish_draft_id"))) {
            if (PublishContentManager.getInstance().isPublishing(1)) {
                ToastUtils.show(R.string.publish_ing_wait);
                return;
            }
        } else if (TextUtils.equals(yId, DYKVUtils.getKV(2).getString("publish_draft_id"))) {
            if (PublishContentManager.getInstance().isPublishing(2)) {
                ToastUtils.show(R.string.publish_ing_wait);
                return;
            }
        } else if (TextUtils.equals(yId, DYKVUtils.getKV(3).getString("publish_draft_id"))) {
            if (PublishContentManager.getInstance().isPublishing(3)) {
                ToastUtils.show(R.string.publish_ing_wait);
                return;
            }
        } else {
            // When no store matches, only a debug log line containing the yId is written.
            MasterLog.d("MPublishProvider", "could not find taskId with : " + yId);
        }
    }
}
