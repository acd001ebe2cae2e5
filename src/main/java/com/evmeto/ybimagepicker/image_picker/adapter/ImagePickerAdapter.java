/*
 * Shows a grid of picker images from a list of ImageItem and handles picking them. A camera tile
 * can sit at position 0, and getImageItem shifts positions by one when it does. Limits and the
 * current selection come from the shared ImagePicker instance. Tapping a thumbnail goes to an
 * external listener. Tapping the check area runs handleCheck, which applies the select limit plus
 * selectedOffset and the size caps, and may compress the image on an io thread before adding it.
 * Replacing the list or adding an image re-sorts by a stored key and then refreshes the grid. Most
 * methods and callbacks first call PatchProxy.proxy with a numeric id; when the result reports
 * isSupport they return that result and skip their own body.
 */
package com.evmeto.ybimagepicker.image_picker.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalroro.tribe.alert.CommonAlertDialog;
import com.dalroro.tribe.view.LoadingDialog;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.image.DYImageLoader;
import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYKV;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.tribe.lib.util.TribeUtil;
import com.evmeto.ybimagepicker.ImageUtil;
import com.evmeto.ybimagepicker.R;
import com.evmeto.ybimagepicker.image_picker.ImagePickerUtil;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.orhanobut.logger.MasterLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ImagePickerAdapter extends BaseAdapter {

    public static PatchRedirect patchRedirect;
    /**
     * View type of the camera tile, used only for position 0 when showCamera is set;
     * getViewTypeCount returns 2 to cover both constants.
     */
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Count of images already chosen outside this grid, added to selectedImages.size() in every
     * limit check; with a limit of 9 and an offset of 3, six more can be picked here.
     */
    public int selectedOffset; // 已选 总数
    public ArrayList<ImageItem> imageItems;           //当前需要显示的所有的图片数据
    /**
     * Height given to every cell, taken from the per-item width that ImageUtil computes, so cells
     * are as tall as they are wide.
     */
    public int itemHeight; //每个条目的高度

    public Activity activity;
    public ImagePicker imagePicker;
    /**
     * Read for membership, order and counts while binding and checking; selection changes go
     * through imagePicker.addSelectedImageItem rather than through this field.
     */
    public ArrayList<ImageItem> selectedImages;    //当前已选中的图片集合
    public boolean showCamera;             //是否显示拍照
    public OnImageItemClickListener onImageItemClickListener;

    /**
     * A null or empty list is replaced by a new list, otherwise the given list is kept as the same
     * object; unlike setImageItems, nothing is sorted here.
     */
    public ImagePickerAdapter(Activity activity, ArrayList<ImageItem> images, int selectedOffset) {
        this.activity = activity;
        if (images == null || images.size() == 0) imageItems = new ArrayList<>();
        else imageItems = images;
        this.selectedOffset = selectedOffset;
        this.itemHeight = ImageUtil.getImageItemWidth(this.activity);

        imagePicker = ImagePicker.getInstance();
        showCamera = imagePicker.isShowCamera();
        selectedImages = imagePicker.getSelectedImages();
    }

    public void addImage(ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{imageItem}, this, patchRedirect, false, 2760, new Class[]{ImageItem.class}, Void.TYPE).isSupport) {
            return;
        }
        // Makes sure the list exists before contains is called on it.
        if (imageItems == null || imageItems.size() == 0) imageItems = new ArrayList<>();
        if (!imageItems.contains(imageItem)) {
            MasterLog.d("ImagePickerAdapter", "not contain");
            // Membership uses ImageItem equality, so an item already present is not added twice; a
            // new one is put at the front before sorting.
            imageItems.add(0, imageItem);
        }
        MasterLog.d("ImagePickerAdapter", "image size : " + imageItems.size());
        // Sorting after the insert moves the new item to its place by time, so it stays in front
        // only if it is the newest under the stored sort key.
        sortImages();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2763, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupport) {
            return (int) patchProxyResult.result;
        }
        // The camera tile takes one extra slot, so 20 images with the camera shown give a count of
        // 21.
        return showCamera ? imageItems.size() + 1 : imageItems.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 2764, new Class[]{Integer.TYPE}, Object.class);
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result;
        }
        // Delegates to getImageItem, so the camera slot yields null.
        return getImageItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, patchRedirect, false, 2765, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (patchProxyResult.isSupport) {
            return (View) patchProxyResult.result;
        }
        //如果有拍照
        if (getItemViewType(position) == TYPE_CAMERA) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.ip_image_item_picker_camera_adapter, parent,
                    false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            convertView.setTag(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2890, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }

                    // Taking a photo counts as one more pick, so the camera is refused once the
                    // selection plus the offset reaches the limit; the dialog shows how many may
                    // be picked here.
                    int selectLimit = imagePicker.getSelectLimit();
                    if (selectedImages.size() + selectedOffset >= selectLimit) {
                        showMaxSelectDialog(selectLimit - selectedOffset);
                        return;
                    }
                    // Asks for the camera permission with request code 2 and stops; the user has
                    // to tap the tile again after granting it.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission
                            .CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new
                                String[]{Manifest.permission.CAMERA}, 2);
                        return;
                    }
                    // On API 23 and above the runtime permission check above is enough; older
                    // versions also ask ImageUtil.isCameraCanUse before launching capture with
                    // request code 1001.
                    if (Build.VERSION.SDK_INT >= 23 || ImageUtil.isCameraCanUse()) {
                        imagePicker.takePicture(activity, 1001);
                    } else {
                        Toast.makeText(activity, "当前相机不可用，请检查权限设置或重启手机", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.ip_image_item_picker_grid_adpter, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The item and position are captured per bind and the listeners are set again each
            // time, so a recycled cell always reports its current item.
            final ImageItem item = getImageItem(position);
            final ViewHolder capturedHolder = holder;
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2980, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    if (onImageItemClickListener != null)
                        onImageItemClickListener.onImageItemClick(capturedHolder.itemView, item, position);
                }
            });
            //设置是否设置被选中选项
            holder.checkBox.setClickable(false);
            // The checkbox itself is made non-clickable, so taps reach handleCheck through
            // checkLayout, and handleCheck toggles the box.
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2773, new Class[]{View.class}, Void.TYPE).isSupport) {
                        return;
                    }
                    handleCheck(capturedHolder, position, item);
                }

            });
            // The check area is hidden for single selection without the sticker tool, and again
            // whenever autoAddSticker is on while the sticker tool shows.
            if (imagePicker.getSelectLimit() == 1 && !imagePicker.showStickTool()) {
                holder.checkLayout.setVisibility(View.GONE);
            } else {
                holder.checkLayout.setVisibility(View.VISIBLE);
            }
            if (imagePicker.autoAddSticker && imagePicker.showStickTool()) {
                holder.checkLayout.setVisibility(View.GONE);
            }
            // When the checkbox shows, a selected item displays its 1-based place in the
            // selection, so the third picked item shows "3".
            if (imagePicker.showStickTool() && imagePicker.autoAddSticker) {
                holder.checkBox.setVisibility(View.GONE);
            } else if (!imagePicker.isMultiMode() && !imagePicker.showStickTool()) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (selectedImages.contains(item)) {
                    int index = selectedImages.indexOf(item);
                    if (selectedImages.size() + selectedOffset == imagePicker.getSelectLimit())
                        holder.maskView.setVisibility(View.GONE);
                    holder.checkBox.setChecked(true);
                    holder.indexView.setText(String.valueOf(index + 1));
                    holder.indexView.setVisibility(View.VISIBLE);
                } else {
                    // Once the total reaches the limit, unselected cells are masked to show
                    // nothing more can be picked; below the limit the mask is hidden.
                    if (selectedImages.size() + selectedOffset == imagePicker.getSelectLimit()) {
                        holder.maskView.setVisibility(View.VISIBLE);

                    } else {
                        holder.maskView.setVisibility(View.GONE);
                    }
                    holder.checkBox.setChecked(false);
                    holder.indexView.setVisibility(View.GONE);
                    holder.indexView.setText("");
                }
            }
            // The GIF mark is shown only when ImageUtil.isGif accepts the item's mime type.
            holder.gifMarkView.setVisibility(ImageUtil.isGif(item.mimeType) ? View.VISIBLE : View.GONE);
            // The thumbnail tag keeps the last loaded path, so rebinding a recycled cell to the
            // same image skips a new load.
            Object tag = holder.thumbView.getTag();
            if (tag == null || !tag.equals(item.path)) {
                DYImageLoader.getInstance().loadImage(activity, holder.thumbView, item.path);
                holder.thumbView.setTag(item.path);
            }
        }
        return convertView;
    }

    /**
     * Sorts imageItems in place by the int stored under "imagePickSortKey" (default 0): 0 sorts by
     * addTime newest first, 1 by updateTime newest first, and any other value keeps the current
     * order.
     */
    private void sortImages() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2762, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        int type = DYKV.getInstance().getInt("imagePickSortKey", 0);
        if (type == 0) {
            Collections.sort(imageItems, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, patchRedirect, false, 2814, new Class[]{Object.class, Object.class}, Integer.TYPE);
                    if (patchProxyResult.isSupport) {
                        return (int) patchProxyResult.result;
                    }
                    ImageItem a = (ImageItem) lhs;
                    ImageItem b = (ImageItem) rhs;
                    // Comparing instead of subtracting avoids overflow on large times; ties return
                    // 0, and Collections.sort is stable, so equal times keep their earlier order.
                    if (a.addTime > b.addTime)
                        return -1;
                    else if (a.addTime < b.addTime)
                        return 1;
                    return 0;
                }
            });
        } else if (type == 1) {
            Collections.sort(imageItems, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, patchRedirect, false, 2746, new Class[]{Object.class, Object.class}, Integer.TYPE);
                    if (patchProxyResult.isSupport) {
                        return (int) patchProxyResult.result;
                    }
                    ImageItem a = (ImageItem) lhs;
                    ImageItem b = (ImageItem) rhs;
                    if (a.updateTime > b.updateTime)
                        return -1;
                    else if (a.updateTime < b.updateTime)
                        return 1;
                    return 0;
                }
            });
        }
    }

    /**
     * Toggles the checkbox first and then treats its new state as what was asked for; the branches
     * try in turn the limit, the 30 MB cap, compression without a cached copy, and finally a
     * direct add or removal.
     */
    private void handleCheck(ViewHolder holder, int position,
                             ImageItem imageItem) {
        if (PatchProxy.proxy(new Object[]{holder, Integer.valueOf(position), imageItem}, this, patchRedirect, false, 2766, new Class[]{ViewHolder.class, Integer.TYPE, ImageItem.class}, Void.TYPE).isSupport) {
            return;
        }

        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        int selectLimit = imagePicker.getSelectLimit();
        // The limit only blocks checking: with a limit of 9, an offset of 3 and 6 already chosen,
        // 6 + 3 >= 9, so the box is reset and the dialog says 6.
        if (holder.checkBox.isChecked() && selectedImages.size() + selectedOffset >= selectLimit) {
            holder.checkBox.setChecked(false);
            holder.indexView.setVisibility(View.GONE);
            showMaxSelectDialog(selectLimit - selectedOffset);
        } else if (holder.checkBox.isChecked() && imageItem.size > 30 * 1024 * 1024) { //先原图上传 大于30M
            ToastUtils.showToast(String.format(Locale.CHINA, "暂不支持原图上传大于%dM的图片", 30));
        } else if (needsCompress(imageItem, holder) && !ImagePickerUtil.getCacheFile(imageItem.path).exists()) { //压缩图片
            compressAndAddImage(imageItem, position, selectLimit, holder);
        } else {
            //判断是Gif 校验是否不超过20上传限制
            if ("image/gif".equals(imageItem.mimeType) && holder.checkBox.isChecked() && imageItem.size > 20 * 1024 * 1024) { //先原图上传 大于20M
                ToastUtils.showToast(String.format(Locale.CHINA, "暂不支持上传大于%dM的图片", 20));
                return;
            }
            // Points tempPath at the existing cached compressed file, so the cached copy is used
            // instead of compressing again.
            if (needsCompress(imageItem, holder)) {
                imageItem.tempPath = ImagePickerUtil.getCacheFile(imageItem.path).getPath();
            }

            // Unchecking also reaches this call, since needsCompress is false for an unchecked
            // box, and passes false so the picker removes the item.
            imagePicker.addSelectedImageItem(position, imageItem, holder.checkBox.isChecked());
            // Masks change only when the total moves between limit - 1 and limit, so the full
            // refresh runs at those two counts and single-cell updates suffice elsewhere.
            if (selectedImages.size() + selectedOffset == selectLimit || selectedImages.size() + selectedOffset ==
                    selectLimit - 1)
                notifyDataSetChanged();
        }

    }

    /**
     * True only for a checked, non-GIF item that is either wider than a positive compress width or
     * where the picker reports canCompress; with a compress width of 1080 a 4000-wide photo
     * qualifies.
     */
    private boolean needsCompress(ImageItem imageItem, ViewHolder holder) {
        PatchProxyResult patchProxyResult = PatchProxy
                .proxy(new Object[]{imageItem, holder}, this, patchRedirect, false, 2768, new Class[]{ImageItem.class, ViewHolder.class}, Boolean.TYPE);
        if (patchProxyResult.isSupport) {
            return (Boolean) patchProxyResult.result;
        }

        return holder.checkBox.isChecked() && ((ImagePicker.getInstance().getCompressWidth() > 0 && imageItem.width >
                ImagePicker.getInstance().getCompressWidth()) || ImagePicker.getInstance().canCompress()) && !"image/gif".equals(imageItem.mimeType);
    }

    private void compressAndAddImage(final ImageItem imageItem, final int position, final int selectLimit, final
    ViewHolder holder) {
        if (PatchProxy
                .proxy(new Object[]{imageItem, Integer.valueOf(position), Integer.valueOf(selectLimit), holder}, this, patchRedirect, false, 2767, new Class[]{ImageItem.class, Integer.TYPE, Integer.TYPE, ViewHolder.class}, Void.TYPE).isSupport) {
            return;
        }

        // For 90 or 270 degrees the sides swap to match the rotated image: a 4000x3000 item at 90
        // degrees gives reqWidth 3000 and reqHeight 4000.
        final int reqWidth = imageItem.degree == 0 || imageItem.degree == 180 ? imageItem.width : imageItem.height;
        final int reqHeight = imageItem.degree == 0 || imageItem.degree == 180 ? imageItem.height : imageItem.width;

        // The loading dialog opens before the background work starts and is dismissed in the
        // main-thread callback.
        final LoadingDialog dialog = new LoadingDialog.Builder(activity).create();
        dialog.show();
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                if (PatchProxy.proxy(new Object[]{subscriber}, this, patchRedirect, false, 2832, new Class[]{Subscriber.class}, Void.TYPE).isSupport) {
                    return;
                }

                try {
                    int sample = 1;
                    // The sample is the larger side divided by the compress width, rounded up; a
                    // quarter of the height is used instead when TribeUtil.isMoreThanTriple holds.
                    // With 3000x4000 and width 1080, ceil(4000 / 1080) = 4. A compress width of 0
                    // keeps a sample of 1.
                    if (ImagePicker.getInstance().getCompressWidth() != 0) {
                        //对细长图优化一下
                        sample = (int) Math.ceil((float) Math.max(reqWidth, TribeUtil.isMoreThanTriple(reqWidth, reqHeight) ? reqHeight / 4 : reqHeight) / (float) ImagePicker
                                .getInstance().getCompressWidth());
                    }

                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // BitmapFactory rounds inSampleSize down to a power of two, so a sample of 3
                    // decodes at half size.
                    option.inSampleSize = sample;
                    Bitmap bitmap = BitmapFactory.decodeFile(imageItem.path, option);

                    Matrix matrix = new Matrix();
                    // Rotating by the stored degree makes the saved copy upright, matching the
                    // swapped sides used for the sample.
                    matrix.postRotate(imageItem.degree);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    File cacheFile = ImagePickerUtil.saveCompressedBitmap(bitmap, imageItem.path);
                    imageItem.tempPath = cacheFile.getPath();
                    // The bitmap is recycled only after saveCompressedBitmap has written it.
                    bitmap.recycle();
                    subscriber.onNext(cacheFile);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onNext(new File(imageItem.path));
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        if (PatchProxy.proxy(new Object[]{file}, this, patchRedirect, false, 2902, new Class[]{File.class}, Void.TYPE).isSupport) {
                            return;
                        }

                        dialog.dismiss();
                        // A result over 5 MiB (5,242,880 bytes) is not added to the selection;
                        // only a toast is shown.
                        if (file.length() > 5L * 1024 * 1024) {
                            ToastUtils.showToast(String.format(Locale.CHINA, "暂不支持上传大于%dM的图片", 20));
                        } else {
                            // Adds the item using the checkbox state at the moment the result
                            // arrives, then refreshes under the same limit rule as handleCheck.
                            imagePicker.addSelectedImageItem(position, imageItem, holder.checkBox.isChecked());
                            if (selectedImages.size() + selectedOffset == selectLimit || selectedImages.size() +
                                    selectedOffset == selectLimit - 1)
                                notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * The argument is the number still allowed in this grid, since callers pass the limit minus
     * selectedOffset.
     */
    private void showMaxSelectDialog(int selectLimit) {
        if (PatchProxy
                .proxy(new Object[]{Integer.valueOf(selectLimit)}, this, patchRedirect, false, 2769, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }

        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        dialog.setContent("你最多只能选" + selectLimit + "张照片");
        dialog.setPositiveText("确定");
        // Only confirm dismisses the dialog; onCancel does nothing.
        dialog.setEventCallBack(new CommonAlertDialog.EventCallBack() {
            @Override
            public void onConfirm() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2776, new Class[0], Void.TYPE).isSupport) {
                    return;
                }

                dialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Holds the child views looked up once per inflated grid cell; it is stored as the cell's tag
     * and read back when the cell is recycled.
     */
    public class ViewHolder {

        public View itemView;
        public DYImageView thumbView;
        public TextView gifMarkView;
        public CheckBox checkBox;
        public View checkLayout;
        public View maskView;
        public TextView indexView;

        public ViewHolder(View view) {
            itemView = view;
            thumbView = (DYImageView) view.findViewById(R.id.iv_thumb);
            gifMarkView = (TextView) view.findViewById(R.id.iv_picker_gif_mark);
            maskView = view.findViewById(R.id.mask);
            checkBox = (CheckBox) view.findViewById(R.id.cb_check);
            checkLayout = view.findViewById(R.id.cb_layout);
            indexView = (TextView) view.findViewById(R.id.iv_picker_index);
        }

    }

    /**
     * 根据位置获取指定的ImageItem.
     */
    public ImageItem getImageItem(int position) {
        PatchProxyResult patchProxyResult = PatchProxy
                .proxy(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 2764, new Class[]{Integer.TYPE}, ImageItem.class);
        if (patchProxyResult.isSupport) {
            return (ImageItem) patchProxyResult.result;
        }

        // With the camera shown, position 5 maps to imageItems index 4 and position 0 gives null;
        // a position past the list makes ArrayList throw.
        if (showCamera) {
            return position == 0 ? null : imageItems.get(position - 1);
        } else {
            return imageItems.get(position);
        }
    }

    /**
     * 设置图片数据.
     */
    public void setImageItems(ArrayList<ImageItem> images) {
        if (PatchProxy
                .proxy(new Object[]{images}, this, patchRedirect, false, 2761, new Class[]{ArrayList.class}, Void.TYPE).isSupport) {
            return;
        }

        // The given list is kept as the same object, so sortImages reorders the caller's list in
        // place.
        if (images == null || images.size() == 0) imageItems = new ArrayList<>();
        else imageItems = images;
        sortImages();
        notifyDataSetChanged();
    }

    /**
     * 设置图片监听器.
     */
    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        // Only one listener is kept; a null listener is allowed, and thumbnail taps are then
        // ignored.
        this.onImageItemClickListener = listener;
    }

    /**
     * 图片监听器.
     */
    public interface OnImageItemClickListener {
        /**
         * Interface fields are implicitly public static final, so this constant stays null.
         */
        PatchRedirect patchRedirect = null;

        /**
         * 图片点击事件.
         */
        void onImageItemClick(View view, ImageItem imageItem, int position);
    }


}
