/*
 * Builds a share sheet that slides up from the bottom, filled with the items passed in. onCreate
 * calls setupWindow, which sizes and dims the window. setupWindow then calls populateShareViews,
 * which inflates the layout and splits the items by rowType into two horizontal RecyclerViews,
 * each backed by its own DYShareAdapter. The item list and adapter style are read only at that
 * point, and the adapters receive the listener then too. Setters called after the dialog is first
 * created therefore do not change the rows. The cancel button reports through onShareDismiss and
 * then dismisses.
 */
package com.evmeto.sdk.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.listener.OnShareItemClickListener;
import com.evmeto.sdk.share.model.DYShareTypeBean;
import com.evmeto.sdk.share.util.DYShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的分享AlertDialog
 */
public class DYShareDialog extends AlertDialog {
    public static PatchRedirect patchRedirect;
    public int adapterStyle = 1;
    public Activity activity;
    /**
     * Given to both adapters when the rows are built, and read by the cancel button at click time.
     * It may be null, in which case cancel only dismisses.
     */
    public OnShareItemClickListener itemClickListener;
    public View contentView;
    public List<DYShareTypeBean> shareTypes;

    /**
     * Only stores the activity and the items. No views exist until onCreate runs.
     */
    public DYShareDialog(Activity context, List<DYShareTypeBean> shareTypes) {
        super(context, R.style.ShareDialog);
        this.activity = context;
        this.shareTypes = shareTypes;
    }


    private void setupWindow() {
        // When the proxy result reports isSupport, the method returns at once, and none of the
        // window setup or view building below runs.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 639, new Class[0], void.class).isSupport) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // BOTTOM gravity with MATCH_PARENT width and WRAP_CONTENT height puts the dialog
            // across the full screen width at the bottom, as tall as its content. A dimAmount of
            // 0.6 darkens what lies behind it.
            window.setGravity(Gravity.BOTTOM);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
        }
        // Content is built only from here, after the window attributes are applied, so it is built
        // once for each onCreate.
        populateShareViews();
    }

    private void populateShareViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 640, new Class[0], void.class).isSupport) {
            return;
        }
        // A null or empty list logs and returns before setContentView, so no share content is ever
        // set on the dialog.
        if (shareTypes == null || shareTypes.size() == 0) {
            Log.e("share", "has no share type");
            return;
        }
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        RecyclerView recyclerVeiwOut = (RecyclerView) contentView.findViewById(R.id.rv_out);
        RecyclerView recyclerVeiwIn = (RecyclerView) contentView.findViewById(R.id.rv_in);

        // rowType 1 goes to the inner list, rowType 0 to the outer list
        int outCount = 0;
        int inCount = 0;
        // An item whose rowType is neither 0 nor 1 is counted in neither row, and the filters
        // below show it in neither list.
        for (DYShareTypeBean shareTypeBean : shareTypes) {
            if (shareTypeBean.rowType == 1) {
                inCount++;
            } else if (shareTypeBean.rowType == 0) {
                outCount++;
            }
        }
        int itemSpacing;
        // The spacing uses the full screen width when both rows hold at most five items, and the
        // width less 30dp otherwise. For example, 3 inner and 6 outer items take the second
        // branch. itemSpacing is assigned exactly once on each path, so it is effectively final
        // and the decorations below can read it.
        if (inCount <= 5 && outCount <= 5) {
            itemSpacing = DYShareUtils.calcItemSpacing(DYWindowUtils.getScreenWidth(), 5);
        } else {
            itemSpacing = DYShareUtils.calcItemSpacing(DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(30.0F), 5);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerVeiwOut.setLayoutManager(layoutManager);
        // Every item, the first included, gets itemSpacing on its left only, so there is no gap
        // after the last item in this row.
        recyclerVeiwOut.addItemDecoration(new RecyclerView.ItemDecoration() {
            public static PatchRedirect patchRedirect;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 687,
                        new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class},
                        void.class).isSupport) {
                    return;
                }
                outRect.set(itemSpacing, 0, 0, 0);
            }
        });
        LinearLayoutManager layoutInManager = new LinearLayoutManager(activity);
        layoutInManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerVeiwIn.setLayoutManager(layoutInManager);
        recyclerVeiwIn.addItemDecoration(new RecyclerView.ItemDecoration() {
            public static PatchRedirect patchRedirect;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 712,
                        new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class},
                        void.class).isSupport) {
                    return;
                }
                outRect.set(itemSpacing, 0, 0, 0);
            }
        });
        // The outer row keeps items in the same order they have in shareTypes.
        List<DYShareTypeBean> normalItems = new ArrayList<>();
        for (DYShareTypeBean shareTypeBean : shareTypes) {
            if (shareTypeBean.rowType == 0) {
                normalItems.add(shareTypeBean);
            }
        }
        DYShareAdapter adapter = new DYShareAdapter(activity, normalItems, adapterStyle);
        recyclerVeiwOut.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        List<DYShareTypeBean> otherItems = new ArrayList<>();
        for (DYShareTypeBean shareTypeBean : shareTypes) {
            if (shareTypeBean.rowType == 1) {
                otherItems.add(shareTypeBean);
            }
        }
        // The outer list is hidden when it has no items. The inner list is only ever made visible
        // here, so with no inner items it keeps the visibility its layout gives it.
        if (normalItems.isEmpty()) {
            recyclerVeiwOut.setVisibility(View.GONE);
        } else {
            recyclerVeiwOut.setVisibility(View.VISIBLE);
        }
        if (!otherItems.isEmpty()) {
            recyclerVeiwIn.setVisibility(View.VISIBLE);
        }
        // The inner adapter is created and attached even when otherItems is empty.
        DYShareAdapter otherAdapter = new DYShareAdapter(activity, otherItems, adapterStyle);
        recyclerVeiwIn.setAdapter(otherAdapter);
        otherAdapter.setItemClickListener(itemClickListener);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 593, new Class[]{View.class}, void.class).isSupport) {
                    return;
                }
                // The listener hears about the cancel first. With a null listener the tap goes
                // straight to dismiss.
                if (itemClickListener != null) {
                    itemClickListener.onShareDismiss();
                }
                dismiss();
            }
        });
        setContentView(contentView);
    }

    /**
     * Changes only what the next onCreate reads. Rows that are already built keep their old items.
     */
    public void setShareTypes(List<DYShareTypeBean> shareTypes) {
        this.shareTypes = shareTypes;
    }

    /**
     * Like setShareTypes, this is read only when the adapters are created in onCreate.
     */
    public void setAdapterStyle(int adapterStyle) {
        this.adapterStyle = adapterStyle;
    }

    /**
     * The cancel button picks up a later listener because it reads this field on each click. The
     * adapters keep whichever listener was set when they were built.
     */
    public void setItemClickListener(OnShareItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 638, new Class[]{Bundle.class}, void.class).isSupport) {
            return;
        }
        // The base dialog is set up first, and setupWindow then sizes the window and builds the
        // content.
        super.onCreate(savedInstanceState);
        setupWindow();
    }

    public void onDismissed() {
    }

    public void onContentReady(View root) {
    }
}
