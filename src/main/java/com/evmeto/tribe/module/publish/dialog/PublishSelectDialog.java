/*
 * Bottom action sheet where the user picks what to publish: a video, a mood post, or rich content,
 * which only verified authors see. onCreate inflates the layout and wires the click listeners, and
 * onStart then sizes the window and anchors it to the bottom. A click on an option checks login
 * first. A logged-out user is sent to the user center. Otherwise the router's publish provider
 * opens the publish page with a numeric type and the stored source, and the sheet is dismissed.
 * Every method except the constructor first calls PatchProxy.proxy and returns early when the
 * result reports support.
 */
package com.evmeto.tribe.module.publish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.sdk.user.UserInfoManager;
import com.evmeto.tribe.lib.util.TribeActivityManager;
import com.evmeto.tribe.module.publish.R;
import com.dranorex.api.publish.IModulePublishProvider;
import com.dranorex.api.usercenter.IModuleUserCenterProvider;

import tv.douyu.lib.ui.utils.DensityUtils;

public class PublishSelectDialog extends Dialog implements View.OnClickListener {
    public static PatchRedirect patchRedirect;
    public static final String TAG = PublishSelectDialog.class.getSimpleName();


    /**
     * Passed through unchanged to openPublishWithType. It stays null when the dialog is built with
     * newInstance or the constructor.
     */
    public String source;
    /**
     * Looked up in initViews, so these fields stay null until onCreate has run.
     */
    public LinearLayout publishVideoNewLayout, moodLayout, richContentLayout;
    public View closeView;

    public PublishSelectDialog(Context context) {
        // Applies the ActionSheet style. Unlike the two factory methods, the constructor makes no
        // proxy check.
        super(context, R.style.ActionSheet);
    }

    public static PublishSelectDialog newInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 5078, new Class[]{Context.class}, PublishSelectDialog.class);
        if (result.isSupport) {
            return (PublishSelectDialog) result.result;
        }
        return new PublishSelectDialog(context);
    }

    /**
     * Stores source on the new dialog after construction; a null source is stored as given.
     */
    public static PublishSelectDialog newInstanceWithSource(Context context, String source) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, source}, null, patchRedirect, true, 5079, new Class[]{Context.class, String.class}, PublishSelectDialog.class);
        if (result.isSupport) {
            return (PublishSelectDialog) result.result;
        }
        PublishSelectDialog dialog = new PublishSelectDialog(context);
        dialog.source = source;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 5081, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_select);
        initViews();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5082, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        publishVideoNewLayout = findViewById(R.id.publish_video_new);
        moodLayout = findViewById(R.id.publish_mood);
        richContentLayout = findViewById(R.id.publish_rich_content);
        closeView = findViewById(R.id.publish_close);

        publishVideoNewLayout.setOnClickListener(this);
        moodLayout.setOnClickListener(this);
        richContentLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // Rich content is shown only when isVerifiedAuthor equals the exact string "1"; null or
        // any other value hides it. getUserInfo() is dereferenced directly, so a user info object
        // must exist when the views are set up.
        String isVerifiedAuthor = UserInfoManager.getInstance().getUserInfo().isVerifiedAuthor;
        if("1".equals(isVerifiedAuthor)){
            richContentLayout.setVisibility(View.VISIBLE);
        }else {
            richContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 5083, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        // Video maps to type 2, mood to type 1 and rich content to type 3. Close only dismisses,
        // and any other id leaves the dialog as it is.
        int publishType = 0;
        int id = v.getId();
        if (id == R.id.publish_video_new) {
            publishType = 2;
            publishByType(publishType);
        } else if (id == R.id.publish_mood) {
            publishType = 1;
            publishByType(publishType);
        } else if (id == R.id.publish_rich_content) {
            publishType = 3;
            publishByType(publishType);
        } else if (id == R.id.publish_close) {
            dismiss();
        }
    }

    private void publishByType(int publishType) {
        if (PatchProxy.proxy(new Object[]{publishType}, this, patchRedirect, false, 5084, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        IModulePublishProvider publishProvider;
        // A logged-out user is routed to the user center instead. The dialog stays open and the
        // chosen type is not kept.
        if (!UserInfoManager.getInstance().isLogin()) {
            IModuleUserCenterProvider mModuleUserCenterProvider = DYRouter.getInstance().navigation(IModuleUserCenterProvider.class);
            if (null != mModuleUserCenterProvider) {
                mModuleUserCenterProvider.openUserInfo(getContext());
            }
            return;
        }
        publishProvider = DYRouter.getInstance().navigation(IModulePublishProvider.class);
        // With no publish provider from the router, the click does nothing and the dialog remains
        // shown.
        if (publishProvider == null) {
            return;
        }
        // The page opens from the activity that TribeActivityManager reports, not from the
        // dialog's context. Dismissal happens only after this call returns.
        publishProvider.openPublishWithType(TribeActivityManager.getInstance().getActivity(), publishType, source);
        dismiss();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5080, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onStart();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Full width and 176 + 76 = 252 dp tall, converted to pixels for this context; bottom
            // gravity pins the window to the lower edge of the screen.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 176.0f + 76.0f));
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(com.evmeto.module.LibCommonMaterial.R.style.ActionSheet_AnimStyle);
        }
    }
}
