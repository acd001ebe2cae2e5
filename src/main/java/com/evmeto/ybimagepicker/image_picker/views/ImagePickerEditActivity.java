/*
 * Preview-and-edit screen built on BaseImagePreviewActivity: it pages through the Intent's images
 * with a position title, hides the selection checkbox and shows a sticker button that opens the
 * sticker screen for the current image. Complete either sends the list to cropping or returns it
 * with result 2004, while back returns 2005. onActivityResult swaps in an image returned under
 * request 1005 and forwards or chains further results. A registered selection listener keeps the
 * complete button in step with the picker's selection count.
 */
package com.evmeto.ybimagepicker.image_picker.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;

import java.util.ArrayList;

public class ImagePickerEditActivity extends BaseImagePreviewActivity implements ImagePicker.OnImageSelectedListener, View.OnClickListener {

    // 修改 Tab
    public TextView stickerTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run the base data, view and listener setup, so mTvTitle,
        // mViewPager and mAdapter exist here; this class's initView and initListener are private
        // and run in addition to the base methods of the same name.
        super.onCreate(savedInstanceState);
        // 初始化视图
        initView();
        // 初始化监听器
        initListener();

        // 默认添加一个相机贴纸
        if (savedInstanceState == null) {
            // savedInstanceState is null only on a fresh start, so a recreated activity does not
            // open the sticker screen again.
            autoAddSticker();
        }
    }

    /**
     * 在默认只有一个待编辑图片的情况下
     * 自行展示当前的界面，用于展示原始 Sticker 界面
     */
    private void autoAddSticker() {
        // The sticker screen opens on its own for the current image only in single-select mode.
        if (mImagePicker.getSelectLimit() == 1) {
            // 默认只存在一个图片的时候
            ImagePickerUtil.startStickerActivity(this, mCurPosition, mCurImageItems);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the add in initListener so the picker stops notifying this activity once it
        // is destroyed.
        mImagePicker.removeOnImageSelectedListener(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 在 BaseImagePreview 中有相关的初始化信息
        mTvTitle.setText((mCurPosition + 1) + "/" + mCurImageItems.size());
        CheckBox cbCheck = (CheckBox) findViewById(R.id.yb_cb_picker_check);
        cbCheck.setVisibility(View.GONE);

        TextView tCheck = (TextView) findViewById(R.id.yb_cb_picker_check_text);
        tCheck.setVisibility(View.GONE);

        stickerTool = (TextView) findViewById(R.id.yb_cb_picker_sticker);
        stickerTool.setVisibility(View.VISIBLE);

        // 更新视图状态
        changeUI();
    }

    /**
     * 初始化监听器，数据监听和按钮监听器
     */
    private void initListener() {
        mTvBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mImagePicker.addOnImageSelectedListener(this);
        // 数据切换的监听器
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps mCurPosition in step with the pager; the sticker button and the result
                // replacement both depend on it.
                mCurPosition = position;
                mTvTitle.setText((mCurPosition + 1) + "/" + mCurImageItems.size());
            }
        });

        // 相机贴纸
        stickerTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePickerUtil.startStickerActivity(ImagePickerEditActivity.this, mCurPosition, mCurImageItems);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.yb_tv_picker_complete) {
            // With cropping on, the whole current list goes to the crop screen and this screen
            // waits for its result.
            if (mImagePicker.isCrop()) {
                // 先裁剪
                ImagePickerUtil.startCropWithItems(this, mCurImageItems);
            } else {
                Intent intent = new Intent();
                intent.putExtra("extra_result_items", mCurImageItems);
                setResult(2004, intent);
                // The result is set before onBackPressed closes the activity, so the caller
                // receives it.
                onBackPressed();
            }
        } else if (viewId == R.id.yb_btn_picker_back) {
            // 否则，直接返回
            setResult(2005, new Intent());
            onBackPressed();
        }
    }

    /**
     * 图片选中状态发生变化的逻辑。
     */
    @Override
    public void onImageSelected(int position, ImageItem item, boolean isAdd) {
        changeUI();
    }

    /**
     * 改变 TopBar 上的视图样式
     */
    private void changeUI() {
        // Complete is shown and enabled only while the picker has at least one selected image.
        if (mImagePicker.getSelectImageCount() > 0) {
            mTvComplete.setText("完成");
            mTvComplete.setEnabled(true);
            mTvComplete.setVisibility(View.VISIBLE);
        } else {
            mTvComplete.setText("完成");
            mTvComplete.setEnabled(false);
            mTvComplete.setVisibility(View.GONE);
        }
        mTvTitle.setText((mCurPosition + 1) + "/" + mCurImageItems.size());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2004) {
            // A success from request 1003 is passed up unchanged, and this screen closes.
            if (requestCode == 1003) {
                setResult(2004, data);
                finish();
            } else if (requestCode == 1005 && data != null) {
                // 获得返回的数据
                ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (items != null && items.size() > 0) {
                    // 替换当前的数据
                    mCurImageItems.remove(mCurPosition);
                    mCurImageItems.add(mCurPosition, items.get(0));
                    // 通知展示
                    mAdapter.notifyDataSetChanged();
                }
                // 单选且需要裁剪时，进入裁剪
                if (mImagePicker.getSelectLimit() == 1 && mImagePicker.isCrop()) {
                    // In single-select crop mode the updated list goes straight on to cropping.
                    ImagePickerUtil.startCropWithItems(this, mCurImageItems);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling request 1005 closes this screen only in single-select mode; other cancels
            // are ignored.
            if (mImagePicker.getSelectLimit() == 1) {
                if (requestCode == 1005) {
                    finish();
                }
            }
        }
    }

    /**
     * 图片单点的响应事件
     */
    @Override
    public void onImageSingleTap() {
    }

}
