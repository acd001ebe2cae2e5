/*
 * A callback with no arguments, run by LoadingDialog once it has been dismissed.
 */
package tv.douyu.lib.ui.dialog2;

public interface IDismissListener {

    void onDismiss();
}
