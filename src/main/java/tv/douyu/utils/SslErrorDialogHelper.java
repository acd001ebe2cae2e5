/*
 * Funnels WebView SSL certificate errors into one confirmation dialog at a time.
 * onReceivedSslError shows a dialog for the first error while the host Activity is alive, and
 * queues errors that arrive while that dialog is up in pendingHandlers. Continue, cancel or a
 * back-press cancel answers the dialog's own handler and then calls resolveAll. resolveAll gives
 * every queued handler the same answer, drops the queue and clears dialogShowing, so the next
 * error opens a fresh dialog. Each method first calls PatchProxy.proxy and skips its own body when
 * the result reports isSupport.
 */
package tv.douyu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.lib.ui.dialog.CMDialog;

public class SslErrorDialogHelper {
    public static PatchRedirect patchRedirect;
    /**
     * Handlers for errors that arrived while a dialog was open; null while none wait, created on
     * the first queued error and set back to null once answered.
     */
    public List<SslErrorHandler> pendingHandlers;
    /**
     * True from the moment a dialog is shown until resolveAll answers it; it decides both whether
     * new errors are queued and whether the cancel listener acts.
     */
    public boolean dialogShowing = false;
    public boolean proceedAll = false;


    /**
     * Static entry used by the dialog listeners in the anonymous classes; it only forwards the
     * choice to setProceed.
     */
    public static void resolveAll(SslErrorDialogHelper objDyh, boolean pro) {
        if (PatchProxy.proxy(new Object[]{objDyh, new Byte(pro ? (byte) 1 : (byte) 0)}, null, patchRedirect, true, 173,
                new Class[]{SslErrorDialogHelper.class, boolean.class}, void.class).isSupport) {
            return;
        }
        objDyh.setProceed(pro);
    }

    private void setProceed(boolean pro) {
        if (PatchProxy.proxy(new Object[]{new Byte(pro ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 172,
                new Class[]{boolean.class}, void.class).isSupport) {
            return;
        }
        this.proceedAll = pro;

        // With no queued handlers there is nothing more to answer, so only the dialog state is
        // reset in this case.
        if (pendingHandlers == null) {
            this.dialogShowing = false;
            return;
        }
        // Every queued handler gets the single answer chosen in the dialog, e.g. three queued
        // errors are all proceeded or all cancelled together.
        for (SslErrorHandler handler : pendingHandlers) {
            if (pro) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
        // The list is emptied and dropped so no handler is answered twice; the next queued error
        // starts a new list.
        pendingHandlers.clear();
        pendingHandlers = null;
        this.dialogShowing = false;
    }

    /**
     * Non-Activity contexts and finishing or destroyed Activities return here without showing a
     * dialog or answering the handler.
     */
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (PatchProxy.proxy(new Object[]{view, handler, error}, this, patchRedirect, false, 171,
                new Class[]{WebView.class, SslErrorHandler.class, SslError.class}, void.class).isSupport) {
            return;
        }
        Context c = view.getContext();
        if (c instanceof Activity) {
            Activity a = (Activity) c;
            if (a.isDestroyed() || a.isFinishing()) {
                return;
            }


            // A later error while the dialog is up is queued instead of opening a second dialog,
            // e.g. three errors in a row give one dialog plus two queued handlers.
            if (dialogShowing) {

                if (pendingHandlers == null) {
                    pendingHandlers = new ArrayList<>();
                }
                pendingHandlers.add(handler);
                return;
            }


            // Set before the dialog is built so any error arriving from here on is queued rather
            // than shown.
            dialogShowing = true;
            Dialog d = new CMDialog
                    .Builder(c)
                    .message("当前站点证书错误，网络可能被劫持，是否继续加载？")
                    .positiveButton("继续", new CMDialog.CMOnClickListener() {
                        public static PatchRedirect patchRedirect;

                        @Override
                        public boolean onClick(View v) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 234,
                                    new Class[]{View.class}, boolean.class);
                            if (result.isSupport) {
                                return (Boolean) result.result;
                            }
                            // The handler captured by this dialog never enters pendingHandlers, so
                            // it is answered directly before resolveAll applies the same choice to
                            // the queued ones.
                            handler.proceed();
                            resolveAll(SslErrorDialogHelper.this, true);

                            return false;
                        }
                    })
                    .negativeButton("取消", new CMDialog.CMOnClickListener() {
                        public static PatchRedirect patchRedirect;

                        @Override
                        public boolean onClick(View v) {
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 226,
                                    new Class[]{View.class}, boolean.class);
                            if (result.isSupport) {
                                return (Boolean) result.result;
                            }
                            handler.cancel();
                            resolveAll(SslErrorDialogHelper.this, false);
                            return false;
                        }
                    })
                    .create();

            // Outside touches do not cancel, so only the buttons or a cancel such as back reach a
            // decision.
            d.setCanceledOnTouchOutside(false);
            d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Acts only while dialogShowing is still true; once resolveAll has reset it, a
                    // later cancel event does not answer the handlers a second time.
                    if (dialogShowing) {
                        handler.cancel();
                        resolveAll(SslErrorDialogHelper.this, false);
                    }
                }
            });
            d.show();
        }
    }
}
