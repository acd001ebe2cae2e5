/*
 * Base WebView client whose overrides first call the WebViewClient behaviour and then log the
 * event through MasterLog, but only after enableDebug has been called. The debug switch is a
 * static flag, so once set it holds for every instance in the process. initDebug separately turns
 * on remote inspection for all WebViews.
 */
package com.evmeto.lib.webviewclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.MasterLog;

/**
 * Base WebViewClient of the app's web pages. In debug mode it logs each page load and error and
 * lets the pages be inspected from a desktop browser.
 */
public class BasicWebViewClient extends WebViewClient {
    private static final String TAG = "BasicWebViewClient";
    /**
     * The flag is static and never cleared, so once enabled, logging stays on for every client.
     */
    private static boolean debugEnabled;

    /** Turns on remote inspection of the app's WebViews. */
    public static void initDebug(Context context) {
        // This is process-wide and unconditional: the context is not used, and inspection is
        // enabled for every WebView of the app.
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /** Turns on the load and error log of the clients. */
    public static void enableDebug() {
        debugEnabled = true;
    }

    /** Drops the web storage (local storage, databases) of every page. */
    public static void clearCache() {
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Keeps the default loading decision; subclasses override this to handle urls themselves.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (debugEnabled) {
            MasterLog.d(TAG, "page started: " + url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (debugEnabled) {
            MasterLog.d(TAG, "page finished: " + url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (debugEnabled) {
            MasterLog.e(TAG, "error " + errorCode + " " + description + ": " + failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (debugEnabled) {
            MasterLog.e(TAG, "error " + error.getErrorCode() + " " + error.getDescription() + ": " + request.getUrl());
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (debugEnabled) {
            MasterLog.e(TAG, "http " + errorResponse.getStatusCode() + ": " + request.getUrl());
        }
    }
}
