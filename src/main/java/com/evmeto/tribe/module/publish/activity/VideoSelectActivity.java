/*
 * Shows the device's local videos in a grid grouped by parent directory and hands the one the user
 * confirms in a preview screen back to the caller. Once storage permission is held, the views are
 * wired and VideoUtils.queryLocalVideos supplies a list that is applied to videos, folderMap, the
 * folder adapter, the span count and the grid adapter, in that order. The folder popup swaps the
 * grid to one directory's list. Recording through the system camera reloads the list and opens the
 * preview for the newly found video. A preview that returns RESULT_OK is forwarded through
 * setResult, while the cancel button and back key report RESULT_CANCELED. Most methods first call
 * PatchProxy.proxy and, when its isSupport flag is set, return the proxy's result instead of
 * running their own body.
 */
package com.evmeto.tribe.module.publish.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYStatusBarUtil;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.tribe.lib.util.permission.AfterPermissionGranted;
import com.evmeto.tribe.lib.util.permission.EasyPermissions;
import com.evmeto.tribe.module.publish.adapter.VideoGridAdapter;
import com.evmeto.tribe.module.publish.adapter.VideoSelectFolderAdapter;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.utils.VideoUtils;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.image_picker.widget.PopupWindowFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * Acts as the click listener for the cancel button and the folder indicator, and receives the
 * EasyPermissions grant and deny callbacks for storage access.
 */
public class VideoSelectActivity extends SoraActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Passed to every PatchProxy.proxy call made by the outer class; each anonymous class uses its
     * own patchRedirect field instead.
     */
    public static PatchRedirect patchRedirect62;
    /**
     * Request code for the system capture intent; onActivityResult tells it apart from 300, the
     * request code used for the preview screen.
     */
    public static final int REQUEST_CAPTURE = 1;
    /**
     * Sent as MediaStore.EXTRA_DURATION_LIMIT, a standard extra that the camera app reads in
     * seconds.
     */
    public static final int MAX_CAPTURE_DURATION = 10;//最长拍摄时长10秒
    /**
     * Equals 2097152 and is compared with getSize() divided by 1024 in onVideoSelected.
     */
    public static final long MAX_FILE_SIZE = 2 * 1024 * 1024;//2G大小，单位KB
    public RecyclerView videoList;
    public TextView cancelButton;
    public LinearLayout folderIndicator;
    public RelativeLayout titleLayout;
    public final int columnCount = 2;
    public TextView folderDirText;
    public ImageView folderArrow;
    /**
     * Holds the latest full query result. Each load replaces it rather than merging, and after a
     * capture the old value is compared with the new list.
     */
    public List<LocalVideoModel> videos = new ArrayList<>();
    public VideoGridAdapter videoAdapter;
    public VideoSelectFolderAdapter folderAdapter;
    /**
     * Maps the combined key to the full list, plus one entry per parent directory name; it stays
     * null until the first load, which makes it the guard for folder taps.
     */
    public ArrayMap<String, List<LocalVideoModel>> folderMap;
    /**
     * Its span count switches between 1 for an empty list and 3 otherwise.
     */
    public GridLayoutManager layoutManager;
    /**
     * Replaced by a new instance on every call to showFolderPopup.
     */
    public PopupWindowFolder folderPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect62, false, 4520, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(com.evmeto.tribe.module.publish.R.layout.activity_video_select);

        //小于19版本不设置沉浸式
        if (Build.VERSION.SDK_INT >= 19) {
            // Top padding equal to the status bar height keeps the title from being drawn
            // underneath the status bar.
            findViewById(com.evmeto.tribe.module.publish.R.id.video_select_root).setPadding(0, DYStatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        }
        // initView and loadVideos only run from here once both storage permissions are held;
        // otherwise the request under code 2 is made and nothing is shown yet.
        requestStoragePermission();
        // Starts with no folders; setFolders fills it after each load.
        folderAdapter = new VideoSelectFolderAdapter(this, null);
    }

    @Override
    public void bindToolbarViews() {

    }

    @Override
    public void setupToolBar(int style) {

    }

    /**
     * 申请读写内存卡权限
     */
    @AfterPermissionGranted(2)
    private void requestStoragePermission() {

        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect62, false, 4521, new Class[]{}, Void.TYPE).isSupport) {
            return;
        }

        // hasPermissions must report both read and write as granted before the grid is built.
        String[] read_res_permission = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (EasyPermissions.hasPermissions(this, read_res_permission)) {
            initView();
            loadVideos();
        } else {
            // Code 2 matches the value on @AfterPermissionGranted and the one checked in
            // onPermissionsDenied; the rationale text is left empty.
            EasyPermissions.requestPermissions(this, "",
                    2, read_res_permission);
        }
    }

    private void initView() {

        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect62, false, 4522, new Class[]{}, Void.TYPE).isSupport) {
            return;
        }

        // Views are looked up only after permission is granted, so these fields stay null until
        // then.
        cancelButton = (TextView) findViewById(com.evmeto.tribe.module.publish.R.id.video_select_cancel);
        videoList = (RecyclerView) findViewById(com.evmeto.tribe.module.publish.R.id.video_list);
        cancelButton.setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(com.evmeto.tribe.module.publish.R.id.video_select_title_layout);
        folderIndicator = (LinearLayout) findViewById(com.evmeto.tribe.module.publish.R.id.video_folder_indicate);
        folderDirText = (TextView) findViewById(com.evmeto.tribe.module.publish.R.id.video_folder_dir);
        folderArrow = (ImageView) findViewById(com.evmeto.tribe.module.publish.R.id.video_picker_dir_arrow);
        // Begins with one span and keeps it until onVideosLoaded sets 3 for a non-empty list.
        layoutManager = new GridLayoutManager(this, 1);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        // The decoration computes spacing from position % 3, which assumes the three-column layout
        // used once videos exist.
        videoList.addItemDecoration(new GridItemDecoration());
        // The adapter starts on the still-empty list; each load later hands it a new list through
        // setVideos.
        videoAdapter = new VideoGridAdapter(videos);
        videoList.setAdapter(videoAdapter);
        videoAdapter.setListener(new VideoGridAdapter.ISelectVideoInterface() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onVideoSelected(LocalVideoModel video) {

                if (PatchProxy.proxy(new Object[]{video}, this, patchRedirect, false, 5184, new Class[]{LocalVideoModel.class}, Void.TYPE).isSupport) {
                    return;
                }

                // For example, a size of 2147483648 gives 2097152, which is not greater than the
                // limit and is allowed; a size of 2147484672 gives 2097153 and is refused.
                if (video.getSize() / 1024 > MAX_FILE_SIZE) {
                    ToastUtils.showToast("文件大小超过2G，不能上传");
                } else {
                    // The file must exist on disk before the preview opens; the preview uses
                    // request code 300, which onActivityResult handles.
                    if (checkVideoExists(VideoSelectActivity.this, video)) {
                        VideoPreViewActivity.launchForResult(VideoSelectActivity.this, video, 300);
                    } else {
                        ToastUtils.showToast("文件不存在");
                    }
                }

            }


            @Override
            public void onRecordClick() {

                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5183, new Class[0], Void.TYPE).isSupport) {
                    return;
                }

                // The capture intent is started only when some app can resolve it; otherwise the
                // record tap does nothing.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_CAPTURE_DURATION);
                    startActivityForResult(intent, REQUEST_CAPTURE);
                }
            }
        });
        folderIndicator.setOnClickListener(this);
    }

    /**
     * 开启video pick页面
     */
    public static void launchForResult(Activity activity, int requestCode) {

        if (PatchProxy.proxy(new Object[]{activity, requestCode}, null, patchRedirect62, true, 4519, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        // The bottom slide-in animation pairs with the slide-out that finish() applies.
        Intent intent = new Intent(activity, VideoSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(com.evmeto.tribe.module.publish.R.anim.popup_bottom_in, 0);
    }

    /**
     * 加载本地视频列表
     */
    private void loadVideos() {

        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect62, false, 4523, new Class[]{}, Void.TYPE).isSupport) {
            return;
        }

        // Errors are only printed, so a failed query leaves the grid empty; onCompleted does
        // nothing.
        VideoUtils.queryLocalVideos(this).subscribe(new Observer<ArrayList<LocalVideoModel>>() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if (PatchProxy.proxy(new Object[]{e}, this, patchRedirect, false, 5076, new Class[]{Throwable.class}, Void.TYPE).isSupport) {
                    return;
                }

                e.printStackTrace();
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onNext(ArrayList<LocalVideoModel> videos) {

                if (PatchProxy.proxy(new Object[]{videos}, this, patchRedirect, false, 5077, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }

                onVideosLoaded(videos);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            private void onVideosLoaded(ArrayList<LocalVideoModel> videos) {

                if (PatchProxy.proxy(new Object[]{videos}, this, patchRedirect, false, 5075, new Class[]{ArrayList.class}, Void.TYPE).isSupport) {
                    return;
                }

                // dispatchFolders must run before setFolders, because it is what creates folderMap
                // from the new list.
                VideoSelectActivity.this.videos = videos;
                dispatchFolders(VideoSelectActivity.this, VideoSelectActivity.this.videos);
                folderAdapter.setFolders(folderMap);
                // ArrayMap does not keep insertion order, so the combined entry's index is looked
                // up rather than assumed to be 0.
                folderAdapter.setSelectedPosition(folderMap.indexOfKey("全部视频"));
                // Zero videos gives span 1; any other count gives 3.
                int spanCount = VideoSelectActivity.this.videos == null || VideoSelectActivity.this.videos.size() == 0 ? 1 : 3;
                layoutManager.setSpanCount(spanCount);
                videoAdapter.setVideos(VideoSelectActivity.this.videos);
                // Runs after setVideos, because fillMissingDurations refreshes videoAdapter once
                // any duration has been filled in.
                refreshDurations(VideoSelectActivity.this, videos);
            }
        });
    }

    /**
     * 检查视频是否存在
     */
    public static boolean checkVideoExists(VideoSelectActivity activity, LocalVideoModel video) {

        // This static wrapper and the instance method below give the same answer unless the proxy
        // steps in.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, video}, null, patchRedirect62, true, 4535, new Class[]{VideoSelectActivity.class, LocalVideoModel.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return (boolean) proxy.result;
        }

        return activity.videoFileExists(video);
    }

    /**
     * 检查视频是否存在
     */
    private boolean videoFileExists(LocalVideoModel video) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{video}, this, patchRedirect62, false, 4534, new Class[]{LocalVideoModel.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return (boolean) proxy.result;
        }

        // A null path counts as missing, and no File is created for it.
        if (video.getVideoPath() == null) {
            return false;
        } else {
            File videoFile = new File(video.getVideoPath());
            return videoFile.exists();
        }
    }

    /**
     * 分发视频文件夹结构
     */
    public static void dispatchFolders(VideoSelectActivity activity, List<LocalVideoModel> videos) {

        if (PatchProxy.proxy(new Object[]{activity, videos}, null, patchRedirect62, true, 4536, new Class[]{VideoSelectActivity.class, List.class}, Void.TYPE).isSupport) {
            return;
        }

        // Rebuilds folderMap from the given list; callers read folderMap straight afterwards.
        activity.buildFolderMap(videos);
    }

    private void buildFolderMap(List<LocalVideoModel> videos) {

        if (PatchProxy.proxy(new Object[]{videos}, this, patchRedirect62, false, 4531, new Class[]{List.class}, Void.TYPE).isSupport) {
            return;
        }

        // A new map is built on every call, so groups from an earlier load are dropped.
        folderMap = new ArrayMap<String, List<LocalVideoModel>>();
        // The combined key holds the very list passed in, not a copy, so it shows every video.
        folderMap.put("全部视频", videos);
        List<LocalVideoModel> videoList;
        String[] parts;
        String path = null;

        // 按所在目录名分组
        for (LocalVideoModel v : videos) {
            // For example, "/sdcard/DCIM/Camera/a.mp4" splits into "", "sdcard", "DCIM", "Camera"
            // and "a.mp4", and the second-to-last part, "Camera", becomes the folder key.
            parts = v.getVideoPath().split("/");
            // Every path must be non-null and contain at least one "/", since the element at
            // length - 2 is read.
            path = parts[parts.length - 2];
            // The first video from a directory creates its list, and later videos from the same
            // directory are appended to it in query order.
            videoList = folderMap.get(path);
            if (videoList == null) {
                videoList = new ArrayList<LocalVideoModel>();
                folderMap.put(path, videoList);
            }
            videoList.add(v);
        }
    }

    /**
     * Only videos whose duration is 0 are treated as missing one.
     */
    private void fillMissingDurations(ArrayList<LocalVideoModel> lv) {

        if (PatchProxy.proxy(new Object[]{lv}, this, patchRedirect62, false, 4533, new Class[]{ArrayList.class}, Void.TYPE).isSupport) {
            return;
        }

        int nUpdated = 0;
        for (LocalVideoModel video : lv) {
            if (video.getDuration() == 0) {
                // The value read is stored and counted even if it is again 0. For example, three
                // zero entries out of ten cause three reads and a single refresh.
                video.setDuration(VideoUtils.readDuration(video));
                nUpdated++;
            }
        }
        // The whole grid is refreshed only when at least one duration was filled in, and at most
        // once per call.
        if (nUpdated > 0) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 补全缺失的视频时长
     */
    public static void refreshDurations(VideoSelectActivity activity, ArrayList<LocalVideoModel> videos) {

        if (PatchProxy.proxy(new Object[]{activity, videos}, null, patchRedirect62, true, 4537, new Class[]{VideoSelectActivity.class, ArrayList.class}, Void.TYPE).isSupport) {
            return;
        }

        activity.fillMissingDurations(videos);
    }

    @Override
    public void finish() {

        if (PatchProxy.proxy(new Object[]{}, this, patchRedirect62, false, 4528, new Class[]{}, Void.TYPE).isSupport) {
            return;
        }

        super.finish();
        // The exit slide-out animation mirrors the slide-in set by launchForResult.
        overridePendingTransition(0, com.evmeto.tribe.module.publish.R.anim.popup_bottom_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, patchRedirect62, false, 4529, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // A finished recording triggers a fresh query, because the new file is only found by
        // listing the videos again.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            VideoUtils.queryLocalVideos(this).subscribe(new Observer<ArrayList<LocalVideoModel>>() {

                public static PatchRedirect patchRedirect;

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                    if (PatchProxy.proxy(new Object[]{e}, this, patchRedirect, false, 4468, new Class[]{Throwable.class}, Void.TYPE).isSupport) {
                        return;
                    }

                    e.printStackTrace();
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onNext(ArrayList<LocalVideoModel> videos) {

                    if (PatchProxy.proxy(new Object[]{videos}, this, patchRedirect, false, 4469, new Class[]{Object.class}, Void.TYPE).isSupport) {
                        return;
                    }

                    onVideosLoaded(videos);
                }

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                private void onVideosLoaded(ArrayList<LocalVideoModel> videos) {

                    if (PatchProxy.proxy(new Object[]{videos}, this, patchRedirect, false, 4467, new Class[]{ArrayList.class}, Void.TYPE).isSupport) {
                        return;
                    }

                    // 找出新拍摄的视频，找不到则取第一个
                    LocalVideoModel newVideo = null;
                    // Comparing against the old list only makes sense when one existed and had
                    // items; otherwise the fallback below applies.
                    if (VideoSelectActivity.this.videos != null && VideoSelectActivity.this.videos.size() != 0) {
                        for (int i = 0; i < videos.size(); ++i) {
                            // The first video in the new list that the old list does not contain,
                            // by LocalVideoModel equality, is taken as the new recording.
                            if (!VideoSelectActivity.this.videos.contains(videos.get(i))) {
                                newVideo = videos.get(i);
                                break;
                            }
                        }
                    }
                    // If no new item was found, the first video in the new list is used; an empty
                    // list leaves newVideo null and no preview opens.
                    if (newVideo == null && videos.size() > 0) {
                        newVideo = videos.get(0);
                    }
                    // The steps that follow repeat the initial load: replace the list, rebuild
                    // folders, select the combined entry, set the span count, set the adapter list
                    // and fill in durations.
                    VideoSelectActivity.this.videos = videos;

                    dispatchFolders(VideoSelectActivity.this, VideoSelectActivity.this.videos);
                    folderAdapter.setFolders(folderMap);
                    folderAdapter.setSelectedPosition(folderMap.indexOfKey("全部视频"));
                    int spanCount = VideoSelectActivity.this.videos == null || VideoSelectActivity.this.videos.size() == 0 ? 1 : 3;
                    layoutManager.setSpanCount(spanCount);
                    videoAdapter.setVideos(VideoSelectActivity.this.videos);
                    refreshDurations(VideoSelectActivity.this, videos);
                    if (newVideo != null) {
                        // The recorded video goes straight to the preview under request code 300,
                        // just like a grid tap.
                        VideoPreViewActivity.launchForResult(VideoSelectActivity.this, newVideo, 300);
                    }
                }
            });
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            // 预览页面点击确定
            setResult(RESULT_OK, data);
            // The preview's result Intent is passed back unchanged to the caller of
            // launchForResult.
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        if (PatchProxy.proxy(new Object[0], this, patchRedirect62, false, 4525, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        // The result is set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect62, false, 4524, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }

        int id = v.getId();
        if (id == com.evmeto.tribe.module.publish.R.id.video_select_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == com.evmeto.tribe.module.publish.R.id.video_folder_indicate) {
            // Taps are ignored until the first load has created folderMap.
            if (folderMap == null) {
                return;
            }
            // Builds the popup bound to folderAdapter, with its item and dismiss listeners
            // attached.
            showFolderPopup();
            if (folderMap == null) {
                return;
            }
            showFolderPopup();
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                // setFillAfter keeps the arrow in its rotated end state; the dismiss listener
                // plays the closing rotation.
                Animation animation = AnimationUtils.loadAnimation(this,
                        com.evmeto.tribe.module.publish.R.anim.common_rotate_open_dir);
                animation.setFillAfter(true);
                folderArrow.startAnimation(animation);
                folderPopup.showAsDropDown(titleLayout);
                // The popup is scrolled to the folder that is currently selected, so the
                // highlighted row is visible.
                int selectedPosition = folderAdapter.getSelectedPosition();
                folderPopup.setSelection(selectedPosition);
            }
        }
    }

    private void showFolderPopup() {

        if (PatchProxy.proxy(new Object[0], this, patchRedirect62, false, 4532, new Class[0], Void.TYPE).isSupport) {
            return;
        }

        // Each popup takes folderAdapter and gets fresh listeners that refer to the activity's
        // shared fields.
        folderPopup = new PopupWindowFolder(this, folderAdapter);
        folderPopup.setOnItemClickListener(new PopupWindowFolder.OnItemClickListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, patchRedirect, false, 5229, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE).isSupport) {
                    return;
                }

                // The row index i is used directly as an index into folderMap, so the adapter's
                // rows must follow the map's order given by setFolders.
                folderAdapter.setSelectedPosition(i);
                folderPopup.dismiss();
                List<LocalVideoModel> mvl = folderMap.valueAt(i);
                if (mvl != null) {
                    // Same span rule as a full load: 1 for an empty folder, 3 otherwise.
                    int spanCount = mvl == null || mvl.size() == 0 ? 1 : 3;
                    layoutManager.setSpanCount(spanCount);
                    videoAdapter.setVideos(mvl);
                    String path = folderMap.keyAt(i);
                    // Names longer than 10 characters are cut to 7 plus "...", so "ScreenRecorder"
                    // becomes "ScreenR..."; a null or empty name shows "未命名".
                    folderDirText.setText(path == null || path.isEmpty() ? "未命名" : (path.length() > 10 ? (path.substring(0, 7) + "...") : path));
                }
                // The grid jumps back to the top after every folder pick, including when the list
                // is unchanged.
                videoList.smoothScrollToPosition(0);
            }
        });

        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onDismiss() {

                if (PatchProxy.proxy(new Object[]{}, this, patchRedirect, false, 5182, new Class[]{}, Void.TYPE).isSupport) {
                    return;
                }

                // Uses R from the image-picker package, unlike the publish module R used for the
                // opening rotation.
                Animation animation = AnimationUtils.loadAnimation(VideoSelectActivity.this,
                        R.anim.common_rotate_close_dir);
                animation.setFillAfter(true);
                folderArrow.startAnimation(animation);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (PatchProxy.proxy(new Object[]{requestCode, permissions, grantResults}, this, patchRedirect62, false, 4526, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupport) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Reports that no rationale is needed for any permission.
        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (PatchProxy.proxy(new Object[]{requestCode, perms}, this, patchRedirect62, false, 4527, new Class[]{Integer.TYPE, List.class}, Void.TYPE).isSupport) {
            return;
        }

        // Only the storage request is handled; denials under any other code are ignored.
        if (requestCode == 2) {
            buildConfirmDialog(this, "没有权限, 你需要去设置中开启读取手机存储权限.", "去设置", "取消",
                    new DialogInterface.OnClickListener() {

                        public static PatchRedirect patchRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 5278, new Class[]{DialogInterface.class, int.class}, Void.TYPE).isSupport) {
                                return;
                            }

                            // Opens the system application settings and closes this screen, so the
                            // permission check runs again only on the next launch.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {

                        public static PatchRedirect patchRedirect;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)}, this, patchRedirect, false, 5266, new Class[]{DialogInterface.class, int.class}, Void.TYPE).isSupport) {
                                return;
                            }

                            // Declining closes the picker without calling setResult.
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * 构建不可取消的确认对话框
     */
    public static AlertDialog.Builder buildConfirmDialog(Context context, String message, String positiveText, String negativeText,
                                                         DialogInterface.OnClickListener positiveListener,
                                                         DialogInterface.OnClickListener negativeListener) {

        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, message, positiveText, negativeText, positiveListener, negativeListener}, null, patchRedirect62, true, 4530,
                new Class[]{Context.class, String.class, String.class, String.class, DialogInterface.OnClickListener.class, DialogInterface.OnClickListener.class},
                AlertDialog.Builder.class);
        if (proxy.isSupport) {
            return (AlertDialog.Builder) proxy.result;
        }

        // The builder is returned without being shown, so the caller must call show().
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        // With cancelable off, back and outside taps do not dismiss the dialog; one of the two
        // buttons has to be pressed.
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Adds spacing so the outer edges of the three-column grid get a full margin and the gaps
     * between cells add up to the same amount.
     */
    public class GridItemDecoration extends RecyclerView.ItemDecoration {

        public static PatchRedirect patchRedirect;

        private GridItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 4495, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupport) {
                return;
            }

            // Uses the adapter position of the child, so the column comes from position % 3.
            int position = parent.getLayoutManager().getPosition(view);
            int vpad = DYDensityUtils.dip2px(5.0f);
            int hpad = DYDensityUtils.dip2px(5.0f);

            // 三列网格：首列和末列外侧留整边距
            int col = position % 3;
            // With a pad of 10 px, column 0 gets 10 left and 5 right, column 2 gets 5 left and 10
            // right, and column 1 gets 5 on each side, so neighbouring halves meet at 10; top and
            // bottom are 5 each, giving 10 between rows.
            if (col == 0) {
                outRect.set(hpad, vpad / 2, hpad / 2, vpad / 2);
            } else if (col == 2) {
                outRect.set(hpad / 2, vpad / 2, hpad, vpad / 2);
            } else {
                outRect.set(hpad / 2, vpad / 2, hpad / 2, vpad / 2);
            }
        }
    }
}
