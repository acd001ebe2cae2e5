/*
 * A RecyclerView that shows the single chosen video in a three-column staggered grid and acts as
 * the view side of PublishVideoContract. All constructors call initView, which creates
 * PublishVideoAdapter with no video and a click callback. The callback turns add, play and cover
 * taps into activity launches, and delete taps into clearing the adapter. The adapter holds the
 * only video state, which getLocalVideoModel and setLocalVideoModel read and write. setPresenter
 * only stores the presenter.
 */
package com.evmeto.tribe.module.publish.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYActivityUtils;
import com.evmeto.tribe.module.publish.activity.VideoCoverSelectActivity;
import com.evmeto.tribe.module.publish.activity.VideoPreViewActivity;
import com.evmeto.tribe.module.publish.activity.VideoSelectActivity;
import com.evmeto.tribe.module.publish.adapter.PublishVideoAdapter;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.decoration.PublishImageDecoration;
import com.evmeto.tribe.module.publish.view.mvp.PublishVideoContract;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;

public class PublishVideoRecyclerView extends RecyclerView implements PublishVideoContract.IView {
    public static PatchRedirect patchRedirect;
    public PublishVideoAdapter adapter;
    public PublishVideoContract.IPresenter presenter;

    public PublishVideoRecyclerView(Context context) {
        super(context);
        initView();
    }

    public PublishVideoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishVideoRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Static accessor exposing the adapter of the given view.
     */
    public static PublishVideoAdapter getVideoAdapter(PublishVideoRecyclerView view) {
        return view.adapter;
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4634, new Class[0], void.class).isSupport) {
            return;
        }
        // The adapter starts with a null video; each tap handler below runs against whatever video
        // it holds at that moment.
        adapter = new PublishVideoAdapter(null, new PublishVideoAdapter.IVideoPublishClick() {
            PatchRedirect patchRedirect;

            @Override
            public void onAddClick() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5158, new Class[0],
                        void.class).isSupport) {
                    return;
                }
                // The host Activity comes from getActivity, which scans this view's context; the
                // value 100 is the request code passed along.
                VideoSelectActivity.launchForResult(getActivity(),
                        100);

            }

            @Override
            public void onDeleteClick() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5156, new Class[0],
                        void.class).isSupport) {
                    return;
                }
                // Deleting only clears the adapter's video; no activity is started.
                adapter.setVideo(null);
            }

            @Override
            public void onCoverChosen(String type) {
                if (PatchProxy.proxy(new Object[]{type}, this, patchRedirect, false, 5159,
                        new Class[]{String.class}, void.class).isSupport) {
                    return;
                }
                // The two cover sources are told apart by the strings "gallery" and "video", and
                // any other value does nothing. Both branches need a video in the adapter, since
                // the model is dereferenced without a check.
                if (type.equals("gallery")) {
                    LocalVideoModel model = adapter.getVideo();
                    ImagePickerUtil.openGalleryWithSticker(getContext(),
                            (float) model.getWidth() / model.getHeight(), 3.0f, 0.8f, (int) model.getWidth(), false,
                            null);
                } else if (type.equals("video")) {
                    LocalVideoModel model = adapter.getVideo();
                    // Passes the last cover scroll position so cover selection resumes where it
                    // was left.
                    VideoCoverSelectActivity.startCoverSelectAt(getActivity(), model.getVideoPath(),
                            model.getLastCoverScrollX());

                }

            }

            @Override
            public void onPlayClick() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5157, new Class[0],
                        void.class).isSupport) {
                    return;
                }
                VideoPreViewActivity.launch(getActivity(), adapter.getVideo());
            }
        });
        this.setAdapter(adapter);
        // Three vertical columns; the decoration below spaces the items.
        setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        addItemDecoration(new PublishImageDecoration());
    }


    public void setPresenter(PublishVideoContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4637, new Class[0],
                Activity.class);
        if (result.isSupport) {
            return (Activity) result.result;
        }
        return DYActivityUtils.scanForActivity(getContext());
    }

    @Override
    public LocalVideoModel getLocalVideoModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4636, new Class[0],
                LocalVideoModel.class);
        if (result.isSupport) {
            return (LocalVideoModel) result.result;
        }

        // Returns the adapter's current video, which is null after a delete or before one is
        // chosen.
        return adapter.getVideo();
    }

    @Override
    public void setLocalVideoModel(LocalVideoModel videoModel) {
        if (PatchProxy.proxy(new Object[]{videoModel}, this, patchRedirect, false, 4635,
                new Class[]{LocalVideoModel.class}, void.class).isSupport) {
            return;
        }
        // Passing null clears the video, just like a delete tap.
        adapter.setVideo(videoModel);
    }
}
