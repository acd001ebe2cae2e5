/*
 * Shows a fixed share menu as an inline view rather than a dialog. Every constructor calls
 * initView, which inflates the layout into this LinearLayout, sets up a spaced horizontal list and
 * wires the cancel button. initView then fills the list with six share targets. The item listener
 * is still null during construction, so setOnShareItemListener later passes it into the adapter.
 * The cancel button only notifies dismissListener; hiding or removing the view is up to that
 * listener.
 */
package com.evmeto.sdk.share.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.listener.DYShareDialogDismissListener;
import com.evmeto.sdk.share.listener.OnShareItemClickListener;
import com.evmeto.sdk.share.model.DYShareType;
import com.evmeto.sdk.share.model.DYShareTypeBean;
import com.evmeto.sdk.share.util.DYShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享菜单View视图
 */
public class DYShareView extends LinearLayout {
    public static PatchRedirect patchRedirect;
    /**
     * Created once in loadShareItems. The item decoration reads its item count to find the last
     * position.
     */
    public DYShareAdapter adapter;
    public RecyclerView outList;
    public OnShareItemClickListener itemClickListener;
    public DYShareDialogDismissListener dismissListener;
    /**
     * Inflating with this as the root attaches the layout to this view and returns the root, so
     * rootView is the view itself.
     */
    public View rootView;

    public DYShareView(Context context) {
        super(context);
        initView(context);
    }

    public DYShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DYShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // When the proxy result reports isSupport, the whole setup is skipped, and outList and
        // adapter stay null.
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 651, new Class[]{Context.class}, void.class).isSupport) {
            return;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share_out, this);
        outList = (RecyclerView) rootView.findViewById(R.id.rv_out);
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        // Always based on the screen width less 30dp. It is final so that the decoration below can
        // read it.
        final int itemSpacing = DYShareUtils.calcItemSpacing(DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(30.0F), 5);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        outList.setLayoutManager(layoutManager);
        outList.addItemDecoration(new RecyclerView.ItemDecoration() {
            public static PatchRedirect patchRedirect;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 592,
                        new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, void.class).isSupport) {
                    return;
                }
                // The position comes from the adapter, so with the six items from loadShareItems,
                // position 5 gets itemSpacing on both sides. Positions 0 to 4 get it on the left
                // only, which leaves equal gaps at both ends of the row.
                int adapterPosition = parent.getChildAdapterPosition(view);
                // the last item also gets spacing on its right side
                if (adapterPosition == adapter.getItemCount() - 1) {
                    int midiSpacing = itemSpacing;
                    outRect.set(midiSpacing, 0, midiSpacing, 0);
                } else {
                    outRect.set(itemSpacing, 0, 0, 0);
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            public static PatchRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 707, new Class[]{View.class}, void.class).isSupport) {
                    return;
                }
                // With no dismiss listener set, the tap does nothing.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        loadShareItems();
    }

    private void loadShareItems() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 652, new Class[0], void.class).isSupport) {
            return;
        }
        // The six targets appear in the order they are added, from DY_WEIXIN to SAVE_CARD, and the
        // adapter uses style 1.
        List<DYShareTypeBean> allItems = new ArrayList<>();
        allItems.add(DYShareUtils.buildShareTypeBean(getContext(), DYShareType.DY_WEIXIN));
        allItems.add(DYShareUtils.buildShareTypeBean(getContext(), DYShareType.DY_WEIXIN_CIRCLE));
        allItems.add(DYShareUtils.buildShareTypeBean(getContext(), DYShareType.DY_QQ));
        allItems.add(DYShareUtils.buildShareTypeBean(getContext(), DYShareType.DY_QZONE));
        allItems.add(DYShareUtils.buildShareTypeBean(getContext(), DYShareType.DY_SINA));
        allItems.add(DYShareUtils.buildShareTypeBean(getContext(), DYShareType.SAVE_CARD));
        adapter = new DYShareAdapter(getContext(), allItems, 1);
        outList.setAdapter(adapter);
        // This runs inside the constructor, before any setter can be called, so the listener
        // passed here is the field's initial null.
        adapter.setItemClickListener(itemClickListener);
    }

    /**
     * The field is read at click time, so the listener can be set at any point after construction.
     */
    public void setDismissListener(DYShareDialogDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnShareItemListener(OnShareItemClickListener listener) {
        // Stores the listener and, if the adapter exists, hands it over as well. The adapter is
        // null only when setup was skipped.
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 650, new Class[]{OnShareItemClickListener.class},
                void.class).isSupport) {
            return;
        }
        this.itemClickListener = listener;
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }
}
