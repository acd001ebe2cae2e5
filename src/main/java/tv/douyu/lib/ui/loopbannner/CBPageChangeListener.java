/*
 * A single-method callback that ConvenientBanner calls after each page selection.
 */
package tv.douyu.lib.ui.loopbannner;

/**
 * Told the data position of the page the banner has moved to.
 */
public interface CBPageChangeListener {

    void onPageSelected(int position);
}
