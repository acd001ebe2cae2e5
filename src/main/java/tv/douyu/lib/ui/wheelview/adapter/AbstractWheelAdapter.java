/*
 * Gives wheel adapters default behaviour: no empty-item view, a current-item index that is
 * ignored, and an observer list that is created on demand.
 */
package tv.douyu.lib.ui.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the wheel adapters: keeps the data set observers.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    private List<DataSetObserver> dataSetObservers;

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void setCurrentItem(int index) {
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on the first registration, so unregistering before then does
        // nothing. A duplicate registration is stored twice, and each unregister removes one copy.
        if (dataSetObservers == null) {
            dataSetObservers = new LinkedList<>();
        }
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers != null) {
            dataSetObservers.remove(observer);
        }
    }
}
