/*
 * Builds the alert dialogs that the QR decode screens show on failure or success. Each dialog has
 * a fixed notification title and a single positive button. Each method first lets the patch proxy
 * handle the call and returns early when it reports support. Otherwise it builds and shows an
 * AlertDialog on the given context. The picture error dialog only dismisses, the scanner error
 * dialog hands control back through OnRefreshCameraListener, the camera error dialog closes the
 * host activity, and the result dialog leaves the click to the caller.
 */
package tv.douyu.zxing.decode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;

import tv.douyu.zxing.R;

/**
 * 解码结果管理类
 */
public class DecodeManager {
    public static PatchRedirect patchRedirect;

    /**
     * 处理解码失败
     * 展示失败对话框
     */
    public void showPictureDecodeError(Context context) {
        // When the patch proxy reports support for this call, its handling replaces the body, so
        // no dialog is built here.
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 2645, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        // The context must be able to host a dialog window, and the button only dismisses, so
        // nothing else follows a failed picture decode.
        new AlertDialog.Builder(context)
                .setTitle(R.string.qr_code_notification)
                .setMessage(R.string.qr_code_could_not_read_qr_code_from_picture)
                .setPositiveButton(R.string.qc_code_close, new DialogInterface.OnClickListener() {
                    public static PatchRedirect patchRedirect;

                    public void onClick(DialogInterface dialog, int i) {
                        if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, patchRedirect, false, 2641, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupport) {
                            return;
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows the scanner-failure dialog. The listener may be null, in which case closing the dialog
     * only dismisses it.
     */
    public void showScannerDecodeError(Context context, final OnRefreshCameraListener refreshListener) {
        if (PatchProxy.proxy(new Object[]{context, refreshListener}, this, patchRedirect, false, 2644, new Class[]{Context.class, OnRefreshCameraListener.class}, Void.TYPE).isSupport) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.qr_code_notification)
                .setMessage(R.string.qr_code_could_not_read_qr_code_from_scanner)
                .setPositiveButton(R.string.qc_code_close, new DialogInterface.OnClickListener() {
                    public static PatchRedirect patchRedirect;

                    public void onClick(DialogInterface dialog, int i) {
                        if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, patchRedirect, false, 2640, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupport) {
                            return;
                        }
                        // The dialog is dismissed first, and only then is the listener asked to
                        // restart the camera, so scanning resumes after the dialog is gone.
                        dialog.dismiss();
                        if (refreshListener != null) {
                            refreshListener.onCameraRefresh();
                        }
                    }
                })
                .show();
    }

    /**
     * The context is declared final so that the click handler can reach it and close the screen.
     */
    public void showCameraNotOpenError(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 2642, new Class[]{Context.class}, Void.TYPE).isSupport) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.qr_code_notification)
                .setMessage(R.string.qr_code_camera_not_open)
                .setPositiveButton(R.string.qr_code_positive_button_know, new DialogInterface.OnClickListener() {
                    public static PatchRedirect patchRedirect;

                    public void onClick(DialogInterface dialog, int i) {
                        if (PatchProxy.proxy(new Object[]{dialog, new Integer(i)}, this, patchRedirect, false, 2639, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupport) {
                            return;
                        }
                        dialog.dismiss();
                        Context ownerContext = context;
                        // Only an Activity can be finished, so with any other context the button
                        // just dismisses the dialog.
                        if (ownerContext instanceof Activity) {
                            ((Activity) ownerContext).finish();
                        }
                    }
                })
                .show();
    }

    /**
     * The decoded text becomes the dialog message, and the caller's listener receives the
     * positive-button click, so any follow-up action on the result belongs to the caller.
     */
    public void showResultDialog(Activity activity, String resultString, DialogInterface.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{activity, resultString, onClickListener}, this, patchRedirect, false, 2643, new Class[]{Activity.class, String.class, DialogInterface.OnClickListener.class}, Void.TYPE).isSupport) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.qr_code_notification)
                .setMessage(resultString)
                .setPositiveButton(R.string.qr_code_positive_button_confirm, onClickListener)
                .show();
    }

    /**
     * Callback through which showScannerDecodeError asks its owner to restart the camera after the
     * user closes the failure dialog.
     */
    public interface OnRefreshCameraListener {
        public static PatchRedirect patchRedirect = null;

        void onCameraRefresh();
    }
}
