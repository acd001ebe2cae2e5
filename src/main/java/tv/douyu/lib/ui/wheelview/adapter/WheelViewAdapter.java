package tv.douyu.lib.ui.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * Interface for adapter of wheel
 */
public interface WheelViewAdapter {

    /**
     * Interface fields are implicitly public static final, so this is always null.
     */
    PatchRedirect patchRedirect = null;

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets view for appropriate position
     *
     * @param index       the item position
     * @param convertView the old view to reuse if possible
     * @param parent      the parent view
     * @return the wheel item view
     */
    public View getItemView(int index, View convertView, ViewGroup parent);

    /**
     * Sets the index of the current item
     *
     * @param index the current item position
     */
    public void setCurrentItem(int index);


    /**
     * Gets value for empty item
     *
     * @param convertView the old view to reuse if possible
     * @param parent      the parent view
     * @return the empty item view
     */
    public View getEmptyItemView(View convertView, ViewGroup parent);

    /**
     * Gets item
     *
     * @param position the item position
     * @return item at position
     */
    Object getItem(int position);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
