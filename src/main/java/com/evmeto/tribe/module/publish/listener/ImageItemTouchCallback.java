/*
 * Gives ItemTouchHelper the drag rules for the image grid and passes accepted moves on to
 * PublishImageAdapter. A row can be dragged in all four directions only when the adapter reports
 * its position as an image. Passing 0 as the swipe flags turns swiping off, so onSwiped is never
 * called. Long-press dragging is disabled, so a drag starts only when other code calls the
 * helper's startDrag.
 */
package com.evmeto.tribe.module.publish.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.tribe.module.publish.adapter.PublishImageAdapter;

/**
 * Drag-sorting of the image grid. Drags start by hand (long press), and only images move: the add
 * cell neither moves nor takes a dragged image.
 */
public class ImageItemTouchCallback extends ItemTouchHelper.Callback {

    private final PublishImageAdapter adapter;

    public ImageItemTouchCallback(PublishImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!adapter.isImage(viewHolder.getAdapterPosition())) {
            // A row that is not an image gets no flags at all, so it can never be picked up.
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!adapter.isImage(from) || !adapter.isImage(to)) {
            // Returning false leaves the dragged image where it is when the target cell is not an
            // image. This keeps images from landing on the add cell.
            return false;
        }
        adapter.moveItem(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
