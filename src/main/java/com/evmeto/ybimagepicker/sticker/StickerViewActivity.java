/*
 * Shows one picked photo at full screen width under a sticker layer, loads a sticker bitmap from
 * the picker singleton's stickerUrl into the StickerView, and, on completion, saves the view into
 * a new image file that it returns as the only result item. onCreate runs the steps in a fixed
 * order. It binds stickerView, then initLocalData picks the image list and index. initView binds
 * the buttons and decodes the photo, initListener wires the clicks, and loadSticker starts the
 * sticker load. The ImagePicker singleton supplies the sticker URL, the fallback selection and the
 * crop settings.
 */
package com.evmeto.ybimagepicker.sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.ybimagepicker.ImageUtil;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.YbStatusBarImmerse;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class StickerViewActivity extends FragmentActivity implements View.OnClickListener {
    public static PatchRedirect patchRedirect;
    public ImagePicker imagePicker;
    /**
     * Images to choose from: the list passed as "extra_image_items" when present, otherwise the
     * picker's current selection.
     */
    public ArrayList<ImageItem> selectedItems;
    /**
     * Index into selectedItems of the photo shown; initLocalData resets it to 0 when it falls
     * outside the list.
     */
    public int position = 0;
    public TextView backButton;
    public TextView completeButton;
    public StickerView stickerView;
    public ImageView sourceImage;


    /**
     * Static accessor that the anonymous bitmap listener in loadSticker uses to reach this
     * activity's sticker view.
     */
    public static StickerView getStickerView(@NonNull StickerViewActivity context) {
        return context.stickerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the patch proxy reports isSupport, the method returns at once and skips its own
        // body; most methods here begin with the same check.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 2880, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        // initLocalData may finish the page on an empty list, but initView, initListener and
        // loadSticker still run afterwards; of the later steps, only showSourceImage checks
        // isFinishing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_view);
        stickerView = findViewById(R.id.sticker_view);
        initLocalData();
        initView();
        initListener();
        loadSticker();
    }

    private void loadSticker() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2881, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // The load is asynchronous. A loaded bitmap becomes one DrawableSticker added to the view,
        // and a failed load closes the page.
        DYImageLoader.getInstance().loadBitmap(this,
                ImagePicker.getInstance().stickerUrl,
                new DYImageLoader.OnBitmapListener() {
                    public static PatchRedirect patchRedirect;

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {

                        if (PatchProxy.proxy(new Object[]{bitmap}, this, patchRedirect, false, 2991, new Class[]{Bitmap.class}, Void.TYPE).isSupport) {
                            return;
                        }
                        // Wrapping with the activity's resources gives the drawable the screen
                        // density.
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                        getStickerView(StickerViewActivity.this).addSticker(new DrawableSticker(drawable));
                    }

                    @Override
                    public void error() {
                        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2992, new Class[0], Void.TYPE).isSupport) {
                            return;
                        }
                        // With no sticker there is nothing to place, so the page closes right
                        // after the message.
                        ToastUtils.showToast("获取贴纸失败，请重试");
                        finish();
                    }

                    @Override
                    public void complete() {

                    }
                });
    }

    private void returnStickerResult(@NonNull File file) {
        if (PatchProxy.proxy(new Object[]{file}, this, patchRedirect, false, 2887, new Class[]{File.class}, Void.TYPE).isSupport) {
            return;
        }
        // The result list holds exactly one item whose path is the saved file; its other ImageItem
        // fields keep their defaults.
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        ImageItem imageItem = new ImageItem();
        imageItem.path = file.getAbsolutePath();
        imageItems.add(imageItem);
        Intent intent = new Intent();
        // The caller reads the list under "extra_result_items" with result code 2004.
        intent.putExtra("extra_result_items", imageItems);
        setResult(2004, intent);
        finish();
    }

    private void initListener() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2883, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    private void initLocalData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2884, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        imagePicker = ImagePicker.getInstance();
        // Defaults to the first image when no "position" extra is given.
        position = getIntent().getIntExtra("position", 0);
        Serializable serializableExtra = getIntent().getSerializableExtra("extra_image_items");
        if (serializableExtra != null) {
            selectedItems = (ArrayList<ImageItem>) serializableExtra;
        } else {
            selectedItems = imagePicker.getSelectedImages();
        }
        // On an empty list this shows a message, closes the page and returns, so the position check
        // below is skipped.
        if (selectedItems == null || selectedItems.isEmpty()) {
            Toast.makeText(this, "图片不能为空", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Example: position 5 with 3 items, or position -1, both fall back to 0.
        if (position >= selectedItems.size() || position < 0) {
            position = 0;
        }

    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2882, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        YbStatusBarImmerse.setStatusBarColor(this, ContextCompat.getColor(this, R.color.common_black), false);
        backButton = findViewById(R.id.yb_btn_picker_back);
        backButton.setText("");
        backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.common_icon_back), null, null, null);
        TextView dir = findViewById(R.id.yb_btn_picker_dir);
        completeButton = findViewById(R.id.yb_tv_picker_complete);
        completeButton.setVisibility(View.VISIBLE);
        sourceImage = findViewById(R.id.sl_source_image);
        dir.setText("图片贴纸");
        completeButton.setText("完成");
        showSourceImage();
    }

    private void showSourceImage() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2885, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // initLocalData closes the page when there is no image to show.
        if (isFinishing()) {
            return;
        }
        String path = selectedItems.get(position).path;
        // Rotation stored with the image file; it decides both the bounds swap below and the final
        // bitmap rotation.
        int angle = ImageUtil.getRotateDegree(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels, so the size is
        // known before choosing a sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A 90 or 270 degree photo is shown turned, so its bounds swap sides.
        int sourceWidth = angle % 180 == 0 ? options.outWidth : options.outHeight;
        int source = angle % 180 == 0 ? options.outHeight : options.outWidth;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        // The sample size compares the file's unrotated bounds with the screen's pixel size.
        options.inSampleSize = calculateSampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        // The second decode loads pixels, downsampled by inSampleSize.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Bitmap rotateBitmap = ImageUtil.rotateBitmap(bitmap, angle);
        ViewGroup.LayoutParams layoutParams = sourceImage.getLayoutParams();
        // The view always spans the screen width, and the height below follows from it.
        layoutParams.width = DYWindowUtils.getScreenWidth();
        // Keeps the shown image's aspect ratio at full screen width. For example, bounds of 3000x4000 at
        // width 1080 give a height of 4000*1080/3000 = 1440.
        layoutParams.height = source * layoutParams.width / sourceWidth;
        sourceImage.setImageBitmap(rotateBitmap);
    }

    public int calculateSampleSize(@NotNull BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Divides the longer side by the matching requested side with integer division. Example:
        // 4000x3000 against 1080x1920 takes the width branch, giving 4000/1080 = 3. An image
        // within both limits keeps 1.
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int inSampleSize = 1;
        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            if (imageWidth > imageHeight) {
                inSampleSize = imageWidth / reqWidth;
            } else {
                inSampleSize = imageHeight / reqHeight;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2888, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        // The back and complete buttons share this handler, which branches on the view id.
        int id = v.getId();
        if (id == R.id.yb_btn_picker_back) {
            //点击返回按钮
            setResult(0);
            finish();
        } else if (id == R.id.yb_tv_picker_complete) {
            //点击完成按钮
            if (DYPermissionUtils.checkPermission(this, 22)) {//检查权限
                // Crop mode applies only to single selection with cropping enabled, and it is
                // passed on to createImageFile.
                boolean isCrop = imagePicker.getSelectLimit() == 1 && imagePicker.isCrop();
                File file = FileUtil.createImageFile(this, isCrop, "Sticker");
                // On a null file the page stays open, so the user can try again.
                if (file == null) {
                    ToastUtils.showToast("保存失败");
                    return;
                }
                // The view is saved into the file before its path is returned, so the result
                // refers to the written file.
                stickerView.save(file);
                returnStickerResult(file);

            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{requestCode, permissions, grantResults}, this, patchRedirect, false, 2889, new Class[]{int.class, String[].class, int[].class}, Void.TYPE).isSupport) {
            return;
        }
        // Only forwards to the superclass; the permission outcome is not acted on here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2886, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        // The sticker view is released after the superclass teardown.
        stickerView.release();
    }

}
