/*
 * Backs a list of video folders, one row per entry of an ArrayMap from folder name to that
 * folder's videos, with one row marked as selected. Each row position is an ArrayMap index, so
 * keyAt gives the row's label and valueAt gives its videos. Callers replace the whole map through
 * setFolders and move the mark through setSelectedPosition, and both redraw the list. Most methods
 * first call PatchProxy, and when its result reports isSupport, that value is returned instead of
 * the method's own work.
 */
package com.evmeto.tribe.module.publish.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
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
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;

import java.util.List;

public class VideoSelectFolderAdapter extends BaseAdapter {
    public static PatchRedirect patchRedirect;
    /**
     * The map is read by index only, so getCount, getFolderVideos and getView all depend on this
     * one map; assigning it directly instead of through setFolders leaves stale rows on screen
     * until something else redraws.
     */
    public ArrayMap<String, List<LocalVideoModel>> folders;
    public Activity      activity;
    public LayoutInflater inflater;
    /**
     * Index of the row drawn with the select icon; it starts at the first folder.
     */
    public int selectedPosition = 0;



    public VideoSelectFolderAdapter(Activity activity,
                                    ArrayMap<String, List<LocalVideoModel>> folders) {
        this.folders = folders;
        this.activity = activity;
        // The inflater is taken once from the activity and reused for every new row.
        inflater = activity.getLayoutInflater();
    }

    public List<LocalVideoModel> getFolderVideos(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, patchRedirect, false, 4799, new Class[]{Integer.TYPE}, List.class);
        if (proxyResult.isSupport) {
            return (List) proxyResult.result;
        }
        return folders.valueAt(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setFolders(ArrayMap<String, List<LocalVideoModel>> folders) {
        if (PatchProxy.proxy(new Object[]{folders}, this, patchRedirect, false, 4797, new Class[]{ArrayMap.class}, Void.TYPE).isSupport) {
            return;
        }
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Returns early when the position is unchanged, so repeated taps on the same row skip a
        // redraw.
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 4801, new Class[]{Integer.TYPE}, Void.TYPE).isSupport || selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4798, new Class[0], Integer.TYPE);
        if (proxyResult.isSupport) {
            return ((Integer) proxyResult.result).intValue();
        }
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 4799, new Class[]{Integer.TYPE}, Object.class);
        if (proxyResult.isSupport) {
            return proxyResult.result;
        }
        return getFolderVideos(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 4800, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (proxyResult.isSupport) {
            return (View) proxyResult.result;
        }
        // New rows are inflated and given a fresh holder; recycled rows reuse the holder that the
        // ViewHolder constructor stored as their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_picker_folder_adapter, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String text = folders.keyAt(position);

        // An empty key shows the placeholder label. A key longer than 15 characters keeps its
        // first 12 plus an ellipsis, so a 20-character name shows as 15 characters.
        holder.nameView.setText(TextUtils.isEmpty(text) ? "未命名" : (text.length() > 15 ? text.substring(0, 12) + "..." : text));
        // The count is the size of the folder's list, so a folder with 3 videos shows (3).
        holder.countView.setText("(" + getFolderVideos(position).size() + ")");

        // The cover is the first video's path handed to the image loader; an empty folder leaves
        // the cover view untouched, so a recycled row may still show the previous folder's image.
        if (getFolderVideos(position) != null && getFolderVideos(position).size() != 0) {
            DYImageLoader.getInstance().loadImage(activity, holder.coverView, getFolderVideos(position).get(0).getVideoPath());
        }


        // Only the row matching selectedPosition shows the icon; GONE rather than INVISIBLE means
        // the hidden icon takes no space in the row's layout.
        if (selectedPosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public static PatchRedirect patchRedirect;
        public TextView  nameView;
        public DYImageView coverView;
        public TextView  countView;

        public ImageView selectIcon;

        public ViewHolder(View view) {
            coverView = view.findViewById(R.id.iv_folder_cover);
            nameView = view.findViewById(R.id.tv_folder_name);
            countView = view.findViewById(R.id.tv_folder_image_count);
            selectIcon = view.findViewById(R.id.image_select_icon);
            // Storing the holder as the view's tag is what lets getView skip the findViewById
            // lookups when a view is recycled.
            view.setTag(this);
        }
    }

}
