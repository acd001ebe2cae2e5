package tv.douyu.lib.ui.wheelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.util.ArrayList;

/**
 * Base wheel adapter that shows its items as text views
 *
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    /**
     * Static hook field handed to nothing in this class; subclasses and callers may read it.
     */
    public static PatchRedirect patchRedirect;

    // Text settings
    public static final int NO_RESOURCE = 0;
    /**
     * Layout used for each item. NO_RESOURCE makes getView return no view, and NEW_VIEW_RESOURCE
     * builds a plain TextView in code.
     */
    public int itemResourceId;

    // Current context
    public Context context;
    // Layout inflater
    public LayoutInflater layoutInflater;
    /**
     * Id of the TextView inside the item layout. NO_RESOURCE means the item view itself must be
     * the TextView.
     */
    public int textViewId;
    /**
     * Every distinct text view bound by getItemView is added here and never removed, so the list
     * holds a reference to each view for the adapter's lifetime.
     */
    public ArrayList<View> itemViews;
    /**
     * Negative, so it can never equal NO_RESOURCE (0) in getView's switch.
     */
    public static final int NEW_VIEW_RESOURCE = -1;
    // Empty items resources
    public int emptyItemResourceId;

    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;

    public static final int SELECTED_TEXT_COLOR = 0xFF700070;
    // Default text color
    public int textColor = DEFAULT_TEXT_COLOR;
    /**
     * Used only by configureTextView. For code-built views it replaces the selected and unselected
     * sizes.
     */
    public static final int DEFAULT_TEXT_SIZE = 20;
    // Default text size
    public int textSize = DEFAULT_TEXT_SIZE;
    /**
     * These two sizes are static, so all adapters share them. Each six-argument constructor call
     * overwrites them for every existing adapter too. The two-argument constructor passes the
     * current shared values back in.
     */
    public static int selectedTextSize = 20;
    public static int unselectedTextSize = 14;
    /**
     * Item at this index is drawn with selectedTextSize; every other item uses unselectedTextSize.
     */
    public int currentIndex = 0;

    /**
     * Constructor
     *
     * @param context the current context
     */
    public AbstractWheelTextAdapter(Context context) {
        // Items become TextViews built in code and styled by configureTextView on every bind.
        this(context, NEW_VIEW_RESOURCE);
    }

    /**
     * Constructor
     *
     * @param context        the current context
     * @param itemResourceId the resource Id for a layout file containing a TextView to use
     */
    public AbstractWheelTextAdapter(Context context, int itemResourceId) {
        // Text view id NO_RESOURCE means the inflated root must itself be the TextView. Item 0
        // starts as the current item.
        this(context, itemResourceId, NO_RESOURCE, 0, selectedTextSize, unselectedTextSize);
    }

    /**
     * Constructor
     *
     * @param context            the current context
     * @param itemResourceId     the resource Id for a layout file containing a TextView to use
     * @param itemTextResourceId the resource Id for a text view in the layout
     * @param index              the index of the current item
     * @param selectedTextSize   the text size of the current item
     * @param unselectedTextSize the text size of the other items
     */
    public AbstractWheelTextAdapter(Context context, int itemResourceId, int itemTextResourceId, int index, int selectedTextSize, int unselectedTextSize) {
        this.context = context;
        this.itemResourceId = itemResourceId;
        this.textViewId = itemTextResourceId;
        this.currentIndex = index;
        this.selectedTextSize = selectedTextSize;
        this.unselectedTextSize = unselectedTextSize;
        itemViews = new ArrayList<View>();
        // Looked up once here; context must be non-null or this line throws.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gets text for item view
     *
     * @param index the item index
     * @return the text of specified items
     */
    public abstract CharSequence getItemText(int index);

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // An index outside 0..getItemsCount()-1 returns null rather than a view, so callers must
        // handle null.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                // Only a null convertView gets a new view. A recycled view keeps whatever layout
                // it was built with, even after setItemResourceId.
                convertView = getView(itemResourceId, parent);
            }
            // Can be null, e.g. when textViewId is NO_RESOURCE and the view is not a TextView.
            TextView textView = findTextView(convertView, textViewId);


            // A recycled view comes back on every bind, so the contains check keeps it from being
            // listed twice.
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }


            if (textView != null) {
                CharSequence text = getItemText(index);
                // Null text is shown as empty, so a recycled view never keeps the previous item's
                // text.
                if (text == null) {
                    text = "";
                }

                textView.setText(text);

                // The size reflects currentIndex at bind time only. Views already shown change
                // size only when they are bound again.
                if (index == currentIndex) {
                    textView.setTextSize(selectedTextSize);
                } else {
                    textView.setTextSize(unselectedTextSize);
                }
                // configureTextView runs after the size is set and resets it to textSize.
                // Code-built views therefore ignore selectedTextSize and unselectedTextSize.
                if (itemResourceId == NEW_VIEW_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }

    @Override
    public void setCurrentItem(int currentIndex) {
        // Only stores the index. No view is resized and no observer is notified here.
        this.currentIndex = currentIndex;
    }

    @Override
    public View getEmptyItemView(View convertView, ViewGroup parent) {
        // emptyItemResourceId starts as NO_RESOURCE, so unless it is set, a null convertView stays
        // null and null is returned.
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        // Only code-built TextViews are styled here; inflated layouts keep their own styling.
        if (emptyItemResourceId == NEW_VIEW_RESOURCE && convertView instanceof TextView) {
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    /**
     * Returns resource Id for the empty item layout
     *
     * @return the empty item resource Id
     */
    public int getEmptyItemResourceId() {
        return emptyItemResourceId;
    }

    /**
     * Returns resource Id for the layout containing a TextView
     *
     * @return the item resource Id
     */
    public int getItemResourceId() {
        return itemResourceId;
    }

    /**
     * Return resource id for a text view in item layout
     *
     * @return the item text resource Id
     */
    public int getTextViewId() {
        return textViewId;
    }

    /**
     * Returns the text views of the items
     *
     * @return the item text views
     */
    public ArrayList<View> getItemViews() {
        // Returns the live list, so changes made by the caller affect the adapter.
        return itemViews;
    }

    /**
     * Returns text color
     *
     * @return the text color
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Returns text size
     *
     * @return the text size
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * Configures text view. Is called for the NEW_VIEW_RESOURCE views.
     *
     * @param view the text view to be configured
     */
    public void configureTextView(TextView view) {
        // Overrides colour, gravity, size, line count and typeface on every call, so settings made
        // earlier on the view are lost.
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Loads a text view from view
     *
     * @param view           the text view or layout containing it
     * @param textResourceId the text resource Id in the layout
     * @return the loaded text view
     */
    private TextView findTextView(View view, int textResourceId) {
        try {
            // With NO_RESOURCE the view itself must be a TextView; otherwise null is returned.
            // With an id, the view is looked up inside the layout.
            if (textResourceId == NO_RESOURCE && view instanceof TextView) {
                return (TextView) view;
            } else if (textResourceId != NO_RESOURCE) {
                return (TextView) view.findViewById(textResourceId);
            } else {
                return null;
            }
        } catch (ClassCastException e) {
            // Raised when the id points at a view that is not a TextView.
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
    }

    /**
     * Loads view from resources
     *
     * @param resource the resource Id
     * @return the loaded view or null if resource is not set
     */
    private View getView(int resource, ViewGroup parent) {
        // NO_RESOURCE gives null and NEW_VIEW_RESOURCE gives a new TextView. Any other id is
        // inflated with attachToRoot false, so the parent supplies layout params and the caller
        // adds the view.
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case NEW_VIEW_RESOURCE:
                return new TextView(context);
        }
        return layoutInflater.inflate(resource, parent, false);
    }

    /**
     * Sets the empty item resource Id
     *
     * @param emptyItemResourceId the empty item resource Id to set
     */
    public void setEmptyItemResourceId(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    /**
     * Sets the item resource Id
     *
     * @param itemResourceId the item resource Id to set
     */
    public void setItemResourceId(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    /**
     * Sets the text view Id
     *
     * @param textViewId the text view Id to set
     */
    public void setTextViewId(int textViewId) {
        this.textViewId = textViewId;
    }

    /**
     * Sets the text color
     *
     * @param textColor the text color to set
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Sets the text size
     *
     * @param textSize the text size to set
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

}
