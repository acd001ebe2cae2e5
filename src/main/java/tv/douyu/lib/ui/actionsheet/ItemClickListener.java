/*
 * A single callback with no arguments; the tapped row itself is not passed to it.
 */
package tv.douyu.lib.ui.actionsheet;

/**
 * Tap on a row of a DYActionSheet.
 */
public interface ItemClickListener {

    void onClick();
}
