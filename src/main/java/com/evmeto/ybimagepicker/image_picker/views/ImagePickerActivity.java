/*
 * Shows the device's local images in a grid grouped by folder and lets the user pick one or
 * several, finishing with result code 2004 and the extras "extra_result_items" and "extra_origin".
 * The selection, the current folder and the picker settings live in the shared ImagePicker
 * instance, and this activity registers itself with it for selection changes. Startup runs in a
 * fixed order: read the intent extras, build the views and listeners, then check storage
 * permission and start an ImageDataSource whose callbacks fill the grid and folder adapters. In
 * single mode a tap crops, compresses or returns the image at once. Multi mode opens the preview,
 * edit or sticker screens, and onActivityResult forwards their results. A camera photo is rotated
 * and downsampled on an io thread before it becomes the selection.
 */
package com.evmeto.ybimagepicker.image_picker.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.ybimagepicker.ImageUtil;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.YbStatusBarImmerse;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.adapter.ImagePickerAdapter;
import com.evmeto.ybimagepicker.image_picker.adapter.ImagePickerFolderAdapter;
import com.evmeto.ybimagepicker.image_picker.bean.ImageFolder;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImageDataSource;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.evmeto.ybimagepicker.image_picker.widget.PopupWindowFolder;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity is its own listener for image loading, selection changes, clicks and grid taps, so
 * all of these callbacks run on this one instance and share its fields.
 */
public class ImagePickerActivity extends FragmentActivity implements ImageDataSource.OnImagesLoadedListener, ImagePicker.OnImageSelectedListener, View.OnClickListener, ImagePickerAdapter.OnImageItemClickListener {

    /**
     * Permission request codes, matched in onRequestPermissionsResult; loadData sends the storage
     * one.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 0x01;
    public static final int REQUEST_PERMISSION_CAMERA = 0x02;
    /**
     * Upper bound on how many folder items go to the preview screen; onImageItemClick cuts a
     * window of this size around the tapped image.
     */
    public static final int IMAGE_COUNT_MAX = 500;
    /**
     * False from onLoadStart until onLoadedFinish, and false before any load starts; the folder
     * popup will not open while it is false.
     */
    public boolean canShowPopWindow;
    public TextView emptyView;
    public GridView mGridView;
    public RelativeLayout mLayoutTopBar;
    public TextView mTvBack;
    public View mLayoutFolderIndicate;
    public CheckBox mCbOrigin;
    public TextView mTvOriginSize;
    public TextView mTvTitle;
    public ImageView mIvDirArrow;
    public ImageView mImageMore;

    public ImagePicker imagePicker;

    /**
     * From the launching intent: mIsShowOrigin decides whether the original-image row is shown at
     * all, and mIsOrigin is the checkbox's starting state.
     */
    public boolean mIsShowOrigin;
    public boolean mIsOrigin;
    public TextView mTvComplete;
    public TextView editTool;
    public PopupWindowFolder mFolderPopupWindow;  //ImageSet的PopupWindow
    public List<ImageFolder> mImageFolders;   //所有的图片文件夹
    public ImagePickerAdapter mImageGridAdapter;  //图片九宫格展示的适配器
    public ImagePickerFolderAdapter mImageFolderAdapter;    //图片文件夹的适配器
    public View mShowOriginLL;
    /**
     * Taken from the selected_photo_no extra, default 0; it is given to the grid adapter and
     * forwarded to the preview and edit screens.
     */
    public int mSelectedCount;
    /**
     * Running total in bytes of the selected items' sizes, kept in step by onImageSelected.
     */
    public long originSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_image_activity_image_grid);
        // Order matters: initLocalData sets the flags, picker and adapters that initView reads,
        // initListener needs the views, and loadData comes last so load callbacks find the
        // adapters in place.
        initLocalData();
        initView();
        initListener();
        loadData();
    }

    private void initLocalData() {
        YbStatusBarImmerse.setStatusBarColor(this, ContextCompat.getColor(this, R.color.common_black), false);
        mSelectedCount = getIntent().getIntExtra("selected_photo_no", 0);
        mIsOrigin = getIntent().getBooleanExtra("extra_origin", false);
        mIsShowOrigin = getIntent().getBooleanExtra("extra_show_origin", true);
        imagePicker = ImagePicker.getInstance();
        // Clears the process-wide picker before this screen's adapters and callbacks start reading
        // from it.
        imagePicker.clear();
        // Both adapters start with null data; onImagesLoaded supplies the folders and items later.
        mImageGridAdapter = new ImagePickerAdapter(this, null, mSelectedCount);
        mImageFolderAdapter = new ImagePickerFolderAdapter(this, null);
    }

    private void initView() {
        emptyView = (TextView) findViewById(R.id.empty_view);
        mLayoutTopBar = (RelativeLayout) findViewById(R.id.yb_layout_picker_top_bar);
        mTvBack = findViewById(R.id.yb_btn_picker_back);
        mTvBack.setText("");
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.common_icon_back), null, null, null);
        mLayoutFolderIndicate = findViewById(R.id.yb_ll_picker_folder_indicate);
        mCbOrigin = findViewById(R.id.yb_cb_origin);
        mTvOriginSize = findViewById(R.id.yb_tv_origin_size);
        mTvTitle = findViewById(R.id.yb_btn_picker_dir);
        mIvDirArrow = findViewById(R.id.yb_iv_picker_dir_arrow);
        mTvComplete = findViewById(R.id.yb_tv_picker_complete_new);
        mGridView = (GridView) findViewById(R.id.yb_grid_picker);
        mImageMore = findViewById(R.id.image_pick_more);
        mImageMore.setVisibility(View.VISIBLE);
        mShowOriginLL = findViewById(R.id.yb_ll_origin);
        mIvDirArrow.setVisibility(View.VISIBLE);
        mCbOrigin.setChecked(mIsOrigin);
        editTool = findViewById(R.id.yb_common_edit);
        // The size label follows the checkbox: visible when checked, INVISIBLE otherwise so the
        // layout keeps its space.
        if (mIsOrigin) {
            mTvOriginSize.setVisibility(View.VISIBLE);
        } else {
            mTvOriginSize.setVisibility(View.INVISIBLE);
        }
        if (mIsShowOrigin) {
            mShowOriginLL.setVisibility(View.VISIBLE);
        } else {
            mShowOriginLL.setVisibility(View.GONE);
        }
        mCbOrigin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvOriginSize.setVisibility(View.VISIBLE);
                } else {
                    mTvOriginSize.setVisibility(View.INVISIBLE);
                }
            }
        });
        // changeUI reads the picker's limit and sticker settings, so imagePicker must already be
        // set by initLocalData.
        changeUI();
        mGridView.setAdapter(mImageGridAdapter);
        // The empty view shows while the adapter has no items, as before loading ends or when no
        // folders were found.
        mGridView.setEmptyView(emptyView);
    }

    private void initListener() {
        mTvBack.setOnClickListener(this);
        mLayoutFolderIndicate.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        editTool.setOnClickListener(this);
        // onDestroy removes this registration so the shared picker stops calling back into a
        // finished activity.
        imagePicker.addOnImageSelectedListener(this);
        mImageGridAdapter.setOnImageItemClickListener(this);
        // Touch scrolling is neither idle nor fling, so it leaves the Fresco pipeline in whatever
        // state the last fling or idle set.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //惯性滑动时暂停加载图片,停止后继续加载
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 当不滚动时
                    Fresco.getImagePipeline().resume();
                } else if (scrollState == SCROLL_STATE_FLING) {
                    // 当惯性滑动时
                    Fresco.getImagePipeline().pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mImageMore.setOnClickListener(this);

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // With read access already granted, loading starts at once and reports back through this
        // activity's listener methods.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new ImageDataSource(ImagePickerActivity.this, null, ImagePickerActivity.this);
        } else {
            // Asks for read and write together, but onRequestPermissionsResult checks only the
            // first result, which is the read permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // An empty result array, as when the prompt is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限通过，正常流程
                new ImageDataSource(this, null, this);
            } else {
                //权限拒绝，提示用户开启
                Toast.makeText(ImagePickerActivity.this, "权限被禁止，无法选择本地图片", Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // On grant the camera starts with request code 1001, and onActivityResult passes a
            // confirmed capture to compressFile.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限通过，直接拍照
                imagePicker.takePicture(this, 1001);
            } else {
                //权限拒绝
                Toast.makeText(ImagePickerActivity.this, "权限被禁止，无法打开相机", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Builds a new folder popup on each call. While loading is unfinished it shows a toast and
     * returns false, so callers must check the result before using mFolderPopupWindow.
     */
    private boolean createPopupFolderList() {
        if (!canShowPopWindow) {
            ToastUtils.showMessage("图片加载中，请稍后再试");
            return false;
        }
        mFolderPopupWindow = new PopupWindowFolder(this, mImageFolderAdapter);
        mFolderPopupWindow.setOnItemClickListener(new PopupWindowFolder.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The choice is kept in the folder adapter, which scrolls the list to it on the
                // next open, and in the picker, whose current folder position the sort popup
                // reads.
                mImageFolderAdapter.setSelectedPosition(position);
                imagePicker.setCurrentImageFolderPosition(position);
                mFolderPopupWindow.dismiss();
                ImageFolder imageFolder = (ImageFolder) adapterView.getAdapter().getItem(position);
                if (null != imageFolder) {
                    mImageGridAdapter.setImageItems(imageFolder.images);
                    String folderName = imageFolder.name;
                    // Empty names show as a placeholder. Names over 10 characters keep their first
                    // 7 plus an ellipsis, so a 12-character name shows as 10 characters, and names
                    // of 10 or fewer are left as they are.
                    if (TextUtils.isEmpty(folderName)) {
                        folderName = "未命名";
                    } else if (folderName.length() > 10) {
                        folderName = folderName.substring(0, 7) + "...";
                    }
                    mTvTitle.setText(folderName);
                }
                mGridView.smoothScrollToPosition(0);//滑动到首位
            }
        });
        // Runs on every dismissal, including the one in the item click above, so the arrow rotates
        // back however the popup closes.
        mFolderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复箭头向下
                Animation animation = AnimationUtils.loadAnimation(ImagePickerActivity.this, R.anim.common_rotate_close_dir);
                animation.setFillAfter(true);
                mIvDirArrow.startAnimation(animation);
            }
        });

        return true;
    }

    /**
     * 压缩拍摄的图片，并返回extra_result_items结果
     */
    private void compressFile(String filePath) {

        // Runs on an io thread and emits one File: the original when the width is unknown,
        // otherwise a rotated, downsampled copy, or the original again if saving returns null.
        Observable.create(new Observable.OnSubscribe<File>() {


            @Override
            public void call(Subscriber<? super File> subscriber) {
                int degree = 0;
                int imageWidth = 0;
                try {
                    // 从指定路径下读取图片，并获取其EXIF信息
                    ExifInterface exifInterface = new ExifInterface(imagePicker.getTakeImageFile().getAbsolutePath());
                    // 获取图片的旋转信息
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                    // Only the three pure rotations map to degrees; any other value, including the
                    // -1 default for a missing tag, leaves degree at 0.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;
                        default:
                            break;
                    }

                    imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                int sampleSize = 1;
                if (ImagePicker.getInstance().getCompressWidth() != 0) {
                    // For example, a width of 4000 with a compress width of 1080 gives ceil(3.70)
                    // = 4, so the image decodes at a quarter of its width and height.
                    sampleSize = (int) Math.ceil((float) imageWidth / (float) ImagePicker.getInstance().getCompressWidth());
                }
                // A width of 0 means EXIF gave no usable width; then nothing is decoded and the
                // original file is emitted.
                if (imageWidth == 0) {
                    subscriber.onNext(new File(filePath));
                    subscriber.onCompleted();
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    Bitmap bitmapOrigin = BitmapFactory.decodeFile(filePath, options);
                    Matrix matrixOrigin = new Matrix();
                    matrixOrigin.postRotate(degree);
                    // Applies the EXIF rotation to the pixels; with degree 0 the matrix is the
                    // identity and the bitmap keeps its orientation.
                    Bitmap bitmap = Bitmap.createBitmap(bitmapOrigin, 0, 0, bitmapOrigin.getWidth(), bitmapOrigin.getHeight(), matrixOrigin, true);
                    File fileCompress = ImagePickerUtil.saveCompressedBitmap(bitmap, filePath);
                    // Only the file is passed on, so the rotated bitmap is recycled once it is
                    // saved.
                    bitmap.recycle();
                    subscriber.onNext(fileCompress != null ? fileCompress : new File(filePath));
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File file) {
                ImageItem imageItem = new ImageItem();
                imageItem.path = file.getPath();
                // Inserts the photo at position 0 of the picker's selection; the result below
                // returns the whole selection, not only this photo.
                imagePicker.addSelectedImageItem(0, imageItem, true);
                if (imagePicker.isCrop()) {
                    // 裁剪
                    ImagePickerUtil.startCropActivity(ImagePickerActivity.this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                    intent.putExtra("extra_origin", mCbOrigin.isChecked());
                    // The result code is 2004, as on every other finishing path in this activity.
                    setResult(2004, intent);
                    finish();
                }

            }
        });


    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        // Kept for the folder and sort popups; the grid starts on the first folder, or empty when
        // there are none.
        mImageFolders = imageFolders;
        if (imageFolders.size() == 0) {
            mImageGridAdapter.setImageItems(null);
        } else {
            mImageGridAdapter.setImageItems(imageFolders.get(0).images);
        }
        mImageFolderAdapter.setFolders(imageFolders);
    }

    @Override
    public void onLoadStart() {
        canShowPopWindow = false;
    }

    @Override
    public void onLoadedFinish() {
        canShowPopWindow = true;
    }

    private boolean showStickTool() {
        return ImagePicker.getInstance().showStickTool();
    }

    private void changeUI() {
        // With a limit of one and no sticker tool, the complete button is hidden because a tap on
        // an image already finishes.
        if (imagePicker.getSelectLimit() == 1 && !imagePicker.showStickTool()) {
            mTvComplete.setVisibility(View.GONE);
        } else {
            mTvComplete.setVisibility(View.VISIBLE);
        }

        if (showStickTool()) {
            editTool.setVisibility(View.VISIBLE);
        } else {
            editTool.setVisibility(View.GONE);
        }
        // Auto sticker mode hides both buttons, since a tap then goes straight to the sticker
        // screen in onImageItemClick.
        if (imagePicker.autoAddSticker && imagePicker.showStickTool()) {
            mTvComplete.setVisibility(View.GONE);
            editTool.setVisibility(View.GONE);
        }

        if (imagePicker.getSelectImageCount() > 0) {
            // The label shows count over limit, for example 3 selected of 9 gives 完成(3/9); both
            // branches set the same text and differ only in the backgrounds that mark whether
            // anything is selected.
            String complete = "完成" + "(" + imagePicker.getSelectImageCount() + "/" + imagePicker.getSelectLimit() + ")";
            mTvComplete.setText(complete);
            mTvComplete.setBackgroundResource(R.drawable.common_select_image_finish_bg);
            mTvComplete.setTextColor(Color.parseColor("#ffffff"));
            editTool.setBackgroundResource(R.drawable.common_sticker_bg);
        } else {
            String complete = "完成" + "(" + imagePicker.getSelectImageCount() + "/" + imagePicker.getSelectLimit() + ")";
            mTvComplete.setText(complete);
            mTvComplete.setBackgroundResource(R.drawable.common_select_image_un_select_bg);
            mTvComplete.setTextColor(Color.parseColor("#ffffff"));
            editTool.setBackgroundResource(R.drawable.common_select_image_un_select_bg);
        }

    }

    @Override
    public void onClick(View view) {
        // Does nothing with an empty selection. Otherwise it starts cropping, or returns the
        // selection with 2004 and leaves through onBackPressed.
        if (view.getId() == R.id.yb_tv_picker_complete_new) {
            // 完成
            if (imagePicker.getSelectImageCount() > 0) {

                if (imagePicker.isCrop()) {
                    // 裁剪
                    ImagePickerUtil.startCropActivity(this);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                    intent.putExtra("extra_origin", mCbOrigin.isChecked());
                    setResult(2004, intent);
                    onBackPressed();
                }
            }

        } else if (view.getId() == R.id.yb_ll_picker_folder_indicate) {
            // 相册文件夹
            if (mImageFolders == null) {
                // Without loaded folders, or while loading, no popup is shown.
                return;
            }

            // 点击文件夹按钮
            if (!createPopupFolderList()) {
                return;
            }
            // Refills the folder adapter before showing, so the popup lists the current folders.
            mImageFolderAdapter.setFolders(mImageFolders);
            if (mFolderPopupWindow.isShowing()) {
                mFolderPopupWindow.dismiss();
            } else {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.common_rotate_open_dir);
                animation.setFillAfter(true);
                mIvDirArrow.startAnimation(animation);
                mFolderPopupWindow.showAsDropDown(mLayoutTopBar);
                //定位到已选中的条目
                int index = mImageFolderAdapter.getSelectedPosition();
                // Scrolls the list to the folder chosen last time.
                mFolderPopupWindow.setSelection(index);
            }

        } else if (view.getId() == R.id.yb_btn_picker_back) {
            // 返回关闭
            onBackPressed();
        } else if (view.getId() == R.id.image_pick_more) {
            // 更多中选择

            showSortPopupWindow();
        } else if (view.getId() == R.id.yb_common_edit) {
            // The edit screen opens only with at least one selected image; its result comes back
            // under request code 1005.
            if (imagePicker.getSelectImageCount() <= 0) {
                return;
            }
            Intent intent = new Intent(ImagePickerActivity.this, ImagePickerEditActivity.class);
            //传递编辑的列表
            intent.putExtra("extra_image_items", ImagePicker.getInstance().getSelectedImages());
            intent.putExtra("selected_photo_no", mSelectedCount);
            startActivityForResult(intent, 1005);
        }
    }

    @Override
    public void onImageItemClick(View view, ImageItem imageItem, int position) {

        //根据是否有相机按钮确定位置
        position = imagePicker.isShowCamera() ? position - 1 : position;
        // A camera cell occupies index 0, so the tapped position has just been shifted down by
        // one: tapping cell 1 means item 0. Single mode applies only when multi mode is off and
        // the sticker tool is hidden, and it clears the selection so only the tapped image is
        // returned.
        if (!imagePicker.isMultiMode() && !showStickTool()) { // 单图
            // 当单选时，点击图片回调
            imagePicker.clearSelectedImages();
            if (imagePicker.isCrop()) {
                // 裁剪
                imagePicker.addSelectedImageItem(position, imagePicker.getCurrentImageFolderItems().get(position), true);
                ImagePickerUtil.startCropActivity(this);
            } else {
                //增加压缩逻辑

                if (shouldCompress(imageItem) && !ImagePickerUtil.getCacheFile(imageItem.path).exists()) {
                    int selectedPosition = position;
                    ImagePickerUtil.processImagePath(imageItem.path, this, new ImagePickerUtil.DataCallBack() {
                        @Override
                        public void onImagesSelected(ArrayList<ImageItem> imageItems) {
                            imagePicker.addSelectedImageItem(selectedPosition, imageItem, true);
                            Intent finishIntent = new Intent();
                            finishIntent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                            finishIntent.putExtra("extra_origin", mCbOrigin.isChecked());
                            setResult(2004, finishIntent);
                            finish();
                        }
                    });
                } else {
                    if ("image/gif".equals(imageItem.mimeType)) {
                        // GIFs are never compressed, so one over 20 MB (20 × 1024 × 1024 =
                        // 20,971,520 bytes) is refused, and the screen stays open with nothing
                        // selected.
                        if (imageItem.size > 1024 * 1024 * 20) {
                            ToastUtils.showToast(String.format(Locale.CHINA, "暂不支持上传大于%dM的图片", 20));
                            return;
                        }
                    }

                    // Reaching this line with compression needed means a cached copy already
                    // exists, so its path is attached as tempPath instead of compressing again.
                    if (shouldCompress(imageItem)) {
                        imageItem.tempPath = ImagePickerUtil.getCacheFile(imageItem.path).getPath();
                    }

                    imagePicker.addSelectedImageItem(position, imageItem, true);
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                    intent.putExtra("extra_origin", mCbOrigin.isChecked());
                    setResult(2004, intent);
                    finish();
                }
            }
        } else { // 多图
            // 当多选时，点击进入预览界面
            ArrayList<ImageItem> temp = new ArrayList<>();
            ArrayList<ImageItem> selectedImages = null;
            // In auto sticker mode only the tapped image goes to the sticker screen as index 0,
            // and no preview opens.
            if (showStickTool() && imagePicker.autoAddSticker) {
                temp.add(imagePicker.getCurrentImageFolderItems().get(position));
                ImagePickerUtil.startStickerActivity(this, 0, temp);
                return;
            } else {
                selectedImages = imagePicker.getCurrentImageFolderItems();
            }

            /**
             * 优化选择效率，最多只传当前位置附近的500张
             */
            int count = selectedImages.size();
            // Passes at most 500 items around the tap and rebases position into that window. With
            // 1000 items, tapping 600 gives items 350 to 849 and position 250; tapping 900 gives
            // the last 500 and position 400; tapping 100 gives the first 500 and position 100.
            int start = 0, end = count;
            if (count > IMAGE_COUNT_MAX) {
                if (position >= 250 && count - position >= 250) {
                    start = position - 250;
                    end = position + 250;
                } else if (position > 250) {
                    start = count - IMAGE_COUNT_MAX;
                    end = count;
                } else {
                    end = IMAGE_COUNT_MAX;
                }
            }
            position -= start;

            // Copies only indices in [start, end), with end exclusive, keeping folder order.
            for (int index = 0; index < count; index++) {
                if (index >= start && index < end) {
                    temp.add(selectedImages.get(index));
                }
            }

            Intent intent = new Intent(this, ImagePickerPreviewActivity.class);
            // After the rebase, position is an index into temp, so the preview opens on the tapped
            // image.
            intent.putExtra("selected_image_position", position);

            intent.putExtra("extra_image_items", temp);
            intent.putExtra("selected_photo_no", mSelectedCount);

            // A 2004 result from this request makes onActivityResult return the picker's current
            // selection.
            int REQUEST_PICKER_PREVIEW = 1004;
            startActivityForResult(intent, REQUEST_PICKER_PREVIEW);
        }
    }

    /**
     * Because && binds tighter than ||, this is true when a positive compress width is smaller
     * than the item's width, or when canCompress() is true; GIFs are then excluded. For example, a
     * compress width of 1080 and a width of 3000 give true for a JPEG and false for a GIF.
     */
    private boolean shouldCompress(ImageItem imageItem) {
        boolean needCompress = ImagePicker.getInstance().getCompressWidth() > 0
                && imageItem.width > ImagePicker.getInstance().getCompressWidth()
                || (ImagePicker.getInstance().canCompress());
        return needCompress && !"image/gif".equals(imageItem.mimeType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned data gets the checkbox state first, so results forwarded below carry it.
        if (data != null) {
            data.putExtra("extra_origin", mCbOrigin.isChecked());
        }
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // Only a confirmed capture is processed; a cancelled camera leaves this screen
                // open.
                compressFile(imagePicker.getTakeImageFile().getAbsolutePath());
            }

        } else if (requestCode == 1004) {
            //在预览中提交了图片
            if (resultCode == 2004) {
                // Builds a fresh result from the picker's selection rather than forwarding the
                // preview's own data.
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", imagePicker.getSelectedImages());
                intent.putExtra("extra_origin", mCbOrigin.isChecked());
                setResult(2004, intent);
                finish();
            }
        } else if (requestCode == 1003 || requestCode == 1005) {               //编辑界面返回数据

            if (resultCode == 2004) {
                // Results under 1003 or 1005 are forwarded as received, with extra_origin added
                // above.
                setResult(2004, data);
                finish();
            }

        }
        // The superclass call comes after the handling above, so fragments still receive their
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showSortPopupWindow() {
        PopupWindow popupWindow = new PopupWindow();
        View popupView = View.inflate(this, R.layout.ip_image_pop_window_sort, null);
        TextView create_time = popupView.findViewById(R.id.create_time);
        TextView update_time = popupView.findViewById(R.id.update_time);
        // The stored choice is highlighted: 0, the default, for create time and 1 for update time;
        // any other value highlights neither.
        int lastSort = DYKV.getInstance().getInt("imagePickSortKey", 0);
        if (lastSort == 0) {
            create_time.setTextColor(Color.parseColor("#09b3f2"));
        } else if (lastSort == 1) {
            update_time.setTextColor(Color.parseColor("#09b3f2"));
        }
        create_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the choice, then reloads the current folder into the grid; the bounds
                // check skips the reload when the stored folder position is past the list.
                DYKV.getInstance().putInt("imagePickSortKey", 0);

                int pos = imagePicker.getCurrentImageFolderPosition();
                if (mImageFolders != null && pos < mImageFolders.size()) {
                    ImageFolder temp = mImageFolders.get(pos);
                    if (temp != null) {
                        mImageGridAdapter.setImageItems(temp.images);
                    }
                }

                popupWindow.dismiss();
            }

        });

        update_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as above with the value 1; the grid reloads from the same current folder.
                DYKV.getInstance().putInt("imagePickSortKey", 1);
                int pos = imagePicker.getCurrentImageFolderPosition();
                if (mImageFolders != null && pos < mImageFolders.size()) {
                    ImageFolder temp = mImageFolders.get(pos);
                    if (temp != null) {
                        mImageGridAdapter.setImageItems(temp.images);
                    }
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(DYDensityUtils.dip2px(120));
        popupWindow.setHeight(DYDensityUtils.dip2px(110));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background together with setOutsideTouchable lets a touch outside close
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Drops below the more button, shifted 20 dp to the left.
        popupWindow.showAsDropDown(mImageMore, DYDensityUtils.dip2px(-20), 0);
    }

    @Override
    public void onDestroy() {
        // Removes the listener before teardown so later selection changes in the shared picker no
        // longer reach this activity.
        imagePicker.removeOnImageSelectedListener(this);
        super.onDestroy();
    }

    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            // Every removal subtracts what the matching add counted; for example, selecting 2 MB
            // and 3 MB items and then removing the 2 MB one leaves 3 MB shown.
            originSize += item.size;
        } else {
            originSize -= item.size;
        }
        // Shows the running total in parentheses, as formatted by ImageUtil.formatFileSize.
        mTvOriginSize.setText(String.format("(%s)", ImageUtil.formatFileSize(originSize)));
        // Refreshes the complete label's count and the button backgrounds after each change.
        changeUI();
        mImageGridAdapter.addImage(item);
    }
}
