/*
 * Supplies one BigImageView page per ImageItem to a ViewPager. instantiateItem creates each page
 * on demand and destroyItem removes it. The page view itself is the key object returned to the
 * pager, which is why isViewFromObject compares by identity. Because getItemPosition answers
 * POSITION_NONE, a notifyDataSetChanged from the owner after setItems makes the pager drop and
 * rebuild every live page from the new list.
 */
package com.evmeto.ybimagepicker.image_picker.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.previewimage.subscaleview.BigImageView;
import com.evmeto.ybimagepicker.ImageUtil;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ImagePickerPageAdapter extends PagerAdapter {
    public static PatchRedirect patchRedirect;
    public static final String TAG = "ImagePickerPageAdapter";
    public ArrayList<ImageItem> items;
    public Activity activity;
    public ImagePicker imagePicker;
    public PhotoViewClickListener clickListener;

    public int screenWidth;
    public int screenHeight;

    public ImagePickerPageAdapter(Activity activity, ArrayList<ImageItem> items) {
        this.activity = activity;
        this.items = items;
        this.screenWidth = ImageUtil.getScreenWidth(this.activity);
        this.screenHeight = ImageUtil.getScreenHeight(this.activity);
        this.imagePicker = ImagePicker.getInstance();
    }

    public void setItems(ArrayList<ImageItem> items) {
        // Does not notify the pager; the caller has to call notifyDataSetChanged for the new items
        // to appear.
        this.items = items;
    }

    public void setClickListener(PhotoViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2921, new Class[0], Integer.TYPE);
        if (result.isSupport) {
            return (Integer) result.result;
        }
        // A null list counts as zero pages.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager discard and recreate all pages
        // on each data change instead of keeping existing ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, patchRedirect, false, 2920, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
        if (result.isSupport) {
            return result.result;
        }
        BigImageView photoView = new BigImageView(this.activity);
        // The local path takes precedence over url. An item with both empty still gets a page,
        // added to the container with no image shown.
        ImageItem item = this.items.get(position);
        if (!TextUtils.isEmpty(item.path)) {
            // The extension is matched case-insensitively under Locale.ROOT, so "IMG.GIF" and
            // "img.gif" both pass true to showImage.
            if (item.path.toLowerCase(Locale.ROOT).endsWith(".gif") || item.path.toLowerCase(Locale.ROOT).endsWith(".bmp")) {
                photoView.showImage(new File(item.path), true);
            } else {
                photoView.showImage(new File(item.path), false);
            }
        } else if (!TextUtils.isEmpty(item.url)) {
            if (item.url.toLowerCase(Locale.ROOT).endsWith(".gif") || item.url.toLowerCase(Locale.ROOT).endsWith(".bmp")) {
                photoView.showImage(new File(item.url), true);
            } else {
                photoView.showImage(new File(item.url), false);
            }
        }
        // The view must be both added and returned, so that isViewFromObject can match it and
        // destroyItem can later remove it.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, patchRedirect, false, 2922, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupport) {
            return;
        }
        // object is the BigImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    public interface PhotoViewClickListener {
        PatchRedirect patchRedirect = null;

        void onViewTap(View view, float x, float y);
    }
}
