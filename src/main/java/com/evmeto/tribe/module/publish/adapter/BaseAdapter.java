/*
 * Base RecyclerView adapter for publish pages over a list of BaseViewModel rows; row types come
 * from getType().value(), and subclasses supply the holders. The list and viewHolders are the
 * caller's own objects, kept by reference, so changes the page makes show up here.
 */
package com.evmeto.tribe.module.publish.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.model.view.BaseViewModel;

import java.util.List;

/**
 * Adapter of a publish page: one row per view model, the row type is the model's Type value.
 * Subclasses add every holder they create to viewHolders, where the page reads the input from.
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final List<BaseViewModel> list;
    protected final Context context;
    protected final List<RecyclerView.ViewHolder> viewHolders;

    public BaseAdapter(List<BaseViewModel> list, Context context, List<RecyclerView.ViewHolder> viewHolders) {
        this.list = list;
        this.context = context;
        this.viewHolders = viewHolders;
    }

    public List<BaseViewModel> getItems() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType().value();
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }
}
