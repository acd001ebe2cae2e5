/*
 * Shows a swipeable preview of a given image list with an "n/total" title and lets the user delete
 * the current image. The complete button, relabelled as delete, opens a PopupWindowDel under the
 * top bar. Confirming the popup removes the item at mCurPosition, refreshes the adapter and title,
 * or leaves the screen once the list is empty. finish is overridden so any call to it sends the
 * trimmed list back in "extra_image_items" with code 2005.
 */
package com.evmeto.ybimagepicker.image_picker.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.image_picker.widget.PopupWindowDel;

/**
 * @Description    预览列表页面
 */
public class ImagePickerPreviewDelActivity extends BaseImagePreviewActivity implements View.OnClickListener {

    /**
     * Hook passed to PatchProxy.proxy; when a call reports isSupport, the method skips its own
     * body or returns the supplied value.
     */
    public static PatchRedirect patchRedirect;
    /**
     * A new popup is created on each delete tap; the delete callback reads it back through
     * getPopupWindow to dismiss it.
     */
    public PopupWindowDel popupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 2750, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onCreate(savedInstanceState);
        initView();
        initListener();
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2751, new Class[0], Void.TYPE).isSupport){
            return;
        }
        // Title starts at the opening position, for example "1/5" for the first of five images.
        mTvTitle.setText(getPositionText());
        mTvComplete.setText("删除");
    }

    private void initListener() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2752, new Class[0], Void.TYPE).isSupport){
            return;
        }
        mTvBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        //滑动ViewPager的时候，更新当前的图片的位置描述文本
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            
            public static PatchRedirect patchRedirect;

            @Override
            public void onPageSelected(int mCurPosition) {
                if (PatchProxy.proxy(new Object[]{mCurPosition}, this, patchRedirect, false, 2687, new Class[]{int.class}, Void.TYPE).isSupport){
                    return;
                }
                // The parameter shadows the field, so the outer field is set explicitly before the
                // title is recomputed from it.
                ImagePickerPreviewDelActivity.this.mCurPosition = mCurPosition;
                mTvTitle.setText(getPageTitle(ImagePickerPreviewDelActivity.this));
            }
        });
    }

    @Override
    public void onImageSingleTap() {
        //nothing happen
    }

    @NonNull
    private String getPositionText() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2753, new Class[0], String.class);
        if (result.isSupport){
            return (String) result.result;
        }
        // Position is 0-based internally and shown 1-based: index 2 of 5 items gives "3/5".
        return (mCurPosition + 1) + "/" + mCurImageItems.size();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2754, new Class[]{View.class}, Void.TYPE).isSupport) {
            return;
        }
        int id = v.getId();
        if (id == R.id.yb_tv_picker_complete) {
            showDeletePopup();
        } else if (id == R.id.yb_btn_picker_back) {
            onBackPressed();
        }
    }

    private void showDeletePopup() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2755, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        popupWindow = new PopupWindowDel(this);
        popupWindow.setOnMenuSelectListener(new PopupWindowDel.OnMenuSelectListener() {

            public static PatchRedirect patchRedirect;

            @Override
            public void delete() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2981, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                getPopupWindow(ImagePickerPreviewDelActivity.this).dismiss();
                // Removing shifts later items down one place, so the adapter is reset and the
                // title recomputed from the same mCurPosition.
                mCurImageItems.remove(mCurPosition);
                if (mCurImageItems.size() > 0) {
                    mAdapter.setItems(mCurImageItems);
                    mAdapter.notifyDataSetChanged();
                    mTvTitle.setText(getPageTitle(ImagePickerPreviewDelActivity.this));
                } else {
                    // With nothing left, the screen leaves; this goes through finish, which
                    // returns the empty list.
                    onBackPressed();
                }
            }

            @Override
            public void cancel() {
            
            }
        });
        // The popup is anchored just below the top bar.
        popupWindow.showAsDropDown(mLayoutTopBar);
    }

    /**
     * 需要返回移除后的数据源给Activity
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2756, new Class[0], Void.TYPE).isSupport){
            return;
        }
        // The result is set before super.finish, because a result set after finishing would not
        // reach the caller.
        sendResult();
        super.finish();
    }

    private void sendResult() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2757, new Class[0], Void.TYPE).isSupport){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_image_items", mCurImageItems);
        // Code 2005 carries the list after any deletions, even when none were made.
        setResult(2005, intent);
    }

    /**
     * Static accessor that the anonymous listeners use to reach getPositionText; its proxy check
     * passes null and true because the call is static.
     */
    public static String getPageTitle(ImagePickerPreviewDelActivity imagePickerPreviewDelActivity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imagePickerPreviewDelActivity}, null, patchRedirect, true, 2758, new Class[]{ImagePickerPreviewDelActivity.class}, String.class);
        if (result.isSupport){
            return (String) result.result;
        }
        return imagePickerPreviewDelActivity.getPositionText();
    }

    public static PopupWindowDel getPopupWindow(ImagePickerPreviewDelActivity imagePickerPreviewDelActivity) {
        return imagePickerPreviewDelActivity.popupWindow;
    }
}
