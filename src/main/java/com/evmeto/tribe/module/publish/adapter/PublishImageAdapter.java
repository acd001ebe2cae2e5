/*
 * Backs the image grid of a publish page with one list of PublishImageBean rows: images followed
 * by at most one add cell. Every change goes through refreshAddItem(), which drops any add cell
 * and appends a new one while fewer than MAX_IMAGES rows remain; the view is then notified. All
 * rows use one layout, and onBindViewHolder switches between the add and image looks. The holders
 * forward add, delete and preview clicks to the ItemClickListener with the row position.
 */
package com.evmeto.tribe.module.publish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.listener.ItemClickListener;
import com.evmeto.tribe.module.publish.model.PublishImageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image grid of the mood page: the images in order, followed by one add cell while fewer than
 * MAX_IMAGES are shown.
 */
public class PublishImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int MAX_IMAGES = 9;

    private final Context context;
    private final List<PublishImageBean> data = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public PublishImageAdapter(Context context) {
        this.context = context;
        // A new adapter already has one row, the add cell.
        refreshAddItem();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The rows: images and, last, the add cell if shown.
     */
    public List<PublishImageBean> getData() {
        return data;
    }

    /**
     * Builds a new list on each call, so changing it leaves the rows as they are.
     */
    public List<PublishImageBean> getPublishImages() {
        List<PublishImageBean> images = new ArrayList<>();
        for (PublishImageBean bean : data) {
            if (bean.isShowTypeImage()) {
                images.add(bean);
            }
        }
        return images;
    }

    public int getImageCount() {
        return getPublishImages().size();
    }

    /**
     * False for the add cell and for positions outside the rows, e.g. -1.
     */
    public boolean isImage(int position) {
        return position >= 0 && position < data.size() && data.get(position).isShowTypeImage();
    }

    /**
     * Appends images up to MAX_IMAGES; the rest are dropped.
     */
    public void addImages(List<PublishImageBean> images) {
        // Starts from the images without the add cell. Example: 7 images plus 4 new ones give 9;
        // the last 2 are dropped and the add cell disappears.
        List<PublishImageBean> current = getPublishImages();
        if (images != null) {
            for (PublishImageBean bean : images) {
                if (current.size() >= MAX_IMAGES) {
                    break;
                }
                // Changes the caller's bean in place so that it counts as an image.
                bean.showType = PublishImageBean.SHOW_TYPE_IMAGE;
                current.add(bean);
            }
        }
        data.clear();
        data.addAll(current);
        refreshAddItem();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The add cell and invalid positions are ignored, so a stale delete click changes nothing.
        if (!isImage(position)) {
            return;
        }
        data.remove(position);
        refreshAddItem();
        notifyDataSetChanged();
    }

    public void moveItem(int from, int to) {
        // Successive swaps shift the rows in between by one: moving 0 to 3 in A,B,C,D gives
        // B,C,D,A, the same result that notifyItemMoved describes.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    public void clearData() {
        data.clear();
        refreshAddItem();
        notifyDataSetChanged();
    }

    private void refreshAddItem() {
        // Runs backwards so that removing a row does not shift the rows still to be checked.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).isShowTypeAdd()) {
                data.remove(i);
            }
        }
        // After the removal only image rows remain: 8 images give 9 rows with the add cell, and 9
        // images give 9 rows without it.
        if (data.size() < MAX_IMAGES) {
            PublishImageBean add = new PublishImageBean();
            add.showType = PublishImageBean.SHOW_TYPE_ADD;
            data.add(add);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).showType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves both row types; binding decides what is visible.
        View view = LayoutInflater.from(context).inflate(R.layout.item_publish_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageHolder imageHolder = (ImageHolder) holder;
        PublishImageBean bean = data.get(position);
        boolean isAdd = bean.isShowTypeAdd();
        imageHolder.addView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        imageHolder.imageView.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        imageHolder.deleteView.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        if (!isAdd && bean.path != null) {
            String url = bean.path.startsWith("http") || bean.path.startsWith("file") ? bean.path : "file://" + bean.path;
            DYImageLoader.getInstance().loadImage(context, imageHolder.imageView, url);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner, not static, so the click handlers read itemClickListener at click time and see a
     * listener set after the holder was built.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        final DYImageView imageView;
        final DYImageView addView;
        final ImageView deleteView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.publish_image_view_item);
            addView = itemView.findViewById(R.id.publish_add_view_item);
            deleteView = itemView.findViewById(R.id.publish_video_item_delete);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddClick();
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is NO_POSITION while the row is being removed or before
                    // the next layout, so such clicks are ignored.
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onDeleteClick(getAdapterPosition());
                    }
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemClickListener.onPreviewClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
