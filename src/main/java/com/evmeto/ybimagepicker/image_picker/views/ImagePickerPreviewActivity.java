/*
 * Shows a swipeable preview of candidate images in which the user ticks the ones to pick. It
 * enforces a selection limit and size caps before passing items to the shared ImagePicker. The
 * page listener and the checkbox listener both use mCurPosition to take the current item from
 * mCurImageItems. Ticking a wide image, or any image when the picker allows compression, runs
 * compressImage on an IO thread behind a loading dialog, and the item is added only when the
 * result comes back on the main thread. The picker reports changes through onImageSelected, which
 * redraws the complete button and index label through changeUI; this listener is registered in
 * initListener and removed in onDestroy.
 */
package com.evmeto.ybimagepicker.image_picker.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.dalroro.tribe.view.LoadingDialog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.tribe.lib.util.TribeUtil;
import com.evmeto.ybimagepicker.ImageUtil;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Description    滑动预览列表页
 */
public class ImagePickerPreviewActivity extends BaseImagePreviewActivity implements ImagePicker.OnImageSelectedListener, View.OnClickListener {

    /**
     * Hook passed to PatchProxy.proxy at the start of each method; when the call reports
     * isSupport, the method returns without running its own body.
     */
    public static PatchRedirect patch$Redirect;

    /**
     * Read after the click has already toggled it, so isChecked() is the state the user is asking
     * for, not the previous one.
     */
    public CheckBox mCbCheck;
    public TextView mTextView;
    /**
     * Photos already chosen before this screen opened, taken from the "selected_photo_no" extra (0
     * when absent); it counts against the select limit together with mSelectedImages.
     */
    public int mSelectedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patch$Redirect, false, 2906, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the steps below read the lists and views the base
        // activity provides.
        initLocalData();
        initView();
        initListener();
    }

    private void initLocalData() {
        if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 2907, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        mSelectedCount = getIntent().getIntExtra("selected_photo_no", 0);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 2908, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // get throws if mCurPosition is outside mCurImageItems, so the starting position must be
        // valid.
        ImageItem imageItem = mCurImageItems.get(mCurPosition);
        boolean isSelected = mImagePicker.isSelect(imageItem);
        mTvTitle.setText("预览图片");
        mCbCheck = (CheckBox) findViewById(R.id.yb_cb_picker_check);
        mCbCheck.setChecked(isSelected);
        mTextView = (TextView) findViewById(R.id.yb_cb_picker_check_text);
        // Sets the complete button and the index label for the starting page before any listener
        // fires.
        changeUI();
    }

    private void initListener() {
        if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 2909, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        mTvBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        // From here on, every selection change reported by the picker reaches onImageSelected and
        // redraws the UI.
        mImagePicker.addOnImageSelectedListener(this);
        //滑动ViewPager的时候，根据外界的数据改变当前的选中状态和当前的图片的位置描述文本
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onPageSelected(int mCurPosition) {
                if (PatchProxy.proxy(new Object[]{mCurPosition}, this, patchRedirect, false, 2777, new Class[]{int.class}, Void.TYPE).isSupport) {
                    return;
                }
                // The parameter shadows the field, so the outer field has to be written through
                // ImagePickerPreviewActivity.this.
                ImagePickerPreviewActivity.this.mCurPosition = mCurPosition;
                ImageItem imageItem = mCurImageItems.get(mCurPosition);
                boolean isSelect = mImagePicker.isSelect(imageItem);
                mCbCheck.setChecked(isSelect);
                if (isSelect) {
                    // The label is the 1-based order of selection; the third image picked shows
                    // "3".
                    int selectIndex = mSelectedImages.indexOf(imageItem);
                    mTextView.setText(String.valueOf((selectIndex + 1)));
                } else {
                    mTextView.setText("");
                }
            }
        });

        mCbCheck.setOnClickListener(new View.OnClickListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2744, new Class[]{View.class}, Void.TYPE).isSupport) {
                    return;
                }
                //当前选中的图片数量和预设置的总数量
                int selectLimit = mImagePicker.getSelectLimit();
                // Only a check can hit the limit. Example: limit 9, mSelectedCount 3 and 6 already
                // in mSelectedImages gives 6 + 3 >= 9, so the tick is undone and the toast allows
                // 9 - 3 = 6.
                if (mCbCheck.isChecked() && mSelectedImages.size() + mSelectedCount >= selectLimit) {
                    Toast.makeText(ImagePickerPreviewActivity.this, "最多选择" + (selectLimit - mSelectedCount) + "张图片", Toast.LENGTH_LONG).show();
                    mCbCheck.setChecked(false);
                } else {
                    ImageItem item = mCurImageItems.get(mCurPosition);
                    // 30 * 1024 * 1024 = 31457280 bytes; larger items are refused and the box
                    // cleared before any compression is tried.
                    if (item.size > 30 * 1024 * 1024) {
                        ToastUtils.showToast(String.format(Locale.CHINA, "暂不支持上传大于%dM的图片", 30));
                        mCbCheck.setChecked(false);
                        return;
                    }
                    // shouldCompress is false whenever the box is unchecked, so removals always
                    // take the else branch.
                    if (shouldCompress(item)) {
                        compressImage(item);
                    } else {
                        // Uncompressed images are capped lower, at 20971520 bytes, when being
                        // checked.
                        if (mCbCheck.isChecked() && item.size > 20 * 1024 * 1024) {
                            ToastUtils.showToast(String.format(Locale.CHINA, "暂不支持上传大于%dM的图片", 20));
                            mCbCheck.setChecked(false);
                            return;
                        }
                        // The new checked state is passed as the add/remove flag together with the
                        // page position.
                        mImagePicker.addSelectedImageItem(mCurPosition, item, mCbCheck.isChecked());
                    }
                }
            }
        });
    }

    private boolean shouldCompress(ImageItem item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, patch$Redirect, false, 2910, new Class[]{ImageItem.class}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        // True only while checking, for non-GIF mime types, and when either a positive compress
        // width is set and the image is wider than it, or the picker reports canCompress.
        return mCbCheck.isChecked() && ((ImagePicker.getInstance().getCompressWidth() > 0 && item.width > ImagePicker.getInstance().getCompressWidth()) || ImagePicker.getInstance().canCompress()) && !ImageUtil.isGif(item.mimeType);
    }

    private void compressImage(final ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{imageItem}, this, patch$Redirect, false, 2911, new Class[]{ImageItem.class}, Void.TYPE).isSupport) {
            return;
        }
        int degree = imageItem.degree;
        // For 90 or 270 degrees the sides are swapped to match the upright image; 4000x3000 with
        // degree 90 gives width 3000 and height 4000.
        final int width = degree == 0 || degree == 180 ? imageItem.width : imageItem.height;
        final int height = degree == 0 || degree == 180 ? imageItem.height : imageItem.width;

        // Shown before the background work starts and dismissed in the result callback, which runs
        // on both success and fallback.
        final LoadingDialog dialog = new LoadingDialog.Builder(this).create();
        dialog.show();

        Observable.create(new Observable.OnSubscribe<File>() {

            public static PatchRedirect patchRedirect;

            @Override
            public void call(Subscriber<? super File> subscriber) {
                compress(subscriber);
            }

            private void compress(Subscriber<? super File> subscriber) {
                if (PatchProxy.proxy(new Object[]{subscriber}, this, patchRedirect, false, 2989, new Class[]{Subscriber.class}, Void.TYPE).isSupport) {
                    return;
                }
                try {
                    int sampleSize = 1;
                    if (ImagePicker.getInstance().getCompressWidth() != 0) {
                        // The sample size is the larger side divided by the compress width,
                        // rounded up; when TribeUtil.isMoreThanTriple(width, height) holds, height
                        // / 4 replaces the height. Example: 3000x4000 with width 1080 gives
                        // ceil(4000 / 1080) = 4. A compress width of 0 leaves the size at 1.
                        sampleSize = (int) Math.ceil((float) Math.max(width, TribeUtil.isMoreThanTriple(width, height) ? height / 4 : height) / (float) ImagePicker.getInstance().getCompressWidth());
                    }
                    //在此获取压缩后图片的宽高
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    Bitmap bitmap = BitmapFactory.decodeFile(imageItem.path, options);

                    //需要对图片进行旋转的
                    Matrix matrix = new Matrix();
                    // Rotating by the stored degree makes the saved copy upright, which matches
                    // the swapped width and height used above.
                    matrix.postRotate(imageItem.degree);
                    //创建旋转后的bitmap
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    //生成新的Path
                    File compressFile = ImagePickerUtil.saveCompressedBitmap(rotated, imageItem.path);
                    // The compressed copy goes into tempPath; path keeps pointing at the original
                    // file.
                    imageItem.tempPath = compressFile.getPath();

                    rotated.recycle();
                    subscriber.onNext(compressFile);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any failure during decode, rotate or save falls back to emitting the
                    // original file, so the callback still runs and closes the dialog.
                    subscriber.onNext(new File(imageItem.path));
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {

            public static PatchRedirect patchRedirect;

            @Override
            public void call(File file) {
                if (PatchProxy.proxy(new Object[]{file}, this, patchRedirect, false, 2931, new Class[]{File.class}, Void.TYPE).isSupport) {
                    return;
                }
                // Dismissed before the size check so the dialog closes on both the reject path and
                // the add path.
                dialog.dismiss();

                // A result over 5 * 1024 * 1024 = 5242880 bytes is refused: the box is cleared and
                // nothing is added.
                if (file.length() > 5 * 1024 * 1024) {
                    ToastUtils.showToast(String.format(Locale.CHINA, "暂不支持上传大于%dM的图片", 20));
                    mCbCheck.setChecked(false);
                    return;
                }
                mImagePicker.addSelectedImageItem(mCurPosition, imageItem, mCbCheck.isChecked());
            }
        });
    }

    private void changeUI() {
        if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 2913, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // The button is shown and enabled only while something is selected; with two selected it
        // reads "完成(2)".
        if (mImagePicker.getSelectImageCount() > 0) {
            mTvComplete.setText("完成(" + mImagePicker.getSelectImageCount() + ")");
            mTvComplete.setEnabled(true);
            mTvComplete.setVisibility(View.VISIBLE);
        } else {
            mTvComplete.setText("完成");
            mTvComplete.setEnabled(false);
            mTvComplete.setVisibility(View.GONE);
        }

        // Same 1-based label as onPageSelected, recomputed for the page currently shown.
        ImageItem imageItem = mCurImageItems.get(mCurPosition);
        if (mImagePicker.isSelect(imageItem)) {
            int selectIndex = mSelectedImages.indexOf(imageItem);
            mTextView.setText(String.valueOf((selectIndex + 1)));
        } else {
            mTextView.setText("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patch$Redirect, false, 2916, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2004 from the crop screen is relayed unchanged to this screen's caller, and this
        // screen closes.
        if (resultCode == 2004) {
            setResult(2004, data);
            finish();
        }
    }

    @Override
    public void onImageSingleTap() {

    }

    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), item, new Byte(isAdd ? (byte) 1 : (byte) 0)}, this, patch$Redirect, false, 2912, new Class[]{Integer.TYPE, ImageItem.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // The arguments are ignored; the UI is rebuilt from the picker's current state.
        changeUI();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patch$Redirect, false, 2915, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        super.onDestroy();
        // Unregisters so the shared picker stops calling back into this finished screen.
        mImagePicker.removeOnImageSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patch$Redirect, false, 2914, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        int id = v.getId();
        if (id == R.id.yb_tv_picker_complete) {
            // In crop mode the selection goes to the crop screen, and its 2004 result comes back
            // through onActivityResult.
            if (mImagePicker.isCrop()) {
                Intent intent = new Intent(this, ImagePickerCropActivity.class);
                startActivityForResult(intent, 1003);
            } else {
                Intent intent = new Intent();
                // Otherwise the selection is returned directly under "extra_result_items" with
                // code 2004.
                intent.putExtra("extra_result_items", mImagePicker.getSelectedImages());
                setResult(2004, intent);   //返回数据
                onBackPressed();
            }
        } else if (id == R.id.yb_btn_picker_back) {
            // Back returns code 2005 with an empty intent so the caller can tell it apart from
            // completion.
            setResult(2005, new Intent());
            onBackPressed();
        }
    }
}
