/*
 * Provides a WebView with a 2dp-high progress bar child, a JavaScript bridge exposed as DYBridge,
 * fixed settings and a user agent built from app and device details. The constructor adds the bar
 * and installs a chrome client that drives it, then applies the settings and creates the bridge.
 * Every load entry point records the URL in the bridge and stamps the first load time.
 * DYBaseWebViewClient reads createTime and loadTime to compute prepareTime. The static
 * analysisListener is the single receiver of timing results from all instances.
 */
package tv.douyu.lib.ui.webview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.encryption.EncryptionConstants;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.lib.webviewclient.BasicWebViewClient;
import com.evmeto.module.h5.R;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.NetInitHelper;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Request;

import tv.douyu.lib.ui.webview.bridge.DYH5Bridge;

public class ProgressWebView extends WebView implements WebViewCallback {
    public static PatchRedirect patchRedirect = null;
    /**
     * Shared by every instance and by DYBaseWebViewClient, and installed by WebViewInit; while it
     * is null, no timing or error data is delivered.
     */
    public static H5AnalysisListener analysisListener = null;
    public static final String javascriptPrefix = "javascript:";
    public static final String tag = "WebView";
    /**
     * Holds the last URL given to any load method, including loadDataWithBaseURL's base URL, which
     * may be null.
     */
    public String currentUrl;
    public DYH5Bridge bridge;
    public WebViewCallback callback;
    /**
     * Wall-clock milliseconds when the constructor ran; DYBaseWebViewClient treats 0 as unset.
     */
    public long createTime;
    /**
     * Wall-clock milliseconds of the first load call; later loads leave it unchanged.
     */
    public long loadTime;
    public ProgressBar progressBar;
    /**
     * Starts true; when it is false, the chrome client leaves the progress bar alone.
     */
    public boolean progressEnabled;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    /**
     * These static accessors let the anonymous chrome client read this instance's fields.
     */
    public static boolean isProgressEnabled(ProgressWebView progressWebView) {
        return progressWebView.progressEnabled;
    }

    public static ProgressBar progressBarOf(ProgressWebView progressWebView) {
        return progressWebView.progressBar;
    }

    /**
     * Called last in the constructor, after the chrome client is installed. The bridge is assigned
     * only here, and updateUrl uses it without a null check, so every load relies on this method
     * having run.
     */
    private void initWebView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 236, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        configureSettings(this);
        DYH5Bridge dYH5Bridge = new DYH5Bridge(this, getUrl());
        this.bridge = dYH5Bridge;
        // Page JavaScript can reach the bridge object under the name DYBridge.
        addJavascriptInterface(dYH5Bridge, "DYBridge");
        // In debug builds caching is switched off, and both the WebView cache (including its disk
        // files) and BasicWebViewClient's cache are cleared.
        if (!DYEnvConfig.isDebug) {
            return;
        }
        getSettings().setCacheMode(2);
        clearCache(true);
        BasicWebViewClient.clearCache();
    }

    /**
     * All three load methods call this before handing the load to the platform, so the bridge
     * token and loadTime already match the new URL when the page starts.
     */
    private void updateUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 246, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Remember when the first page load started
        if (this.loadTime == 0) {
            this.loadTime = System.currentTimeMillis();
        }
        this.currentUrl = url;
        this.bridge.setToken(url);
    }

    /**
     * Teardown order is: detach from the parent, stop any load, turn off JavaScript, clear state,
     * and call destroy last. The view must not be used afterwards.
     */
    public void destroyWebView() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 248, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        stopLoading();
        getSettings().setJavaScriptEnabled(false);
        clearHistory();
        clearView();
        removeAllViews();
        destroy();
    }

    public ProgressBar getProgressbar() {
        return this.progressBar;
    }

    /**
     * Forwards a handler class to the bridge's message handler, and does nothing if the bridge was
     * never created.
     */
    public void registerHandler(Class cls) {
        if (PatchProxy.proxy(new Object[]{cls}, this, patchRedirect, false, 237, new Class[]{Class.class}, Void.TYPE).isSupport) {
            return;
        }
        DYH5Bridge dYH5Bridge = this.bridge;
        if (dYH5Bridge == null) {
            return;
        }
        dYH5Bridge.getMsgHandler().registerHandler(cls);
    }

    /**
     * Returns true whenever a callback is set, meaning the press was handled here, and the
     * callback's own return value is not used. It returns false with no callback so the caller can
     * handle the press itself.
     */
    @Override // tv.douyu.lib.ui.webview.WebViewCallback
    public boolean onBackPressed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 247, new Class[0], Boolean.TYPE);
        if (proxy.isSupport) {
            return ((Boolean) proxy.result).booleanValue();
        }
        WebViewCallback webViewCallback = this.callback;
        if (webViewCallback == null) {
            return false;
        }
        webViewCallback.onBackPressed();
        return true;
    }

    /**
     * Only one callback is held; a new one replaces the old, and null makes onBackPressed return
     * false.
     */
    public void setCallback(WebViewCallback webViewCallback) {
        this.callback = webViewCallback;
    }

    /**
     * Any Throwable from the platform call is printed and swallowed, so this setter never throws.
     */
    @Override // android.webkit.WebView, android.view.View
    public void setOverScrollMode(int mode) {
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, patchRedirect, false, 242, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Stores the flag and hides the bar at once, whatever the flag's value. If the flag is true,
     * the chrome client shows the bar again on the next progress update below 100.
     */
    public void setProgressEnable(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 239, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        this.progressEnabled = enable;
        ProgressBar progressBar = this.progressBar;
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(8);
    }

    /**
     * Mirror of registerHandler that removes a handler class, and does nothing without a bridge.
     */
    public void unregisterHandler(Class cls) {
        if (PatchProxy.proxy(new Object[]{cls}, this, patchRedirect, false, 238, new Class[]{Class.class}, Void.TYPE).isSupport) {
            return;
        }
        DYH5Bridge dYH5Bridge = this.bridge;
        if (dYH5Bridge == null) {
            return;
        }
        dYH5Bridge.getMsgHandler().unregisterHandler(cls);
    }

    /**
     * initWebView applies these settings to this view, and the user agent is replaced entirely by
     * getCustomUserAgent's query string.
     */
    private void configureSettings(WebView webView) {
        if (PatchProxy.proxy(new Object[]{webView}, this, patchRedirect, false, 240, new Class[]{WebView.class}, Void.TYPE).isSupport) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUserAgentString(getCustomUserAgent());
        settings.setSupportZoom(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // 2 is WebSettings.LOAD_NO_CACHE, so pages are not served from the cache.
        settings.setCacheMode(2);
        settings.setJavaScriptEnabled(true);
        // Text zoom is fixed at 100 percent, so the system font scale does not resize page text.
        settings.setTextZoom(100);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // Pages from file URLs may read other file URLs, but universal cross-origin access from
        // them stays off.
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets HTTPS pages load HTTP
            // subresources.
            settings.setMixedContentMode(0);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookies are allowed per WebView, and only on API 21 and later.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        settings.setSavePassword(false);
    }

    /**
     * baseUrl goes to updateUrl as is, so a null base URL becomes currentUrl and the bridge token.
     */
    @Override // android.webkit.WebView
    public void loadDataWithBaseURL(@Nullable String baseUrl, String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        if (PatchProxy.proxy(new Object[]{baseUrl, data, mimeType, encoding, historyUrl}, this, patchRedirect, false, 245, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        updateUrl(baseUrl);
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * The URL is recorded before super.loadUrl, so the bridge and loadTime are updated even if the
     * platform load fails.
     */
    @Override // android.webkit.WebView
    public void loadUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 243, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        updateUrl(url);
        super.loadUrl(url);
    }

    /**
     * Order matters here. createTime is stamped first, so prepareTime also covers the setup below,
     * and initWebView runs last, once the bar and chrome client exist.
     */
    public ProgressWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.progressEnabled = true;
        this.createTime = System.currentTimeMillis();
        // 16842872 is android.R.attr.progressBarStyleHorizontal
        ProgressBar progressBar = new ProgressBar(context, null, 16842872);
        this.progressBar = progressBar;
        // -1 is MATCH_PARENT width, and the height is 2dp converted to pixels.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(-1, DYDensityUtils.dip2px(2.0f)));
        Drawable drawable = context.getResources().getDrawable(R.drawable.web_progress_bar);
        this.progressBar.setProgressDrawable(drawable);
        addView(this.progressBar);
        // 0 is VISIBLE and 8 is GONE; progressEnabled is always true at this point, so the bar
        // starts visible.
        this.progressBar.setVisibility(this.progressEnabled ? 0 : 8);
        setWebChromeClient(new WebChromeClient() {
            public static PatchRedirect patchRedirect;

            @Override // android.webkit.WebChromeClient
            public void onProgressChanged(WebView webView, int newProgress) {
                if (PatchProxy.proxy(new Object[]{webView, new Integer(newProgress)}, this, patchRedirect, false, 250, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupport) {
                    return;
                }
                super.onProgressChanged(webView, newProgress);
                if (!ProgressWebView.isProgressEnabled(ProgressWebView.this)) {
                    return;
                }
                if (newProgress == 100) {
                    ProgressWebView.progressBarOf(ProgressWebView.this).setProgress(newProgress);
                    ProgressWebView.progressBarOf(ProgressWebView.this).postDelayed(new Runnable() {
                        public static PatchRedirect patchRedirect;

                        @Override // java.lang.Runnable
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 175, new Class[0], Void.TYPE).isSupport) {
                                return;
                            }
                            // The bar is hidden even if a new load started during the 500 ms
                            // delay, and the next progress update below 100 shows it again.
                            ProgressWebView.progressBarOf(ProgressWebView.this).setVisibility(8);
                        }
                    }, 500L);
                    return;
                }
                if (ProgressWebView.progressBarOf(ProgressWebView.this).getVisibility() == 8) {
                    ProgressWebView.progressBarOf(ProgressWebView.this).setVisibility(0);
                }
                ProgressWebView.progressBarOf(ProgressWebView.this).setProgress(newProgress);
            }
        });
        initWebView();
    }

    /**
     * The parameters go into a TreeMap so they come out sorted by key: aid, appVersion, bundleId,
     * channel, clientSys, deviceId, deviceName, osVersion.
     */
    private String getCustomUserAgent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 241, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        TreeMap treeMap = new TreeMap();
        treeMap.put("bundleId", DYAppUtils.getPackageName());
        treeMap.put("clientSys", "android");
        treeMap.put("aid", EncryptionConstants.aid);
        treeMap.put("deviceName", DYDeviceUtils.getDeviceName());
        treeMap.put("osVersion", String.valueOf(DYDeviceUtils.getOsVersion()));
        // Dots are stripped from the version name, so 6.2.1 becomes 621.
        treeMap.put("appVersion", DYAppUtils.getVersionName().replace(".", ""));
        treeMap.put("deviceId", DYUUIDUtils.getDeviceId());
        treeMap.put("channel", NetInitHelper.appName);
        // The parameters are encoded as a URL query string
        HttpUrl.Builder newBuilder = new Request.Builder().url(DYHostAPI.mobileBaseUrl).build().url().newBuilder();
        for (String key : (Set<String>) treeMap.keySet()) {
            newBuilder.addQueryParameter(key, (String) treeMap.get(key));
        }
        // Only the query part is returned, and HttpUrl.query() gives it decoded: key=value pairs
        // joined by & without percent-escaping.
        return newBuilder.build().query();
    }

    /**
     * Works like loadUrl(String), and the extra request headers are passed to the platform load.
     */
    @Override // android.webkit.WebView
    public void loadUrl(String url, Map<String, String> map) {
        if (PatchProxy.proxy(new Object[]{url, map}, this, patchRedirect, false, 244, new Class[]{String.class, Map.class}, Void.TYPE).isSupport) {
            return;
        }
        updateUrl(url);
        super.loadUrl(url, map);
    }
}
