/*
 * Tracks the single video of a video post as a LocalVideoModel and pushes each change of it to the
 * view. The model is created either from a picker result in onActivityResult or from a saved draft
 * in loadVideo. Later cover results only change the thumbnail and cover scroll position of that
 * same model. The localVideoModel field is shared across these calls, so the cover branches depend
 * on an earlier call having set it, while getLocalVideoModel reads from the view instead. Each
 * method first checks PatchProxy and returns early when a patch handles the call.
 */
package com.evmeto.tribe.module.publish.view.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.model.view.PublishVideoViewModel;
import com.evmeto.tribe.module.publish.view.mvp.PublishVideoContract;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.util.ArrayList;

public class PublishVideoPresenter implements PublishVideoContract.IPresenter {
    public static PatchRedirect patchRedirect;

    public static final String TAG = "PublishVideoPresenter";

    public PublishVideoContract.IView view;

    public LocalVideoModel localVideoModel;


    public PublishVideoPresenter(PublishVideoContract.IView view) {
        view.setPresenter(this);
        this.view = view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 5145, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        // Codes 200 and 100 both take a new model from EXTRA_VIDEO_MODEL on RESULT_OK. Only 200
        // finishes the activity on RESULT_CANCELED, and any other result code changes nothing.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                localVideoModel = (LocalVideoModel) data.getSerializableExtra("EXTRA_VIDEO_MODEL");
                view.setLocalVideoModel(localVideoModel);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                view.getActivity().finish();
            }
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                localVideoModel = (LocalVideoModel) data.getSerializableExtra("EXTRA_VIDEO_MODEL");
                view.setLocalVideoModel(localVideoModel);
            }
        } else if (requestCode == 903) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String picPath = data.getStringExtra("KEY_VERTICAL_COVER_PATH");
                // -1 is the default when KEY_COVER_SCROLL_X is missing, and in that case the
                // previous scroll value is kept.
                int lastCoverScrollX = data.getIntExtra("KEY_COVER_SCROLL_X",-1);
                localVideoModel.setThumbPath(picPath);
                if (lastCoverScrollX != -1) {
                    localVideoModel.setLastCoverScrollX(lastCoverScrollX);
                }
                view.setLocalVideoModel(localVideoModel);
            }
        } else if (1002 == requestCode) {
            // Only result code 2004 with data is handled. The first picked image becomes the
            // thumbnail, and the other images are ignored.
            if (resultCode == 2004 && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (!images.isEmpty()) {
                    localVideoModel.setThumbPath(images.get(0).path);
                    view.setLocalVideoModel(localVideoModel);
                }
            }
        }
    }

    @Override
    public LocalVideoModel getLocalVideoModel() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5147, new Class[0], LocalVideoModel.class);
        if (patchProxyResult.isSupport) {
            return (LocalVideoModel) patchProxyResult.result;
        }
        return view.getLocalVideoModel();
    }

    @Override
    public void loadVideo(final PublishVideoViewModel viewModel,final int scrollY, long duration) {
        if (PatchProxy.proxy(new Object[]{viewModel, new Integer(scrollY), new Long(duration)}, this, patchRedirect, false, 5146, new Class[]{PublishVideoViewModel.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        String url = viewModel.getVideoUrl();
        String cover = viewModel.getImageUrl();
        String fid = viewModel.getFid();

        // A draft video is restored only if its URL is non-empty and is either an existing local
        // file or starts with http. Otherwise the method leaves localVideoModel and the view
        // untouched.
        if (!TextUtils.isEmpty(url) && (new File(url).exists() || url.startsWith("http"))) {
            MasterLog.d(TAG, "check draft videoUrl is : " + url + " | file exist");
            localVideoModel = new LocalVideoModel();
            localVideoModel.setVideoPath(url);

            if (!TextUtils.isEmpty(cover) && (new File(cover).exists() || cover.startsWith("http"))) {
                localVideoModel.setThumbPath(cover);
            }
            // Zero counts as unset for scrollY and duration, so their setters are skipped. scrollY
            // is passed to setLastCoverScrollX.
            if(scrollY != 0)
                localVideoModel.setLastCoverScrollX(scrollY);
            if(duration != 0)
                localVideoModel.setDuration(duration);
            if(!TextUtils.isEmpty(fid))
                localVideoModel.setFid(fid);

            // Width and height are copied without any check, unlike the other fields.
            localVideoModel.setWidth(viewModel.getVideoWidth());
            localVideoModel.setHeight(viewModel.getVideoHeight());
            view.setLocalVideoModel(localVideoModel);
        }
    }
}
