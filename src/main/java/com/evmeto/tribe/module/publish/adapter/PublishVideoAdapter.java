/*
 * Runs a one-item RecyclerView for the video slot of a post. The single position shows an add tile
 * when no video is set, or the chosen video's cover with delete, play, cover and replace controls.
 * getItemViewType reads the shared video field, onCreateViewHolder inflates the matching layout,
 * and each holder's bind sizes the item and attaches click handlers that report through
 * IVideoPublishClick. The galleryPicked flag is shared by all taps on the cover: once it is set,
 * later cover taps skip the choice sheet and go straight to the gallery callback.
 */
package com.evmeto.tribe.module.publish.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalroro.tribe.actionSheet.CommonActionSheet;
import com.dalroro.tribe.actionSheet.ItemClickListener;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.bean.LocalVideoModel;

public class PublishVideoAdapter extends RecyclerView.Adapter {
    public static PatchRedirect patchRedirect;
    /**
     * Null means no video has been chosen yet. This field alone decides whether the single item is
     * TYPE_ADD or TYPE_VIDEO.
     */
    public LocalVideoModel video;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_VIDEO = 2;
    /**
     * May be null; every click handler checks it and does nothing when it is null.
     */
    public IVideoPublishClick listener;
    /**
     * Starts false and is only ever set to true, in the cover click handler. While it is false and
     * the cover path is local, tapping the cover opens the choice sheet.
     */
    public boolean galleryPicked = false;

    public PublishVideoAdapter(LocalVideoModel item,
                               IVideoPublishClick listener) {
        this.video = item;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored because there is only ever one item.
        if (video != null) {
            return TYPE_VIDEO;
        } else {
            return TYPE_ADD;
        }
    }

    public LocalVideoModel getVideo() {
        return video;
    }

    /**
     * Setting null turns the item back into the add tile; notifyDataSetChanged makes RecyclerView
     * read the view type again.
     */
    public void setVideo(LocalVideoModel video) {
        if (PatchProxy.proxy(new Object[]{video}, this, patchRedirect, false, 5173, new Class[]{LocalVideoModel.class}, Void.TYPE).isSupport) {
            return;
        }
        this.video = video;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PatchRedirect patchRedirect2 = patchRedirect;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, patchRedirect2, false, 5174, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (!proxyResult.isSupport) {
            // i is the view type returned by getItemViewType, not a position. Any value other than
            // TYPE_VIDEO gets the add tile.
            if (i == TYPE_VIDEO) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_item, viewGroup, false);
                return new VideoViewHolder(view);
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_add_image_item, viewGroup, false);
            return new AddViewHolder(view);
        }
        return (RecyclerView.ViewHolder) proxyResult.result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (PatchProxy.proxy(new Object[]{viewHolder, new Integer(i)}, this, patchRedirect, false, 5175, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Dispatches on the holder's class rather than on the view type.
        if (viewHolder instanceof VideoViewHolder) {
            ((VideoViewHolder) viewHolder).bind(i);
        } else if (viewHolder instanceof AddViewHolder) {
            ((AddViewHolder) viewHolder).bind(i);
        }

    }

    @Override
    public int getItemCount() {
        // There is always exactly one slot, holding either the video or the add tile.
        return 1;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public static PatchRedirect patchRedirect;
        public DYImageView coverImage;
        public View coverView;
        public ImageView deleteButton;
        public ImageView playButton;
        public TextView modifyCoverText;
        public TextView replaceVideoText;

        public VideoViewHolder(View v) {
            super(v);
            coverImage = v.findViewById(R.id.publish_image_view_item);
            deleteButton = v.findViewById(R.id.publish_video_item_delete);
            playButton = v.findViewById(R.id.publish_video_item_play);
            modifyCoverText = v.findViewById(R.id.publish_video_item_modify_cover);
            coverView = v.findViewById(R.id.publish_image_view_cover_vier);
            replaceVideoText = v.findViewById(R.id.ugc_video_replace_video);
        }

        public void bind(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 4669, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            // Uses the thumbnail if there is one and falls back to the video path. video is
            // non-null here, because a VideoViewHolder is only bound when getItemViewType returned
            // TYPE_VIDEO.
            String path = video.getThumbPath() != null ? video.getThumbPath() : video.getVideoPath();
            DYImageLoader.getInstance().loadImage(itemView.getContext(), coverImage, path
            );
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Fills the screen width minus 16dp on each side, at a 16:9 height. For example, a
            // 1080px-wide screen at density 3 gives 1080 − 96 = 984px wide and 984 × 9 / 16 =
            // 553px high, since integer division drops the fraction.
            lp.width = DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(16f * 2);
            lp.height = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(16f * 2)) * 9 / 16;
            itemView.setLayoutParams(lp);
            // Every bind sets the listeners again, replacing the previous ones. They read the
            // adapter's fields at click time.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4619, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4992, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    if (listener != null) {
                        listener.onPlayClick();
                    }
                }
            });


            modifyCoverText.setOnClickListener(new View.OnClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4545, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    // Goes straight to the listener without showing a sheet and without changing
                    // galleryPicked.
                    if (listener != null) listener.onCoverChosen("");
                }
            });


            coverView.setOnClickListener(new View.OnClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 5064, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    // The path is worked out again at click time from the current video, so it
                    // reflects any setVideo since bind. If both paths were null, startsWith would
                    // throw.
                    String path = video.getThumbPath() != null ?
                            video.getThumbPath() : video.getVideoPath();

                    // A local path with galleryPicked still false gets the two-option sheet. A
                    // path starting with http, or any tap after galleryPicked is true, sets the
                    // flag and sends the gallery callback directly.
                    if (!path.startsWith("http") && !galleryPicked) {
                        CommonActionSheet sheet = new CommonActionSheet(coverView.getContext());
                        sheet.addTitle("请选择");
                        sheet.addTextItem("更换视频", new ItemClickListener() {
                            public static PatchRedirect patchRedirect;

                            @Override
                            public void onClick() {
                                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4977, new Class[0], Void.TYPE).isSupport) {
                                    return;
                                }
                                // The replace option calls onAddClick only while the replace label
                                // is visible; otherwise choosing it does nothing.
                                if (listener != null && replaceVideoText.getVisibility() == View.VISIBLE) {
                                    listener.onAddClick();
                                }
                            }
                        });
                        sheet.addTextItem("选择封面", new ItemClickListener() {
                            public static PatchRedirect patchRedirect;

                            @Override
                            public void onClick() {
                                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4470, new Class[0], Void.TYPE).isSupport) {
                                    return;
                                }
                                // Calls the static helper, which just runs showCoverPicker on this
                                // same holder.
                                VideoViewHolder.openCoverPicker(VideoViewHolder.this);
                            }
                        });
                        sheet.show();
                    } else {
                        // The flag is set before the callback, so every later cover tap takes this
                        // branch.
                        galleryPicked = true;
                        if (listener != null) listener.onCoverChosen("gallery");
                    }

                }
            });
        }

        /**
         * Delegates to the given holder's private showCoverPicker; a null holder would throw.
         */
        public static void openCoverPicker(VideoViewHolder holder) {
            if (PatchProxy.proxy(new Object[]{holder}, null, patchRedirect, true, 4671, new Class[]{VideoViewHolder.class}, Void.TYPE).isSupport) {
                return;
            }
            holder.showCoverPicker();
        }


        private void showCoverPicker() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4670, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            // Opens a second sheet offering two cover sources, which it reports to onCoverChosen
            // as "gallery" or "video". Unlike the cover tap, choosing the gallery here leaves
            // galleryPicked unchanged.
            CommonActionSheet sheet = new CommonActionSheet(coverView.getContext());
            sheet.addTitle("选择封面");
            sheet.addTextItem("从图库选择", new ItemClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5201, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }
                    if (listener != null) listener.onCoverChosen("gallery");
                }
            });
            sheet.addTextItem("从视频选择", new ItemClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5248, new Class[0], Void.TYPE).isSupport) {
                        return;
                    }
                    if (listener != null) listener.onCoverChosen("video");
                }
            });

            sheet.show();
        }

    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        public static PatchRedirect patchRedirect;
        public DYImageView addImage;

        public AddViewHolder(View v) {
            super(v);
            addImage = v.findViewById(R.id.publish_add_view_item);
        }

        public void bind(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 4672, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            // Makes a square tile one third of the display width in pixels, for example 1080 / 3 =
            // 360px.
            int size = itemView.getContext().getResources().getDisplayMetrics().widthPixels / 3;
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = size;
            lp.height = size;
            itemView.setLayoutParams(lp);


            // The whole tile is the tap target, and a tap calls onAddClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 4622, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    if (listener != null) listener.onAddClick();
                }
            });
        }
    }

    /**
     * Callbacks from the video slot. onCoverChosen receives "gallery", "video" or an empty string,
     * depending on which control was used.
     */
    public interface IVideoPublishClick {
        PatchRedirect patchRedirect = null;

        void onDeleteClick();

        void onAddClick();

        void onCoverChosen(String where);

        void onPlayClick();
    }
}
