/*
 * A vertical three-column grid RecyclerView that shows the images chosen for a post. The adapter
 * field is created in initView, which every constructor calls, and every other method reads it.
 * Tapping the add tile opens the image picker, and the paths it returns become PublishImageBean
 * entries passed to setImageData. A delete tap removes that position from the adapter, and a long
 * press starts an ItemTouchHelper drag only on image-type items. Each method first calls
 * PatchProxy and, when the result reports isSupport, returns early or returns the proxied result.
 */
package com.evmeto.tribe.module.publish.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYActivityUtils;
import com.evmeto.tribe.lib.util.activitylauncher.ActivityLauncher;
import com.evmeto.tribe.module.publish.R;
import com.evmeto.tribe.module.publish.adapter.PublishImageAdapter;
import com.evmeto.tribe.module.publish.decoration.PublishImageDecoration;
import com.evmeto.tribe.module.publish.listener.ImageItemTouchCallback;
import com.evmeto.tribe.module.publish.listener.ImageRvItemTouchListener;
import com.evmeto.tribe.module.publish.listener.ItemClickListener;
import com.evmeto.tribe.module.publish.model.PublishImageBean;
import com.evmeto.tribe.module.publish.view.mvp.PublishImageContract;
import com.evmeto.ybimagepicker.image_picker.bean.ImageItem;
import com.evmeto.ybimagepicker.image_picker.module.ImagePicker;
import com.evmeto.ybimagepicker.image_picker.views.ImagePickerActivity;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布页图片列表视图
 */
public class PublishImageRecyclerView extends RecyclerView implements PublishImageContract.IView {
    /**
     * Passed to every PatchProxy call in the outer class's methods.
     */
    public static PatchRedirect patchRedirect66;//AOP代码注入
    /**
     * Stored through setPresenter; the methods below never call it.
     */
    public PublishImageContract.IPresenter presenter;
    public static final String TAG = PublishVideoRecyclerView.class.getSimpleName();
    /**
     * Created in initView before any other method runs; setImageData, getImageData and
     * getImagesCount use it without a null check.
     */
    public PublishImageAdapter adapter;

    public PublishImageRecyclerView(Context context) {
        super(context);
        initView();
    }

    public PublishImageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PublishImageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Static accessor that the anonymous listeners in initView use to reach the adapter of the
     * enclosing view.
     */
    public static PublishImageAdapter getImageAdapter(PublishImageRecyclerView view) {
        return view.adapter;
    }

    /**
     * Static entry point for the add-click listener; when the proxy does not take the call, it
     * goes on to openImagePicker on the given view.
     */
    public static void openPicker(PublishImageRecyclerView view, int code) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(code)}, null, patchRedirect66, true, 4762, new Class[]{PublishImageRecyclerView.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        view.openImagePicker(code);
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect66, false, 4754, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // The click listener is set before setAdapter, so callbacks are in place once the adapter
        // is attached.
        adapter = new PublishImageAdapter(getContext());
        adapter.setItemClickListener(new ItemClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onAddClick() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4456, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.d(TAG, "select image");
                openPicker(PublishImageRecyclerView.this, 111);
            }

            @Override
            public void onDeleteClick(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 4455, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.d(TAG, "delete image : " + position);
                // Removal goes through the adapter, which owns the list; the view keeps no copy.
                PublishImageAdapter imageAdapter = PublishImageRecyclerView.getImageAdapter(PublishImageRecyclerView.this);
                imageAdapter.removeItem(position);
            }

            @Override
            public void onPreviewClick(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 4454, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.d(TAG, "image preview");
            }
        });
        setAdapter(adapter);
        int spanCount = 3;
        // Three spans, vertical, not reversed, so items fill left to right, top to bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        setLayoutManager(gridLayoutManager);
        //设置item的间距
        addItemDecoration(new PublishImageDecoration());
        //实现回调
        ImageItemTouchCallback callback = new ImageItemTouchCallback(adapter);
        // Final so the long-press listener below can call startDrag on the same helper.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        //将recyclerView绑定itemTouchHelper
        itemTouchHelper.attachToRecyclerView(this);
        // The listener takes this RecyclerView so it can map touches to view holders; onItemClick
        // is left empty, so only long presses act.
        addOnItemTouchListener(new ImageRvItemTouchListener(this) {
            public static PatchRedirect patchRedirect;

            @Override
            public void onItemClick(ViewHolder vh) {
            }

            @Override
            public void onItemLongClick(ViewHolder vh) {
                if (PatchProxy.proxy(new Object[]{vh}, this, patchRedirect, false, 5268, new Class[]{ViewHolder.class}, Void.TYPE).isSupport) {
                    return;
                }
                MasterLog.d(TAG, "onItemLongClick");
                PublishImageAdapter imageAdapter = PublishImageRecyclerView.getImageAdapter(PublishImageRecyclerView.this);
                List<PublishImageBean> imageDataList = imageAdapter.getData();
                // The adapter position of the holder indexes straight into the adapter's data
                // list.
                int position = vh.getAdapterPosition();
                PublishImageBean imageBean = imageDataList.get(position);
                // 只有 showType 为 2 的图片项允许拖拽
                if (imageBean.showType == PublishImageBean.SHOW_TYPE_IMAGE) {
                    MasterLog.d(TAG, "drag image");
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
    }

    private void openImagePicker(int code) {
        if (PatchProxy.proxy(new Object[]{new Integer(code)}, this, patchRedirect66, false, 4755, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // Cap on the number of items in the grid, counting those already present.
        int maxImageSize = 10;
        //配置图片选择器
        ImagePicker imagePicker = ImagePicker.getInstance();
        // All picker options are set before the picker activity is started.
        imagePicker.setMultiMode(true);
        imagePicker.needSticker = true;
        imagePicker.autoAddSticker = false;
        imagePicker.setShowCamera(false);
        imagePicker.setCropAspect(0);
        imagePicker.setCompressWidth(1080);
        // Uses the adapter's item count rather than getImageCount; with 4 items present, the
        // picker allows 6 more.
        int selectLimit = maxImageSize - adapter.getItemCount();
        imagePicker.setSelectLimit(selectLimit);
        Intent intent = new Intent(getContext(), ImagePickerActivity.class);
        // The result comes back through the ActivityLauncher callback rather than through this
        // view's onActivityResult.
        ActivityLauncher.fromActivity(getActivity()).startForResult(intent, 1002, new ActivityLauncher.Callback() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onResult(int resultCode, Intent data) {
                if (PatchProxy.proxy(new Object[]{new Integer(resultCode), data}, this, patchRedirect, false, 5280, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
                    return;
                }
                // A null Intent leaves the grid unchanged.
                if (data != null) {
                    List<PublishImageBean> list = new ArrayList<>();
                    ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    for (ImageItem item : imageItems) {
                        // Only the path is copied from each ImageItem; the other PublishImageBean
                        // fields keep their defaults.
                        PublishImageBean imageBean = new PublishImageBean();
                        imageBean.path = item.path;
                        list.add(imageBean);
                    }
                    setImageData(list);
                }
            }
        });
        // Issued right after the launch so the picker slides in with the bottom pop-in animation
        // and no exit animation.
        getActivity().overridePendingTransition(R.anim.popup_bottom_in, 0);
    }

    @Override
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect66, false, 4757, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Guards against a missing adapter, unlike the other accessors.
        if (adapter != null) {
            adapter.clearData();
        }
    }

    @Override
    public List<PublishImageBean> getImageData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect66, false, 4759, new Class[0], List.class);
        if (result.isSupport) {
            return (List) result.result;
        }
        // Returns the adapter's publish list, which getImageData's callers read when building the
        // post.
        return adapter.getPublishImages();
    }

    @Override
    public Activity getActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect66, false, 4760, new Class[0], Activity.class);
        if (result.isSupport) {
            return (Activity) result.result;
        }
        // The activity is found from the view's context through DYActivityUtils; openImagePicker
        // uses it both to launch and to set the transition.
        return DYActivityUtils.scanForActivity(getContext());
    }

    @Override
    public int getImagesCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect66, false, 4758, new Class[0], Integer.TYPE);
        if (result.isSupport) {
            return (Integer) result.result;
        }
        // Asks the adapter for its image count, which may differ from getItemCount used for the
        // picker limit.
        return adapter.getImageCount();
    }


    @Override
    public void setImageData(List<PublishImageBean> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, patchRedirect66, false, 4756, new Class[]{List.class}, Void.TYPE).isSupport) {
            return;
        }
        // Called both from outside through the contract and by the picker callback; the list goes
        // to adapter.addImages as is.
        adapter.addImages(list);
    }

    public void setPresenter(PublishImageContract.IPresenter presenter) {
        this.presenter = presenter;
    }
}
