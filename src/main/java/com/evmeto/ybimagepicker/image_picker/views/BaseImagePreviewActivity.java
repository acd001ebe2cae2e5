/*
 * Shared base for full-screen image preview screens: onCreate inflates the preview layout, reads
 * the start position and image list from the launching Intent, builds a page adapter over that
 * list, wires the top bar and the HackyViewPager, and routes single taps on a page to the abstract
 * onImageSingleTap. The order matters because the adapter built during data setup is handed to the
 * pager during view setup and gets its tap listener afterwards. Subclasses find every field filled
 * in once super.onCreate returns.
 */
package com.evmeto.ybimagepicker.image_picker.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.YbStatusBarImmerse;
import com.evmeto.ybimagepicker.image_picker.adapter.ImagePickerPageAdapter;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.evmeto.ybimagepicker.image_picker.widget.HackyViewPager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片预览页面的基础结构 UI
 */
public abstract class BaseImagePreviewActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Picker obtained from getInstance; supplies the global selected-image list and the picker
     * settings read by subclasses.
     */
    public ImagePicker mImagePicker;

    // 适配器 -- 用于 HackyViewPager 展示当前图片内容
    public ImagePickerPageAdapter mAdapter;

    // 自定义 ViewPager， 用于展示图片内容
    public HackyViewPager mViewPager;

    // 当前 ViewPager 选中位置
    public int mCurPosition = 0;

    // 当前状态下的，待展示的所有图片
    public ArrayList<ImageItem> mCurImageItems;

    // 全局的所有选中图片集合
    public ArrayList<ImageItem> mSelectedImages;

    // TopBar 视图
    public View mLayoutTopBar;

    // 返回按钮
    public TextView mTvBack;

    // 标题 / 完成按钮
    public TextView mTvTitle, mTvComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_image_activity_base_image_preview);
        // 初始化数据
        initLocalData();
        // 初始化视图
        initView();
        // 初始化监听器
        initListener();
    }

    /**
     * Hook run by the adapter's tap listener each time an image page is tapped once.
     */
    public abstract void onImageSingleTap();

    /**
     * 初始化数据
     * 1）.当前位置
     * 2）.当前data源
     * 3）.所有选中图片集合
     * 4）.适配器
     */
    private void initLocalData() {
        // A missing extra starts the pager at the first image.
        mCurPosition = getIntent().getIntExtra("selected_image_position", 0);

        Serializable mDataSerial = getIntent().getSerializableExtra("extra_image_items");
        if (mDataSerial != null) {
            // Unchecked cast: the extra must hold an ArrayList of ImageItem, otherwise this throws
            // ClassCastException.
            mCurImageItems = (ArrayList<ImageItem>) mDataSerial;
        } else {
            mCurImageItems = new ArrayList<>();
        }
        // Pulls an out-of-range start index back to the last item, e.g. position 5 with 3 images
        // becomes 2.
        if (mCurPosition >= mCurImageItems.size()) {
            mCurPosition = mCurImageItems.size() - 1;
        }

        mImagePicker = ImagePicker.getInstance();
        mSelectedImages = mImagePicker.getSelectedImages();
        // The adapter is built on this same list object, so later edits to mCurImageItems appear
        // once notifyDataSetChanged is called.
        mAdapter = new ImagePickerPageAdapter(this, mCurImageItems);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        YbStatusBarImmerse.setStatusBarColor(this, ContextCompat.getColor(this, R.color.common_black), false);
        // TopBar
        mLayoutTopBar = findViewById(R.id.yb_layout_picker_top_bar);
        // BackButton
        mTvBack = (TextView) findViewById(R.id.yb_btn_picker_back);
        // Clears the label so the back button shows only the icon set on the next line.
        mTvBack.setText("");
        mTvBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.common_icon_back), null, null, null);
        // Title
        mTvTitle = (TextView) findViewById(R.id.yb_btn_picker_dir);
        // Right Button
        mTvComplete = (TextView) mLayoutTopBar.findViewById(R.id.yb_tv_picker_complete);
        // ViewPager 显示所有图片
        mViewPager = (HackyViewPager) findViewById(R.id.yb_vp_picker_container);
        // Keeps two pages on each side of the current one built, so nearby images are ready when
        // swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        // Passing false jumps to the start page without a scroll animation.
        mViewPager.setCurrentItem(mCurPosition, false);
    }

    /**
     * 初始化监听器
     * 1）.ViewPager 中图片的单击事件
     */
    private void initListener() {
        // 单击图片
        mAdapter.setClickListener(new ImagePickerPageAdapter.PhotoViewClickListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onImageSingleTap();
            }
        });
    }
}
