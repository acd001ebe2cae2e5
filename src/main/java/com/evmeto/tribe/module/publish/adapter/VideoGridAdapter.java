/*
 * Fills a grid for choosing a local video. Each LocalVideoModel becomes a square cell with a cover
 * image and a formatted duration, and a null or empty list produces a single placeholder cell
 * instead. getItemCount and getItemViewType both read the videos list, onCreateViewHolder inflates
 * the layout for the type, and onBindViewHolder loads the cover and attaches a click handler. That
 * handler passes the chosen video to ISelectVideoInterface after UIUtils.isDoubleClick filters
 * repeat taps. Cell size comes from the screen width, split into three columns after 10dp on each
 * side.
 */
package com.evmeto.tribe.module.publish.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.tribe.lib.util.UIUtils;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;
import com.evmeto.tribe.module.publish.utils.VideoUtils;

import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter {
    public static PatchRedirect patchRedirect;
    /**
     * May be null; null and empty are both treated as the empty state.
     */
    public List<LocalVideoModel> videos;
    public static final int TYPE_FILM = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_EMPTY = 3;

    /**
     * Set through setListener and may stay null, in which case clicks are dropped.
     */
    public ISelectVideoInterface listener;
    public VideoGridAdapter(List<LocalVideoModel> videos) {
        this.videos = videos;
    }
    
    /**
     * Swapping in a new list redraws every cell; a null or empty list switches the grid to the
     * single placeholder.
     */
    public void setVideos(List<LocalVideoModel> videos) {
        if (PatchProxy.proxy(new Object[]{videos}, this, patchRedirect, false, 4881, new Class[]{List.class}, Void.TYPE).isSupport) {
            return;
        }
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setListener(ISelectVideoInterface listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PatchRedirect patchRedirect2 = patchRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, patchRedirect2, false, 4882, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (!proxyResult.isSupport) {
            if (i == TYPE_FILM) {
                // Film and video cells are inflated with a null parent. The empty cell is inflated
                // against viewGroup, so its root takes its layout params from the XML.
                return new FilmHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_film_item, null, false));
            }
            if (i == TYPE_EMPTY) {
                return new EmptyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_empty_item, viewGroup, false));
            }
            return new VideoHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_select_item, null, false));
        }
        return (RecyclerView.ViewHolder) proxyResult.result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, patchRedirect, false, 4883, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Only video cells get a cover, a duration and a click handler here; the placeholder stays
        // as inflated.
        if (getItemViewType(i) == TYPE_VIDEO) {
            // This is reached only with a non-empty list, and i is below its size.
            LocalVideoModel video = videos.get(i);
            // For a .flv file, the cover is the bitmap returned by VideoUtils.getFrameBitmap, set
            // directly. Any other file loads its cover through DYImageLoader from
            // VideoUtils.getCoverUri.
            if (!video.getVideoPath().endsWith(".flv")) {
                DYImageLoader.getInstance().loadImage(viewHolder.itemView.getContext(), ((VideoHolder) viewHolder).coverImage, VideoUtils.getCoverUri(video.getVideoPath()));
            } else {
                Bitmap bitmap = VideoUtils.getFrameBitmap(video, 1);
                ((VideoHolder) viewHolder).coverImage.setImageBitmap(bitmap);
            }
            VideoHolder holder = (VideoHolder) viewHolder;
            holder.durationText.setText(VideoUtils.formatDuration(video.getDuration()));


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4838, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    // When UIUtils.isDoubleClick flags the tap as a repeat, the click is dropped
                    // before the listener sees it.
                    if (UIUtils.isDoubleClick()) return;
                    if (listener != null) listener.onVideoSelected(video);
                }
            });
        } else if (getItemViewType(i) == TYPE_FILM) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4849, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    if (UIUtils.isDoubleClick()) return;
                    if (listener != null) listener.onRecordClick();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4885, new Class[0], Integer.TYPE);
        if (proxyResult.isSupport) {
            return ((Integer) proxyResult.result).intValue();
        }
        // An empty list still counts as 1, which makes room for the placeholder. For example, null
        // gives 1 and five videos give 5.
        return (videos == null || videos.isEmpty()) ? 1 : videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 4884, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupport) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Every position in a non-empty list is a video cell; otherwise the single position is the
        // placeholder.
        return (videos == null || videos.isEmpty()) ? TYPE_EMPTY : TYPE_VIDEO;
    }


    public class FilmHolder extends RecyclerView.ViewHolder {
        public static PatchRedirect patchRedirect;
        public ImageView filmImage;

        public FilmHolder(View view) {
            super(view);
            filmImage = view.findViewById(R.id.video_film);
            int l = VideoGridAdapter.getScreenWidth(view.getContext());
            // Three columns after 10dp margins on each side. On a 1080px screen at density 3, that
            // is (1080 − 60) / 3 = 340px per side.
            int sideSize = (l - DYDensityUtils.dip2px(10 * 2)) / 3;

            // The cast requires the image's layout params to be FrameLayout.LayoutParams, which
            // means its parent in the layout must be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) filmImage.getLayoutParams();
            lp.width = sideSize;
            lp.height = sideSize;

            filmImage.setLayoutParams(lp);
        }
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        public static PatchRedirect patchRedirect;
        public DYImageView coverImage;
        public TextView durationText;

        public VideoHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.video_cover);
            durationText = view.findViewById(R.id.video_duration);

            int l = VideoGridAdapter.getScreenWidth(view.getContext());
            int sideSize = (l - DYDensityUtils.dip2px(10 * 2)) / 3;

            // Uses the same three-column side as the film cell and has the same FrameLayout
            // requirement on the cover's parent.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
            lp.width = sideSize;
            lp.height = sideSize;

            coverImage.setLayoutParams(lp);
        }
    }

    /**
     * Returns the width in pixels from the context's display metrics; both holder constructors use
     * it.
     */
    public static int getScreenWidth(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 4886, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupport) {
            return ((Integer) proxyResult.result).intValue();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Receives the chosen video, or a tap on the film cell.
     */
    public interface ISelectVideoInterface {
        PatchRedirect patchRedirect = null;

        void onVideoSelected(LocalVideoModel video);

        void onRecordClick();

    }


    /**
     * Holds the placeholder layout shown when there are no videos; it has no views to bind.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        public static PatchRedirect patchRedirect;
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
