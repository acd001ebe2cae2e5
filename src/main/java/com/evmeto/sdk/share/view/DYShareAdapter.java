/*
 * Feeds a RecyclerView with DYShareTypeBean entries, each drawn as a title with a 50 dp icon above
 * it. The item layout is portrait or landscape, depending on the orientation passed in. Each bind
 * attaches a click handler that forwards its bean to the OnShareItemClickListener. That listener
 * is looked up at click time, so it can be set after the items are bound.
 */
package com.evmeto.sdk.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.listener.OnShareItemClickListener;
import com.evmeto.sdk.share.model.DYShareTypeBean;

import java.util.List;

public class DYShareAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<DYShareTypeBean> shareTypes;
    /**
     * Compared with LinearLayoutManager.VERTICAL, and every other value gets the landscape layout.
     */
    public int orientation;
    public OnShareItemClickListener itemClickListener;

    public DYShareAdapter(Context context, List<DYShareTypeBean> shareTypes, int orientation) {
        this.context = context;
        this.shareTypes = shareTypes;
        this.orientation = orientation;
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference and must be non-null, so later edits to it need a notify
        // call to show up.
        return shareTypes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every item uses the same layout.
        return createShareItemView(parent, viewType);
    }

    public ViewHolder createShareItemView(ViewGroup parent, int viewType) {

        View convertView;
        if (orientation == LinearLayoutManager.VERTICAL) {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_share_portrait, parent, false);
        } else {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_share_landscape, parent, false);
        }
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShareItem((ViewHolder) holder, position);
    }

    public void bindShareItem(ViewHolder holder, int i) {

        final DYShareTypeBean bean = shareTypes.get(i);
        holder.titleView.setText(bean.title);

        Drawable drawable;

        // A non-zero resource id wins. Otherwise a non-empty Base64 string is decoded into a
        // bitmap icon.
        if (bean.iconRes != 0) {
            drawable = context.getResources().getDrawable(bean.iconRes);
        } else if (!TextUtils.isEmpty(bean.iconBase64)) {
            byte[] decodeBytes = Base64.decode(bean.iconBase64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodeBytes, 0, decodeBytes.length);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } else {
            drawable = context.getResources().getDrawable(bean.iconRes);
        }
        // The bounds force a 50 dp square whatever the source size. setCompoundDrawables uses
        // these bounds instead of the intrinsic size, with the drawable placed in the top slot.
        drawable.setBounds(0, 0, DYDensityUtils.dp2px(50), DYDensityUtils.dp2px(50));

        holder.titleView.setCompoundDrawables(null, drawable, null, null);

        // bean is captured per bind, so a recycled holder reports the entry it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onShareItemSelected(bean);
                }
            }
        });
    }

    public void setItemClickListener(OnShareItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both item layouts must contain a TextView with id tv_name.
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
