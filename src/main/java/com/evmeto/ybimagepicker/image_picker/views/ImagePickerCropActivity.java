/*
 * Crop screen: takes the first image from the Intent's list, or from the picker's selected images
 * when there is no such extra. It decodes that image scaled down toward the screen size, rotates
 * it by its stored angle and shows it in a CropImageView shaped by the picker's focus settings.
 * Pressing complete asks the view to save the cropped area into the picker's crop cache folder,
 * and the view answers through the save listener. On success a one-item list with the saved file
 * path is returned with result code 2004, either at once or after an ImagePickerDelegate callback
 * reports success. Back returns RESULT_CANCELED.
 */
package com.evmeto.ybimagepicker.image_picker.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evmeto.ybimagepicker.ImageUtil;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.YbStatusBarImmerse;
import com.evmeto.ybimagepicker.image_picker.ImagePickerDelegate;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.ResultCallback;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.evmeto.ybimagepicker.image_picker.widget.CropImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片裁剪页面 Activity
 */
public class ImagePickerCropActivity extends FragmentActivity implements View.OnClickListener, CropImageView.OnBitmapSaveCompleteListener {

    // 输出图片预设宽高
    public int outputX, outputY;

    // top bar 视图
    public TextView backButton, completeButton;

    // CropImage 视图
    public CropImageView cropImageView;

    // 当前裁剪图片的 item
    public ArrayList<ImageItem> selectedItems;

    /**
     * Decoded and rotated source image shown in the crop view; this activity owns it and recycles
     * it in onDestroy.
     */
    public Bitmap croppedBitmap;

    public ImagePicker imagePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_image_activity_image_crop);
        // 初始化数据
        initLocalData();
        // 初始化视图
        initView();
        // 初始化监听器
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles only if the bitmap is still live, then drops the reference so the pixel memory
        // is released when the screen goes away.
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    /**
     * 初始化应用内，相关参数数据
     */
    private void initLocalData() {
        imagePicker = ImagePicker.getInstance();
        outputX = imagePicker.getOutPutX();
        outputY = imagePicker.getOutPutY();

        // 读取图片数据
        Serializable mImagesSerial = getIntent().getSerializableExtra("extra_image_items");
        // With no image extra, the picker's global selection is cropped instead.
        if (mImagesSerial != null) {
            selectedItems = (ArrayList<ImageItem>) mImagesSerial;
        } else {
            selectedItems = imagePicker.getSelectedImages();
        }
        // An empty list only shows a warning; the screen still opens, and loadCropBitmap then
        // skips decoding.
        if (selectedItems == null || selectedItems.isEmpty()) {
            Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初试化 View 视图
     */
    private void initView() {
        YbStatusBarImmerse.setStatusBarColor(this, ContextCompat.getColor(this, R.color.common_black), false);
        // BackButton
        backButton = (TextView) findViewById(R.id.yb_btn_picker_back);
        backButton.setText("");
        backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.common_icon_back), null, null, null);
        // 标题
        TextView title = (TextView) findViewById(R.id.yb_btn_picker_dir);
        // 按钮
        completeButton = (TextView) findViewById(R.id.yb_tv_picker_complete);
        completeButton.setVisibility(View.VISIBLE);
        // 编辑视图
        cropImageView = (CropImageView) findViewById(R.id.yb_iv_picker_crop);
        title.setText("图片裁剪");
        completeButton.setText("完成");

        // 设置裁剪参数
        cropImageView.setFocusStyle(imagePicker.getStyle()); // 设置裁剪框的形状
        cropImageView.setFocusWidth(imagePicker.getFocusWidth()); // 设置裁剪框的宽度
        cropImageView.setFocusHeight(imagePicker.getFocusHeight()); // 设置裁剪框的高度
        cropImageView.setZoomScale(imagePicker.getZoomScale()); // 设置原始图片的最大可缩放倍数

        // 展示待裁剪的图片
        loadCropBitmap();
    }

    /**
     * 读取文件并展示，按屏幕尺寸压缩以节省内存
     * 1) 读取当前旋转的角度
     * 2) 根据屏幕边界计算采样率
     * 3) 采样解码后按角度旋转
     */
    private void loadCropBitmap() {
        if (selectedItems.isEmpty()) {
            return;
        }
        // 读取文件数据
        String imagePath = selectedItems.get(0).path;
        // 读取图片旋转角度
        int degree = ImageUtil.getRotateDegree(imagePath);

        // 先读取图片的尺寸大小，而不去加载图片的具体字节数据
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills only outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // 图片展示的最大尺寸，以屏幕边界为准
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Screen pixel size is the upper bound, e.g. a 4000x3000 photo on a 1080x1920 screen gives
        // 4000 / 1080 = 3.
        options.inSampleSize = calculateInSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The second pass decodes real pixels, so the bounds-only flag must be turned off first.
        options.inJustDecodeBounds = false;

        // 按采样率解码图片
        croppedBitmap = BitmapFactory.decodeFile(imagePath, options);
        // 图片做旋转操作
        croppedBitmap = ImageUtil.rotateBitmap(croppedBitmap, degree);

        // 展示待裁剪的 bitmap
        cropImageView.setImageBitmap(croppedBitmap);
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        // 裁剪图片保存完成的回调
        cropImageView.setOnBitmapSaveCompleteListener(this);
    }

    /*计算图片的缩放值*/
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Returns 1 when the image already fits on screen; otherwise it divides the longer side by
        // the matching screen side using integer division, e.g. 3000x5000 against 1080x1920 gives
        // 5000 / 1920 = 2.
        int width = options.outWidth;
        int height = options.outHeight;
        if (height <= reqHeight && width <= reqWidth) {
            // 不超过屏幕尺寸，不缩放
            return 1;
        }
        if (width > height) {
            // 根据长边去做缩放
            return width / reqWidth;
        } else {
            return height / reqHeight;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Back cancels without saving; the complete button only starts the save, and the result is
        // set later in onBitmapSaveComplete.
        if (viewId == R.id.yb_btn_picker_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (viewId == R.id.yb_tv_picker_complete) {
            // 按下确定按钮
            cropImageView.saveBitmapToFile(imagePicker.getCropCacheFolder(this), false);
        }
    }

    @Override
    public void onBitmapSaveError(File file) {
        // Only a toast is shown here; no result is set and the screen stays open.
        Toast.makeText(this, "裁剪失败~", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBitmapSaveComplete(File file) {
        // Wraps the saved file in a new ImageItem with only its path set, so the caller always
        // receives exactly one item.
        ArrayList<ImageItem> items = new ArrayList<>();
        ImageItem imageItem = new ImageItem();
        imageItem.path = file.getAbsolutePath();
        items.add(imageItem);

        // When a delegate is pending, it gets this activity through setup and then a callback is
        // installed; the result is set and the screen closed only in onSuccess. onFail does
        // nothing, so the screen then stays open.
        ImagePickerDelegate delegate = ImagePickerUtil.delegate;
        if (delegate != null) {
            delegate.setup(this);
            ImagePickerUtil.delegate.callback = new ResultCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new Intent();
                    intent.putExtra("extra_result_items", items);
                    setResult(2004, intent);
                    // Clearing the static reference sends a later crop down the no-delegate branch
                    // below.
                    ImagePickerUtil.delegate = null;
                    finish();
                }

                @Override
                public void onFail() {

                }
            };
        } else {
            // Without a delegate the result is returned straight away.
            Intent intent = new Intent();
            intent.putExtra("extra_result_items", items);
            setResult(2004, intent);
            finish();
        }
    }
}
