/*
 * Implements a screen where the user picks a video cover, either by scrolling a strip of frame
 * thumbnails or by choosing a picture from the album, and returns the chosen cover's file path to
 * the caller. initView creates the ExoPlayer and wires a message handler. initData then calls
 * loadVideo, which prepares the player, starts MediaFrameLoader and builds the thumbnail strip
 * whose scroll offset drives seeking. Loader callbacks and worker threads report back through
 * handler messages, and MSG_CONFIRM_RESULT or the album result ends the screen with RESULT_OK.
 * Each method first calls PatchProxy.proxy and returns early, or returns its result, when that
 * reports isSupport.
 */
package com.evmeto.tribe.module.publish.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.dylog.log.StepLog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYFileUtils;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.module.base.mvp.MvpActivity;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.contract.VideoCoverSelectContract;
import com.evmeto.tribe.module.publish.presenter.VideoCoverSelectPresenter;
import com.evmeto.tribe.module.publish.ui.widget.BaseHorizontalScrollView;
import com.evmeto.tribe.module.publish.utils.CoverUtils;
import com.evmeto.tribe.module.publish.utils.MediaFrameLoader;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerActivity;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.douyu.lib.ui.dialog2.DialogUtil;
import tv.douyu.lib.ui.dialog2.IDismissListener;
import tv.douyu.lib.ui.dialog2.ILiveDialog;

/**
 * 视频封面截取选择界面
 */
public class VideoCoverSelectActivity extends MvpActivity implements DYIMagicHandler, View.OnClickListener, VideoCoverSelectContract.IView {

    public static PatchRedirect patchRedirect;

    /**
     * Request code used by startCoverSelectAt, so the caller's onActivityResult can recognise this
     * screen's result.
     */
    public static final int REQUEST_CODE_COVER = 903;
    public static final int MSG_FRAME_READY = 1;
    public static final int MSG_FRAME_FAILED = 2;
    public static final int MSG_FRAMES_LOADED = 3;
    public static final int MSG_PLAYER_READY = 4;
    public static final int MSG_SEEK = 5;
    public static final int MSG_CONFIRM_RESULT = 6;

    public PlayerView playerView;
    public SimpleExoPlayer player;
    public BaseHorizontalScrollView scrollView;
    public TextView selectAlbumView;
    public MediaFrameLoader frameLoader;
    public ILiveDialog dialog;
    public List<Bitmap> frameBitmaps;
    public DYMagicHandler handler;
    /**
     * Latest seek target waiting to be applied when a seek could not run at once; read by the
     * MSG_SEEK handler.
     */
    public long seekPosition;
    public int coverWidth;
    public int coverHeight;

    //是否是竖屏
    public boolean vertical;
    /**
     * Result extra key under which the vertical flag is returned with every RESULT_OK.
     */
    public String VERTICAL_KEY = "isVertical";

    /**
     * Starts true so the first scroll seeks immediately; cleared on each direct seek and set again
     * by MSG_PLAYER_READY or the player's STATE_READY callback.
     */
    public boolean playerReady = true;
    /**
     * Horizontal scroll offset of the strip, seeded from the launch intent, updated on every
     * scroll and returned for request code 1003.
     */
    public int scrollX;

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_LAST_SCROLL_X = "KEY_LAST_SCROLLX";
    public static final String ACTIVITY_KEY = "VideoCoverSelectActivityKey";
    public static final String PUBLISH_COVER_PATH_SEEK_KEY = "publishCoverPathSeek";

    /**
     * Launches with scroll offset 0, so showFrames leaves the strip at its start.
     */
    public static void startCoverSelect(Activity activity, String path) {
        if (PatchProxy.proxy(new Object[]{activity, path}, null, patchRedirect, true, 4919, new Class[]{Activity.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        startCoverSelectAt(activity, path, 0);
    }

    /**
     * The scroll offset travels as EXTRA_LAST_SCROLL_X and is restored in showFrames once
     * thumbnails are drawn.
     */
    public static void startCoverSelectAt(Activity activity, String path, int scroll) {
        if (PatchProxy.proxy(new Object[]{activity, path, new Integer(scroll)}, null, patchRedirect, true, 4920, new Class[]{Activity.class, String.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        Intent intent = new Intent(activity, VideoCoverSelectActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_LAST_SCROLL_X, scroll);
        activity.startActivityForResult(intent, REQUEST_CODE_COVER);
    }


    /**
     * Reads the launch extras; the path is passed straight to loadVideo and must name a local file
     * because it becomes a file Uri.
     */
    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4922, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        String path = getIntent().getStringExtra(EXTRA_PATH);
        scrollX = getIntent().getIntExtra(EXTRA_LAST_SCROLL_X, 0);
        loadVideo(path);
    }

    /**
     * Supplies the presenter instance; obtainPresenter delegates here.
     */
    @NonNull
    public VideoCoverSelectContract.IPresenter createPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4924, new Class[0], VideoCoverSelectContract.IPresenter.class);
        if (result.isSupport) {
            return (VideoCoverSelectContract.IPresenter) result.result;
        }
        return new VideoCoverSelectPresenter();
    }

    public void setStatusBarHeight(int statusHeight) {

    }

    /**
     * Must run before initData, because loadVideo uses the player, scrollView and handler created
     * here.
     */
    @Override
    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4923, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        player = ExoPlayerFactory.newSimpleInstance(this);
        playerView = findViewById(R.id.cover_vod_player_view);
        playerView.setPlayer(player);
        scrollView = findViewById(R.id.img_list);
        selectAlbumView = findViewById(R.id.select_album);
        selectAlbumView.setOnClickListener(this);
        findViewById(R.id.iv_vod_final_confirm).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);


        // All asynchronous results are funnelled into this listener, so UI updates and finishing
        // happen in the handler's message loop rather than on loader or worker threads.
        handler = DYMagicHandlerFactory.create(VideoCoverSelectActivity.this, VideoCoverSelectActivity.this);
        handler.setMessageListener(new DYMagicHandler.MessageListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 4597, new Class[]{Message.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Only these four message types are acted on; other what values fall through the
                // switch with no effect.
                switch (msg.what) {
                    case MSG_FRAMES_LOADED:
                        showFrames((List<Bitmap>) msg.obj);
                        dismissDialog();
                        break;
                    case MSG_PLAYER_READY:
                        playerReady = true;
                        break;
                    // Deferred seek: while a seek is still settling it re-queues itself every 100
                    // ms, and removeMessages keeps only one pending copy, so only the newest
                    // seekPosition is applied.
                    case MSG_SEEK:
                        if (playerReady) {
                            player.seekTo(seekPosition);
                        } else {
                            handler.removeMessages(MSG_SEEK);
                            handler.sendEmptyMessageDelayed(MSG_SEEK, 100);
                        }
                        break;
                    // msg.obj holds the saved cover file path produced by the confirm worker
                    // thread.
                    case MSG_CONFIRM_RESULT:
                        String coverPath = (String) msg.obj;
                        Intent data = new Intent();
                        data.putExtra("KEY_VERTICAL_COVER_PATH", coverPath);
                        data.putExtra(VERTICAL_KEY, vertical);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Skips closing when the activity is already finishing or the dialog is not showing, so calls
     * after teardown are harmless.
     */
    private void dismissDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4928, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (dialog != null && dialog.isDialogShowing() && !isFinishing()) {
            dialog.close();
        }
    }

    /**
     * Copies the loaded bitmaps into frameBitmaps and puts them into the ImageViews built by
     * loadVideo, then restores the saved scroll position.
     */
    private void showFrames(List<Bitmap> bitmaps) {
        if (PatchProxy.proxy(new Object[]{bitmaps}, this, patchRedirect, false, 4926, new Class[]{List.class}, Void.TYPE).isSupport) {
            return;
        }
        frameBitmaps = new ArrayList<>();
        frameBitmaps.addAll(bitmaps);
        // If the loader returned a different number of frames than the strip has slots, it only
        // logs and leaves the images empty; frameBitmaps is still replaced, so the scroll-to-seek
        // mapping uses the new size.
        if (frameBitmaps.size() != frameLoader.getFrameCount()) {
            StepLog.log(VideoCoverSelectActivity.class.getSimpleName(), "BitmapList size is " + frameBitmaps.size() + " and mDYMediaFrameLoader size is " + frameLoader.getFrameCount());
            return;
        }
        // child 0 and the last child are padding views
        for (int i = 0; i < ((ViewGroup) scrollView.getChildAt(0)).getChildCount() - 1; i++) {
            if (i == 0) {
                continue;
            }
            ((ImageView) (((ViewGroup) scrollView.getChildAt(0)).getChildAt(i))).setImageBitmap(frameBitmaps.get(i - 1));
        }
        // Restoring the offset after the images are set lets a reopened screen land on the same
        // frame; 0 needs no call.
        if (scrollX != 0) {
            scrollView.scrollTo(scrollX, 0);
        }
    }

    /**
     * Sets up three cooperating pieces for one video path: a paused player for previews, a frame
     * loader for thumbnails, and a scroll strip that maps offsets to seek positions.
     */
    private void loadVideo(String videoPath) {
        if (PatchProxy.proxy(new Object[]{videoPath}, this, patchRedirect, false, 4925, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        Uri uri = Uri.fromFile(new File(videoPath));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "waiji"));
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(uri);
        player.prepare(videoSource);
        player.setPlayWhenReady(false);
        // STATE_READY marks that the last seek finished, which lets the next scroll seek directly
        // instead of deferring.
        player.addListener(new Player.EventListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (PatchProxy.proxy(new Object[]{new Byte(playWhenReady ? (byte) 1 : 0), new Integer(playbackState)}, this, patchRedirect, false, 4983, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                if (playbackState == Player.STATE_READY ) {
                    playerReady = true;
                }
            }
        });
        // Closing this loading dialog calls onBackPressed, so dismissing it during extraction
        // cancels the whole screen with RESULT_CANCELED.
        showLoadingDialog("正在截取封面", true, new IDismissListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onDismiss() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4440, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                onBackPressed();
            }
        });
        frameLoader = new MediaFrameLoader();
        frameLoader.setVideoPath(videoPath);
        // Loader callbacks do no UI work themselves; they forward results to the handler.
        frameLoader.setListener(new MediaFrameLoader.Listener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onVideoInfo(boolean success, int total, int index) {
                if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : 0), new Integer(total), new Integer(index)}, this, patchRedirect, false, 4911, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                // The vertical flag is taken from the success value reported here and later
                // returned with the result.
                vertical = !success;
                if (success) {
                    handler.sendMessage(handler.obtainMessage(MSG_FRAME_READY, total, index));
                } else {
                    handler.sendMessage(handler.obtainMessage(MSG_FRAME_FAILED, total, index));
                }
            }

            @Override
            public void onFramesLoaded(List<Bitmap> bitmaps) {
                if (PatchProxy.proxy(new Object[]{bitmaps}, this, patchRedirect, false, 4909, new Class[]{List.class}, Void.TYPE).isSupport) {
                    return;
                }
                // The bitmap list rides in msg.obj to MSG_FRAMES_LOADED, which fills the strip and
                // closes the loading dialog.
                handler.sendMessage(handler.obtainMessage(MSG_FRAMES_LOADED, 9, 0, bitmaps));
            }


            @Override
            public void onError(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 4910, new Class[]{String.class}, Void.TYPE).isSupport) {
                    return;
                }
                // On a loader error the screen shows a toast and finishes without calling
                // setResult.
                handler.post(new Runnable() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4869, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        ToastUtils.showToast("视频信息获取失败");
                        finish();
                    }
                });

            }
        });
        // Extraction starts only when prepare() succeeds; otherwise the strip is still built but
        // no frames arrive.
        if (frameLoader.prepare()) {
            frameLoader.start();
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Half-screen-wide spacers on both ends let the first and last thumbnails scroll to the
        // screen's horizontal midpoint; at offset 0 the first frame's left edge sits exactly
        // there.
        View headerPadding = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DYWindowUtils.getScreenWidth() / 2, DYDensityUtils.dip2px(52f));
        headerPadding.setLayoutParams(params);
        linearLayout.addView(headerPadding);

        // One 47dp by 52dp slot per frame reported by getFrameCount, read here after prepare().
        for (int i = 0; i < frameLoader.getFrameCount(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DYDensityUtils.dip2px(47f), DYDensityUtils.dip2px(52f)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linearLayout.addView(imageView);
        }

        // Matching tail spacer, so the last frame can also reach the midpoint; showFrames relies
        // on it being the last child.
        View tailedPadding = new View(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DYWindowUtils.getScreenWidth() / 2, DYDensityUtils.dip2px(52f));
        tailedPadding.setLayoutParams(params1);
        linearLayout.addView(tailedPadding);


        scrollView.addView(linearLayout);
        scrollView.setOnScrollListener(new BaseHorizontalScrollView.onScrollListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (PatchProxy.proxy(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, patchRedirect, false, 5249, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                // Strip width counts only the thumbnails, not the spacers, so offset l maps
                // linearly across the video.
                int scrollWidth = frameBitmaps.size() * DYDensityUtils.dip2px(47f);

                // Worked example: 9 frames at 141 px each give 1269 px; with a 60000 ms video, l =
                // 635 gives 635 * 60000 / 1269 = 30023 ms. getDuration() is a long, so the product
                // is computed in long arithmetic.
                long seek = l * player.getDuration() / scrollWidth;
                // Keeps the target 100 ms inside the end, so scrolling to the far edge never seeks
                // to or past the duration.
                if (seek >= player.getDuration()) {
                    seek = player.getDuration() - 100;
                }

                // Throttles seeking: a direct seek clears playerReady and a MSG_PLAYER_READY
                // fallback re-enables it after 500 ms even if the player never reports
                // STATE_READY; scrolls in between only update seekPosition.
                if (playerReady) {
                    playerReady = false;
                    player.seekTo(seek);
                    handler.removeMessages(MSG_PLAYER_READY);
                    handler.sendEmptyMessageDelayed(MSG_PLAYER_READY, 500);
                } else {
                    seekPosition = seek;
                    handler.removeMessages(MSG_SEEK);
                    handler.sendEmptyMessageDelayed(MSG_SEEK, 100);
                }
                // Stored on every scroll so it can be returned with the album result or reused on
                // a later launch.
                scrollX = l;
            }
        });
    }

    /**
     * Does nothing once finishing, and closes any current dialog first, so dialog always refers to
     * the one visible loading dialog.
     */
    private void showLoadingDialog(String message, boolean showCloseBtn, IDismissListener dismissListener) {
        if (PatchProxy.proxy(new Object[]{message, new Byte(showCloseBtn ? (byte) 1 : 0), dismissListener}, this, patchRedirect, false, 4927, new Class[]{String.class, Boolean.TYPE, IDismissListener.class}, Void.TYPE).isSupport || isFinishing()) {
            return;
        }
        dismissDialog();
        dialog = DialogUtil.showLoading(getFragmentManager(), message, showCloseBtn);
        dialog.setDismissListener(dismissListener);
    }

    /**
     * Sets the main layout's top margin to the status bar height so content starts below the
     * status bar; the layout must sit in a ConstraintLayout for the cast.
     */
    @Override
    public void initStatusBar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4921, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        View view = findViewById(R.id.main_layout);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        lp.topMargin = DYStatusBarUtil.getStatusBarHeight(this);
        view.setLayoutParams(lp);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_vodcover_selector;
    }

    /**
     * Delegates to createPresenter unless the PatchProxy call returns a presenter.
     */
    @NonNull
    public MvpPresenter obtainPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4924, new Class[0], MvpPresenter.class);
        if (result.isSupport) {
            return (MvpPresenter) result.result;
        }
        return createPresenter();
    }

    /**
     * Handles album picks: takes the first selected item's path and finishes with RESULT_OK; an
     * empty or missing selection leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 4929, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // 113 is the request code used by the select_album click; code 1003 is handled the same
        // way but also returns the scroll offset.
        if (requestCode == 113
                || requestCode == 1003) {
            if (data == null) {
                return;
            }
            ArrayList<ImageItem> list = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (list == null || list.isEmpty()) {
                return;
            }
            Intent result = new Intent();
            result.putExtra("KEY_VERTICAL_COVER_PATH", list.get(0).path);
            // Only the 1003 result carries KEY_COVER_SCROLL_X.
            if (requestCode == 1003) {
                result.putExtra("KEY_COVER_SCROLL_X", scrollX);
            }
            result.putExtra(VERTICAL_KEY, vertical);
            setResult(Activity.RESULT_OK, result);
            finish();
        }
    }

    /**
     * Sets RESULT_CANCELED before the default back handling, so a back press, the back button or
     * the loading dialog's dismissal all report cancellation.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4930, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4932, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_vod_final_confirm) {

            // The save dialog has no close button and an empty dismiss listener, so it cannot
            // cancel the save.
            showLoadingDialog("正在保存封面", false, new IDismissListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onDismiss() {

                }
            });

            new Thread(new Runnable() {
                public static PatchRedirect patchRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5277, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }
                    // Grabs the frame currently shown by the player from its TextureView; the cast
                    // requires the PlayerView to render into a TextureView.
                    TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
                    Bitmap bitmap = textureView.getBitmap();
                    coverWidth = bitmap.getWidth();
                    coverHeight = bitmap.getHeight();

                    // The ".png".replace runs before concatenation, so the name becomes 本地视频文件_
                    // plus the current millis plus _vertical.png, for example
                    // 本地视频文件_1700000000000_vertical.png.
                    File cover = DYFileUtils.saveBitmap(CoverUtils.processCover(bitmap), "本地视频文件_" + System.currentTimeMillis() + ".png".replace(".png", "_vertical.png"));

                    // Returning through the handler lets MSG_CONFIRM_RESULT set the result and
                    // finish from the message loop.
                    handler.sendMessage(handler.obtainMessage(MSG_CONFIRM_RESULT, cover.getPath()));
                    dismissDialog();
                }
            }).start();
        } else if (v.getId() == R.id.select_album) {

            // Configures the shared picker for a single image and passes the size of the last
            // captured frame as its focus size; that size stays 0 by 0 until a frame has been
            // confirmed.
            ImagePicker imagePicker = ImagePicker.getInstance();
            imagePicker.setMultiMode(true);
            imagePicker.setShowCamera(true);
            imagePicker.needSticker = false;
            imagePicker.autoAddSticker = false;
            imagePicker.setSelectLimit(1);
            // Whatever the user picks is delivered to onActivityResult with request code 113.
            imagePicker.setFocusWidthAndHeight(coverWidth, coverHeight);

            Intent intent = new Intent(this, ImagePickerActivity.class);
            startActivityForResult(intent, 113);
        }
    }

    /**
     * Releases the frame loader and the player after the base teardown; both null checks cover a
     * destroy before initView or loadVideo ran.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4931, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        if (frameLoader != null) {
            frameLoader.release();
        }
        if (player != null) {
            player.release();
        }
    }

}
