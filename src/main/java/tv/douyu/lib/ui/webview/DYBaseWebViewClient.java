/*
 * Sends page-load timing and load errors from a WebView to the shared
 * ProgressWebView.analysisListener. When a page finishes, it measures how long the view existed
 * before its first load. It then runs JavaScript to read the page's performance.timing, parses the
 * result into a TimingBean and passes that bean to the listener. A load error becomes a TimingBean
 * that carries only the error code and the URL. Nothing is delivered while the listener is unset.
 */
package tv.douyu.lib.ui.webview;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.webviewclient.BasicWebViewClient;

/**
 * Every override first lets PatchProxy take over, then calls the superclass, and only then adds
 * its own reporting.
 */
public class DYBaseWebViewClient extends BasicWebViewClient {
    public static PatchRedirect patchRedirect;

    @Override // com.evmeto.lib.webviewclient.BasicWebViewClient
    public void onPageFinished(final WebView webView, final String url) {
        if (PatchProxy.proxy(new Object[]{webView, url}, this, patchRedirect, false, 208, new Class[]{WebView.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onPageFinished(webView, url);
        // prepareTime is the gap between building the view and its first load. For example,
        // createTime 1000 and loadTime 1350 give 350. It stays 0 when either stamp is unset or the
        // view is not a ProgressWebView.
        long elapsed = 0;
        if (webView instanceof ProgressWebView) {
            ProgressWebView progressWebView = (ProgressWebView) webView;
            if (progressWebView.loadTime != 0 && progressWebView.createTime != 0) {
                elapsed = progressWebView.loadTime - progressWebView.createTime;
            }
        }
        final long prepareTime = elapsed;
        // evaluateJavascript runs asynchronously and hands the script's result to onReceiveValue
        // as a JSON-encoded string; the javascript: prefix is prepended to the script text.
        webView.evaluateJavascript(ProgressWebView.javascriptPrefix + "JSON.stringify(performance.timing);", new ValueCallback<String>() {
            public static PatchRedirect patchRedirect;

            public void parseTimingJson(String value) {
                if (PatchProxy.proxy(new Object[]{value}, this, patchRedirect, false, 221, new Class[]{String.class}, Void.TYPE).isSupport) {
                    return;
                }
                // A script that yields no result produces null or the literal text null, which
                // leaves nothing to parse.
                if (value == null || value.equals("null")) {
                    return;
                }
                try {
                    if (ProgressWebView.analysisListener == null) {
                        return;
                    }
                    // The result arrives as a quoted, escaped JSON string
                    TimingBean timingBean = JSON.parseObject(value.substring(1, value.length() - 1).replace("\\\\", "\\").replace("\\\"", "\""), TimingBean.class);
                    timingBean.prepareTime = prepareTime;
                    // errorCode 0 marks a successful load, and the listener set in WebViewInit
                    // computes durations only in that case.
                    timingBean.errorCode = 0;
                    timingBean.url = url;
                    // A navigationStart of 0 means the page gave no usable timing, so the listener
                    // is not called.
                    if (timingBean.navigationStart == 0) {
                        return;
                    }
                    ProgressWebView.analysisListener.onTimingReceived(timingBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override // android.webkit.ValueCallback
            public void onReceiveValue(String value) {
                if (PatchProxy.proxy(new Object[]{value}, this, patchRedirect, false, 222, new Class[]{Object.class}, Void.TYPE).isSupport) {
                    return;
                }
                parseTimingJson(value);
            }
        });
    }

    /**
     * This legacy callback reports only below API 23, while the request-based overload reports
     * from API 23 up, so the same error is not delivered by both.
     */
    @Override // com.evmeto.lib.webviewclient.BasicWebViewClient, android.webkit.WebViewClient
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (PatchProxy.proxy(new Object[]{webView, new Integer(errorCode), description, failingUrl}, this, patchRedirect, false, 209, new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (Build.VERSION.SDK_INT >= 23) {
            return;
        }
        TimingBean timingBean = new TimingBean();
        timingBean.errorCode = errorCode;
        timingBean.url = failingUrl;
        if (ProgressWebView.analysisListener == null) {
            return;
        }
        ProgressWebView.analysisListener.onTimingReceived(timingBean);
    }

    /**
     * HTTP error responses go to the superclass only and never reach the analysis listener.
     */
    @Override // com.evmeto.lib.webviewclient.BasicWebViewClient, android.webkit.WebViewClient
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (PatchProxy.proxy(new Object[]{webView, webResourceRequest, webResourceResponse}, this, patchRedirect, false, 211, new Class[]{WebView.class, WebResourceRequest.class, WebResourceResponse.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override // com.evmeto.lib.webviewclient.BasicWebViewClient, android.webkit.WebViewClient
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        if (PatchProxy.proxy(new Object[]{webView, webResourceRequest, webResourceError}, this, patchRedirect, false, 210, new Class[]{WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE).isSupport) {
            return;
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // Only errorCode and url are filled in; every timing field keeps its default.
        TimingBean timingBean = new TimingBean();
        timingBean.errorCode = webResourceError.getErrorCode();
        timingBean.url = webResourceRequest.getUrl().toString();
        if (ProgressWebView.analysisListener == null) {
            return;
        }
        ProgressWebView.analysisListener.onTimingReceived(timingBean);
    }
}
