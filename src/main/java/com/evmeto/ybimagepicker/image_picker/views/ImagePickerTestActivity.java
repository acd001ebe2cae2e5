/*
 * Test screen that drives the picker from an avatar image. A tap opens the picker sheet.
 * onActivityResult handles the camera (1001), crop (1003) and pick (1002) request codes, and the
 * last two load the first returned image into the avatar at 200x200. A camera result is first made
 * the picker's only selection and sent to the crop screen, so it comes back again through the 1003
 * branch.
 */
package com.evmeto.ybimagepicker.image_picker.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.DYImageOption;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;

public class ImagePickerTestActivity extends Activity implements View.OnClickListener {

    /**
     * Hook passed to PatchProxy.proxy; when a call reports isSupport, the method returns before
     * running its body.
     */
    public static PatchRedirect patchRedirect;

    public final static String TAG = ImagePickerTestActivity.class.getSimpleName();
    public DYImageView imageView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 2778, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_image_picker_demo_activity);
        imageView = (DYImageView) findViewById(R.id.avatar_img);
        // The avatar is the only clickable view, and onClick matches its id.
        imageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2779, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        if (v.getId() == R.id.avatar_img) {
            ImagePickerUtil.showPickerSheet(ImagePickerTestActivity.this, 0.7f, 4f, 0.8f, 0, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 2780, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        MasterLog.d(TAG, "onActivityResult with requestCode : " + requestCode + " |  resultCode : " + resultCode);

        // Request codes: 1001 is the camera, 1003 the crop screen and 1002 a pick from the list.
        if (requestCode == 1001) {
            MasterLog.d(TAG, "onActivityResult with requestCode : " + requestCode + " |  resultCode : " + resultCode);
            // Only RESULT_OK goes on to cropping; a cancelled capture leaves the picker untouched.
            if (resultCode == RESULT_OK) {

                ImagePicker mImagePicker = ImagePicker.getInstance();
                // Clearing first makes the taken photo the only selected item, added at position 0
                // below.
                mImagePicker.clear();
                ImagePicker.scanGalleryFile(this, mImagePicker.getTakeImageFile());//在图库显示

                ImageItem item = new ImageItem();
                item.path = mImagePicker.getTakeImageFile().getAbsolutePath();
                MasterLog.d(TAG, "path is : " + item.path);
                mImagePicker.addSelectedImageItem(0, item, true);//存入takeImageFile的地址
                Intent intent = new Intent(this, ImagePickerCropActivity.class);
                // Crop's result comes back to this method with request code 1003.
                startActivityForResult(intent, 1003);  //裁剪代码

            }
        } else if (requestCode == 1003) {
            MasterLog.d(TAG, "onActivityResult with requestCode : " + requestCode + " |  resultCode : " + resultCode);

            // A null intent, a missing list or an empty list is ignored, and the avatar stays as
            // it was.
            if (data != null) {
                ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (items != null && items.size() >= 1) {
                    ImageItem imageItem = items.get(0);
                    MasterLog.d(TAG, "onActivityResult path: " + imageItem.path);
                    MasterLog.d(TAG, "onActivityResult url: " + imageItem.url);

                    // Only the first returned item is shown, by its local path, resized to
                    // 200x200.
                    DYImageOption.Builder op = new DYImageOption.Builder(imageView, imageItem.path);
                    op.resize(200, 200);

                    DYImageLoader.getInstance().load(op.build());

                }
            }
        } else if (requestCode == 1002) {
            // Same handling as the crop branch: the first item of "extra_result_items" is loaded
            // into the avatar.
            if (data != null) {
                ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (items != null && items.size() >= 1) {
                    ImageItem imageItem = items.get(0);
                    MasterLog.d(TAG, "onActivityResult path: " + imageItem.path);
                    MasterLog.d(TAG, "onActivityResult url: " + imageItem.url);
                    DYImageOption.Builder op = new DYImageOption.Builder(imageView, imageItem.path);
                    op.resize(200, 200);
                    DYImageLoader.getInstance().load(op.build());

                }
            }
        }
    }
}
