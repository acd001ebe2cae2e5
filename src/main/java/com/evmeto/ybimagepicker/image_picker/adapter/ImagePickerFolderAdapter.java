/*
 * Binds a list of ImageFolder entries to list rows. Each row shows a shortened folder name, the
 * image count in parentheses and a cover loaded through DYImageLoader, plus a marker shown only on
 * the row at selectedPosition. setFolders replaces the list and setSelectedPosition moves the
 * marker; both call notifyDataSetChanged so the host view rebinds rows through getView. getItem
 * and getView both resolve rows through getFolder, so they share one index into folders. Most
 * methods first call PatchProxy.proxy; when it reports isSupport they return its result and skip
 * their own body.
 */
package com.evmeto.ybimagepicker.image_picker.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.ybimagepicker.ImageUtil;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.image_picker.bean.ImageFolder;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerFolderAdapter extends BaseAdapter {
    public static PatchRedirect patchRedirect;
    public Activity activity;

    public ImagePicker imagePicker;
    public int screenWidth;
    /**
     * Index of the highlighted row. It starts at 0, so the first folder is marked until
     * setSelectedPosition changes it.
     */
    public int selectedPosition = 0;

    /**
     * Never null after construction or setFolders, so getCount can call size() without a check.
     */
    public List<ImageFolder> folders;
    public LayoutInflater inflater;

    public ImagePickerFolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        // A non-empty list is kept by reference, not copied. A null or empty argument is replaced
        // by a new empty ArrayList.
        if(folders != null && folders.size() > 0) {
            this.folders = folders;
        }else {
            this.folders = new ArrayList<>();
        }
        imagePicker = ImagePicker.getInstance();
        screenWidth = ImageUtil.getDisplayWidth(this.activity);

        // Obtained once here and reused by getView to inflate every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void setFolders(List<ImageFolder> folders) {
        if (PatchProxy.proxy(new Object[]{folders}, this, patchRedirect, false, 2947, new Class[]{List.class}, Void.TYPE).isSupport) {
            return;
        }
        // A null or empty argument clears the current list in place instead of being stored, which
        // keeps folders non-null.
        if(folders != null && folders.size() > 0) {
            this.folders = folders;
        }
        else {
            this.folders.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2948, new Class[0], Integer.TYPE);
        if (result.isSupport) {
            return (Integer) result.result;
        }
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 2949, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupport) {
            return result.result;
        }
        return getFolder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 2950, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupport) {
            return (View) result.result;
        }
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, set in the ViewHolder
        // constructor. So the findViewById lookups run only once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ip_image_item_picker_folder_adapter, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageFolder folder = getFolder(position);
        String name = folder.name;
        // An empty or null name gets a fixed placeholder label. A name longer than 15 characters
        // is cut to its first 12 plus "...". For example, a 20-character name is shown as 12
        // characters followed by "...", 15 in all.
        if (TextUtils.isEmpty(name)) {
            name = "未命名";
        } else if (name.length() > 15) {
            name = name.substring(0, 12) + "...";
        }
        holder.nameView.setText(name);
        // folder.images must be non-null here; ImageDataSource sets it for every folder it builds.
        holder.countView.setText("(" + folder.images.size() + ")");
        // Needs a non-null folder.cover. Only a null cover path skips the image load.
        if (folder.cover.path != null) {
            DYImageLoader.getInstance().loadImage(this.activity,  holder.cover,folder.cover.path);
        }
        // Both branches set visibility because rows are recycled. Without the GONE branch, a
        // reused row could keep the marker from another position.
        if (selectedPosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the four child views of one row and stores itself as the row's tag, so getView can
     * recover it from a recycled convertView.
     */
    public class ViewHolder {
        public static PatchRedirect patchRedirect;
        public DYImageView cover;
        public ImageView selectIcon;
        public TextView nameView;
        public TextView countView;

        public ViewHolder(View view) {
            cover = (DYImageView) view.findViewById(R.id.iv_folder_cover);
            nameView = (TextView) view.findViewById(R.id.tv_folder_name);
            countView = (TextView) view.findViewById(R.id.tv_folder_image_count);
            selectIcon = (ImageView) view.findViewById(R.id.image_select_icon);
            view.setTag(this);
        }
    }

    /**
     * Builds a Fresco controller that decodes the local file at path resized to 100x100. The
     * view's current controller is passed as the old one so Fresco can reuse it.
     */
    private DraweeController createController(String path, DYImageView imageView) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, imageView}, this, patchRedirect, false, 2951, new Class[]{String.class, DYImageView.class}, DraweeController.class);
        if (result.isSupport) {
            return (DraweeController) result.result;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                .setResizeOptions(new ResizeOptions(100, 100)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController())
                .build();
        return controller;
    }

    /**
     * Reads straight from the list, so an index outside 0 to getCount()-1 throws from List.get.
     */
    public ImageFolder getFolder(int i) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(i)}, this, patchRedirect, false, 2949, new Class[]{Integer.TYPE}, ImageFolder.class);
        if (result.isSupport) {
            return (ImageFolder) result.result;
        }
        return this.folders.get(i);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(selectedPosition)}, this, patchRedirect, false, 2952, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // An unchanged position returns early, which avoids a full rebind of every row.
        if (this.selectedPosition == selectedPosition) {
            return;
        }
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
