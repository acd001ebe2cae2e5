/*
 * A handle that lets callers check, close or watch a shown dialog.
 */
package tv.douyu.lib.ui.dialog2;

public interface ILiveDialog {

    boolean isDialogShowing();

    void close();

    void setDismissListener(IDismissListener listener);
}
