/*
 * Creates the editor presenter once per holder for the rich text row. The item view itself must be
 * a MixRecyclerEditor, or the cast throws. The public field and getPresenter give the same object.
 */
package com.evmeto.tribe.module.publish.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalroro.university.mix.editor.EditorRecyclerPresenter;
import cn.dalroro.university.mix.editor.MixRecyclerEditor;

/**
 * Holder for the rich text editor row; the row view is a MixRecyclerEditor.
 */
public class MixEditorViewHolder extends RecyclerView.ViewHolder {

    public EditorRecyclerPresenter presenter;

    public MixEditorViewHolder(View itemView) {
        super(itemView);
        presenter = new EditorRecyclerPresenter((MixRecyclerEditor) itemView);
    }

    public EditorRecyclerPresenter getPresenter() {
        return presenter;
    }
}
