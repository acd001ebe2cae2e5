/*
 * Hosts a web page in an activity: onCreate reads the intent extras and inflates the layout, then
 * initialize binds the views, configures the WebView with a client, a chrome client and a download
 * listener, and loads the URL returned by the subclass's getLoadUrl. The inner client classes feed
 * page events back into shared activity fields such as currentUrl, loadingUrl, loadError and
 * pageFinished. They also switch the error layout, progress bar and close button, and move HTML5
 * custom (full-screen) views into a holder on the window's decor view. Toolbar buttons are bound
 * only outside fullscreen mode, changed at runtime by setRightButtonMode and setRightButton, and
 * their clicks are routed through onClick. Subclasses adjust behaviour by overriding the boolean
 * hooks and the factory methods.
 */
package tv.douyu.view.activity.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.ToastUtils;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.webviewclient.BasicWebViewClient;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.h5.R;
import com.evmeto.sdk.user.UserKit;
import com.evmeto.sdk.user.callback.DefaultUserStateInterface;
import com.orhanobut.logger.MasterLog;

import tv.douyu.lib.ui.webview.DYBaseWebViewClient;
import tv.douyu.lib.ui.webview.ProgressWebView;
import tv.douyu.model.bean.SetRightItemBean;
import tv.douyu.utils.SslErrorDialogHelper;
import tv.douyu.utils.WebUtils;
import tv.douyu.utils.WebviewOverrideUrlUtil;

/**
 * 功能简介：封装Webview的基抽象WebActivity
 */

public abstract class AbstractDYWebActivity extends SoraActivity implements View.OnClickListener, DYIMagicHandler {

    public static final String logTag = "AbstractWebActivity";
    public static PatchRedirect patchRedirect;
    public DYBaseWebViewClient webViewClient;
    public RelativeLayout mainLayout;
    /**
     * Bound in initViews from the inflated layout; most later code assumes it is non-null once
     * initialize has run.
     */
    public ProgressWebView webView;
    /**
     * Controls which entries showMoreDialog hides; stays null until setRightButtonMode receives
     * "share" or "more", and a null value hides nothing.
     */
    public SetRightItemBean rightItem;

    /**
     * Filled by readUrlFromIntent and returned by getUrl; stays empty until initialize runs.
     */
    public String url = "";
    public String title;
    /**
     * Set to true by either client's onPageFinished and never reset in this class.
     */
    public boolean pageFinished = false;
    /**
     * When true, refreshPage and onBackPressed call page JavaScript functions instead of reloading
     * the page or walking the WebView history.
     */
    public boolean localRefresh = false;
    public boolean rightJsEnabled; //toolbar上的按钮需要动态调用js
    /**
     * Item id taken from a rewritten URL in DYWebViewClient.shouldOverrideUrlLoading;
     * onBackPressed finishes the activity once currentUrl ends with it.
     */
    public String itemId;
    /**
     * Last URL seen by DYWebViewClient.shouldOverrideUrlLoading, or the item URL rebuilt from it;
     * used to resume navigation when one of the fixed redirect targets is hit.
     */
    public String loadingUrl;

    /**
     * The currentUrl value from the moment of the last history step in onBackPressed, so a second
     * back press on the same page finishes the activity.
     */
    public String lastUrl;
    /**
     * Updated only by DYWebViewClient.onPageStarted; a page served by CtripWebViewClient leaves it
     * unchanged.
     */
    public String currentUrl = "";

    /**
     * The toolbar button fields stay null in fullscreen mode because bindToolbarViews returns
     * early, which is why most uses check them for null.
     */
    public View refreshButton;
    public View moreButton;
    public View grayLayout;
    public TextView rightButton;
    public View closeButton;
    public View errorLayout;
    /**
     * Set true when a load error is reported and false again when the next page starts loading.
     */
    public boolean loadError;

    public TextView errorTipView;

    /**
     * Non-null only while a WebChromeClient custom view is shown; showCustomView uses it to refuse
     * a second view and exitFullscreen to know there is one to remove.
     */
    public View customView;
    public FrameLayout fullscreenHolder;
    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Intent extra key read by readIntentExtras; the "ifl=1" query parameter on the load URL also
     * forces fullscreen.
     */
    public static String fullscreenExtra = "fullscreen";
    public boolean fullscreen = false;
    /**
     * One shared MATCH_PARENT params object, used both for the custom view inside the holder and
     * for the holder inside the decor view.
     */
    public static final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    public OnBackEventListener backEventListener;
    /**
     * Sampled from DYNetUtils each time the error layout is shown, to choose the tip text.
     */
    public boolean networkAvailable = true;
    public boolean debugEnabled = false;
    /**
     * Reload the page when the user signs in (intent extra "reloadOnLogin", or the page through
     * the bridge's WebView.setRefreshOnLogin).
     */
    public boolean reloadOnLogin;
    /**
     * Registered with UserKit in initialize and removed in onDestroy. The callback is moved onto
     * the UI thread before it touches the WebView, and it reloads only if reloadOnLogin is set and
     * the WebView exists.
     */
    public final DefaultUserStateInterface loginListener = new DefaultUserStateInterface() {
        @Override
        public void onLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (reloadOnLogin && webView != null) {
                        reload();
                    }
                }
            });
        }
    };
    // SSL处理
    public SslErrorDialogHelper sslErrorDialogHelper;

    public interface OnBackEventListener {
        void onBack();
    }


    /**
     * Undoes showCustomView in reverse order: clears the fullscreen window flag, detaches the
     * holder, tells the page its custom view is hidden, shows the WebView again and forces
     * portrait.
     */
    private void exitFullscreen() {
        if (this.customView == null) {
            return;
        }

        // Passing true clears FLAG_FULLSCREEN; see setFullscreenFlag.
        setFullscreenFlag(true);

        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(this.fullscreenHolder);
        this.fullscreenHolder = null;
        this.customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The order matters: sslErrorDialogHelper must exist before any SSL callback, the URL is read
     * before the views and the WebView are set up, and setupWebView starts the load last.
     */
    private void initialize() {
        sslErrorDialogHelper = new SslErrorDialogHelper();
        readUrlFromIntent();
        initViews();
        setupWebView();
        UserKit.addUserStateListener(loginListener);
    }

    /**
     * Runs after setContentView, so findViewById can reach the layout; the toolbar buttons tested
     * here have already been bound by bindToolbarViews, unless fullscreen mode skipped them.
     */
    @SuppressLint("WrongViewCast")
	private void initViews() {
        title = getTitleFromIntent();
        mainLayout = findViewById(R.id.main_layout);
        webView = findViewById(R.id.webView);
        errorLayout = findViewById(R.id.error_layout);
        if (toolbar != null) {
            // Falls back to the app name when the intent carries no title.
            setTitleText(TextUtils.isEmpty(title) ? getString(R.string.app_config_name) : title);
        }
        // Button choice: right text first, then the more button when both the more and refresh
        // hooks agree, otherwise more is hidden and refresh follows shouldShowRefreshButton.
        if (!fullscreen) {
            if (shouldShowRightText()) {
                rightButton.setVisibility(View.VISIBLE);
            } else if (shouldShowMoreButton() && shouldShowRefreshButton()) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                if (moreButton != null) {
                    moreButton.setVisibility(View.GONE);
                }
                if (refreshButton != null) {
                    refreshButton.setVisibility(shouldShowRefreshButton() ? View.VISIBLE : View.GONE);
                }
            }
        }
        if (!isProgressBarEnabled()) {
            webView.getProgressbar().setVisibility(View.GONE);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        // In debug builds the cache is turned off and cleared, so every load comes from the
        // network.
        if (DYEnvConfig.isDebug) {//debug模式下，开启调试开关
            debugEnabled = true;
            if (debugEnabled) {
                //不使用缓存:
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.clearCache(true);
                BasicWebViewClient.initDebug(this.getApplicationContext());
            }
        }
        webView.setDownloadListener(createDownloadListener());
        webView.getSettings().setSavePassword(false);
        // Load URLs containing one particular host get CtripWebViewClient instead of the factory
        // client, so webViewClient stays null for them.
        if (!TextUtils.isEmpty(getLoadUrl()) && getLoadUrl().contains("ctrip.com")) {
            webView.setWebViewClient(new CtripWebViewClient());
        } else {
            webViewClient = createWebViewClient();
            if (debugEnabled) {
                BasicWebViewClient.enableDebug();
            }
            webView.setWebViewClient(webViewClient);
        }
        webView.setWebChromeClient(createWebChromeClient());
        // Third-party cookie acceptance has to be enabled per WebView from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // The page load starts here, after the clients are attached, so the first page's callbacks
        // reach them.
        WebUtils.loadUrl(webView, getLoadUrl());
    }

    /**
     * 判断URL是否存在 ifl=1
     */
    private boolean isIflParam(String url) {
        try {
            Uri uri = Uri.parse(url);
            String ifl = uri.getQueryParameter("ifl");
            return "1".equals(ifl);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs on the UI thread. An empty or null text turns off JavaScript routing for the right
     * button, hides it and brings the refresh button back if the hook allows it; any other text
     * does the reverse.
     */
    private void setRightJsButtonText(String text) {
        runOnUiThread(new Runnable() {
            public static PatchRedirect patchRedirect;

            @Override
            public void run() {
                // When PatchProxy.proxy reports isSupport, the body is skipped; the same early
                // return guards every method below that calls it.
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 152, new Class[0], Void.TYPE).isSupport) {
                    return;
                }
                if (TextUtils.isEmpty(text)) {
                    rightJsEnabled = false;
                    setRightButtonText("");
                    if (rightButton != null) {
                        rightButton.setVisibility(View.GONE);
                    }
                    if (shouldShowRefreshButton() && refreshButton != null) {
                        refreshButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    rightJsEnabled = true;
                    setRightButtonText(text);
                    if (rightButton != null) {
                        rightButton.setVisibility(View.VISIBLE);
                    }
                    if (refreshButton != null) {
                        refreshButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Black container that takes the page's custom view; it claims all touches its child leaves
     * unhandled, so they do not reach the views underneath.
     */
    public static class FullscreenHolder extends FrameLayout {
        public static PatchRedirect patchRedirect;

        public FullscreenHolder(Context ctx) {
            super(ctx);
            this.setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * enable true gives mask 0 and clears FLAG_FULLSCREEN; enable false gives mask FLAG_FULLSCREEN
     * and sets it. showCustomView therefore passes false to go fullscreen and exitFullscreen
     * passes true to leave it.
     */
    private void setFullscreenFlag(boolean enable) {
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int mask = enable ? 0 : flag;
        getWindow().setFlags(mask, flag);
    }

    /**
     * Adds the page's custom view (for example a video) over the whole window through the decor
     * view, hides the WebView and forces landscape; the callback is kept so exitFullscreen can
     * report the view hidden.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second request is refused at once through its own callback, so only one custom
            // view is ever attached.
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor = (FrameLayout) getWindow().getDecorView();
        this.fullscreenHolder = new FullscreenHolder(this);
        fullscreenHolder.addView(view, fullscreenLayoutParams);
        decor.addView(fullscreenHolder, fullscreenLayoutParams);
        this.customView = view;
        setFullscreenFlag(false);
        this.customViewCallback = callback;
        webView.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Swaps the WebView for the error layout when error is true, and back again when it is false;
     * the tip view is looked up once and then cached.
     */
    private void showErrorLayout(boolean error) {
        if (webView != null) {
            webView.setVisibility(error ? View.GONE : View.VISIBLE);
        }
        if (errorLayout != null) {
            if (error) {
                errorLayout.setVisibility(View.VISIBLE);
                if (errorTipView == null) {
                    errorTipView = errorLayout.findViewById(R.id.empty_view_error_tip_tv);
                }
                networkAvailable = DYNetUtils.isNetworkAvailable();
                if (errorTipView != null) {
                    errorTipView.setText(
                            networkAvailable ? R.string.empty_view_114_tip : R.string.empty_view_network_is_unavailable);
                }
            } else {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands each download URL to any activity that handles ACTION_VIEW; with no such activity the
     * error is only logged.
     */
    public class DYWebViewDownLoadListener implements DownloadListener {
        public static PatchRedirect patchRedirect;

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            if (PatchProxy.proxy(new Object[]{url, userAgent, contentDisposition, mimetype, new Long(contentLength)},
                    this, patchRedirect, false, 231, new Class[]{String.class, String.class, String.class,
                            String.class, Long.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MasterLog.e(logTag, "no activity to view download: " + e.getMessage());
            }
        }
    }

    public class DYWebViewClient extends DYBaseWebViewClient {

        public static PatchRedirect patchRedirect;

        /**
         * Shared failure path for both onReceivedError overloads: shows the error layout and
         * records loadError.
         */
        private void onLoadFailed() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 178, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            showErrorLayout(true);
            loadError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 176,
                    new Class[]{WebView.class, String.class}, Boolean.TYPE);
            if (result.isSupport) {
                return ((Boolean) result.result).booleanValue();
            }
            // These four fixed URLs are treated as redirect targets to get around; navigation is
            // resumed from loadingUrl instead.
            if (url.equals("http://h5.m.taobao.com/channel/act/mobile/standrad.html")
                    || url.equals("https://h5.m.taobao.com/channel/act/mobile/standrad.html")
                    || url.equals("https://www.taobao.com/home/error.php")
                    || url.equals("http://www.taobao.com/home/error.php")) {
                if (loadingUrl == null) {
                    return false;
                }
                String path = Uri.parse(loadingUrl).getPath();
                if (!path.startsWith("/item") && path.startsWith("/i") && path.endsWith(".htm")) {
                    String itemId = path.substring(2, path.length() - 4);
                    if (!TextUtils.isEmpty(itemId)) {
                        AbstractDYWebActivity.this.itemId = itemId;
                        loadingUrl = "https://item.taobao.com/item.htm?id=" + itemId;
                    }
                }
                // Returning true without loading again when loadingUrl already equals the target
                // stops a loop between the two URLs.
                if (loadingUrl.equals(url))
                    return true;
                view.loadUrl(loadingUrl);
                return true;
            }
            // Every other URL is recorded first, so a later redirect target can fall back to it.
            loadingUrl = url;
            // WebviewOverrideUrlUtil gets the first chance to handle the URL; the base client is
            // asked only when it declines.
            boolean override = WebviewOverrideUrlUtil.shouldOverrideUrl(view.getContext(), view, url);
            if (!override) {
                override = super.shouldOverrideUrlLoading(view, url);
            }
            return override;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, patchRedirect, false, 180, new Class[]{
                    WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onPageStarted(view, url, favicon);
            // Records the page for onBackPressed and clears any earlier error display for the new
            // load.
            currentUrl = url;
            showErrorLayout(false);
            loadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 182, new Class[]{WebView.class,
                    String.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onPageFinished(view, url);
            pageFinished = true;
            onPageLoaded();
            // The close button is shown only when the WebView has history to go back through,
            // since with no history the back key already closes the activity.
            if (view.canGoBack()) {
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (PatchProxy.proxy(
                    new Object[]{view, Integer.valueOf(errorCode), description, failingUrl},
                    this,
                    patchRedirect,
                    false,
                    177,
                    new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and above the request-based overload below reports errors instead, so each
            // error is handled by only one of the two overloads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            } else {
                WebLog.logInfo("onReceivedError:loadUrl:" + getLoadUrl() + " failingUrl" + failingUrl + " errorCode:"
                        + errorCode + " msg:" + description);
                onLoadFailed();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (PatchProxy.proxy(new Object[]{view, request, error}, this, patchRedirect, false, 179, new Class[]{
                    WebView.class, WebResourceRequest.class, WebResourceError.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onReceivedError(view, request, error);
            // Below API 23 the legacy overload above handles errors instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            // Only main-frame failures swap in the error layout; a failed image or script leaves
            // the page on screen.
            if (request.isForMainFrame()) {
                WebLog.logInfo("onReceivedError:loadUrl:" + getLoadUrl() + "currentUrl:" + currentUrl + " errorCode:"
                        + error.getErrorCode() + " msg:" + error.getDescription());
                onLoadFailed();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (PatchProxy.proxy(new Object[]{view, handler, error}, this, patchRedirect, false, 181, new Class[]{
                    WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupport) {
                return;
            }

            // SSL errors go to sslErrorDialogHelper, which receives the handler that decides
            // whether the load continues.
            sslErrorDialogHelper.onReceivedSslError(view, handler, error);
        }
    }

    public class DYWebChromeClient extends WebChromeClient {

        public static PatchRedirect patchRedirect;

        @Override
        public boolean onConsoleMessage(ConsoleMessage cs) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{cs}, this, patchRedirect, false, 159,
                    new Class[]{ConsoleMessage.class}, Boolean.TYPE);
            if (result.isSupport) {
                return ((Boolean) result.result).booleanValue();
            }
            // Error, warning and log console messages are written through WebLog together with the
            // load URL and line number; other levels are only passed on.
            if (cs.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                    || cs.messageLevel() == ConsoleMessage.MessageLevel.WARNING
                    || cs.messageLevel() == ConsoleMessage.MessageLevel.LOG) {
                WebLog.logInfo("Console:loadUrl:" + getLoadUrl() + " at line:" + cs.lineNumber() + " msg:"
                        + cs.message());
            }
            return super.onConsoleMessage(cs);
        }

        @Override
        public void onHideCustomView() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 162, new Class[0], Void.TYPE).isSupport) {
                return;
            }
            super.onHideCustomView();
            exitFullscreen();
        }

        /**
         * At 100 the bar is filled and hidden 500 ms later, so the full bar shows briefly; any
         * lower value shows the bar again if it was hidden and updates it.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (PatchProxy.proxy(new Object[]{view, Integer.valueOf(newProgress)}, this, patchRedirect, false, 158,
                    new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            if (isProgressBarEnabled()) {
                final ProgressBar progressBar = webView.getProgressbar();
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.postDelayed(new Runnable() {
                        public static PatchRedirect patchRedirect;

                        public void run() {
                            if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 229, new Class[0],
                                    Void.TYPE).isSupport) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }, 500);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (PatchProxy.proxy(new Object[]{view, title}, this, patchRedirect, false, 160, new Class[]{WebView.class,
                    String.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onReceivedTitle(view, title);
            // The page title replaces the toolbar title only when the subclass opts in, and never
            // in fullscreen mode.
            if (isTitleFromPage()) {
                updateTitleIfNotFullscreen(title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (PatchProxy.proxy(new Object[]{view, callback}, this, patchRedirect, false, 161, new Class[]{View.class,
                    CustomViewCallback.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onShowCustomView(view, callback);
            showCustomView(view, callback);
        }

    }

    /**
     * Client used for the one host chosen in setupWebView. Unlike DYWebViewClient it does not
     * update currentUrl or loadingUrl, and it shows the error layout for every legacy error
     * callback without API or main-frame checks.
     */
    public class CtripWebViewClient extends WebViewClient {

        public static PatchRedirect patchRedirect;

        @Override
        public void onPageFinished(WebView view, String url) {
            if (PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 216, new Class[]{WebView.class,
                    String.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onPageFinished(view, url);
            pageFinished = true;
            onPageLoaded();
            if (view.canGoBack()) {
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (PatchProxy.proxy(new Object[]{view, url, favicon}, this, patchRedirect, false, 214, new Class[]{
                    WebView.class, String.class, Bitmap.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onPageStarted(view, url, favicon);
            showErrorLayout(false);
            loadError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (PatchProxy.proxy(
                    new Object[]{view, Integer.valueOf(errorCode), description, failingUrl},
                    this,
                    patchRedirect,
                    false,
                    213,
                    new Class[]{WebView.class, Integer.TYPE, String.class, String.class}, Void.TYPE).isSupport) {
                return;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            showErrorLayout(true);
            loadError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (PatchProxy.proxy(new Object[]{view, handler, error}, this, patchRedirect, false, 215, new Class[]{
                    WebView.class, SslErrorHandler.class, SslError.class}, Void.TYPE).isSupport) {
                return;
            }

            sslErrorDialogHelper.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, url}, this, patchRedirect, false, 212,
                    new Class[]{WebView.class, String.class}, Boolean.TYPE);
            if (result.isSupport) {
                return ((Boolean) result.result).booleanValue();
            }
            MasterLog.e(logTag, "url: " + url);
            // URLs with this custom scheme are sent out as ACTION_VIEW intents and never loaded in
            // the WebView; when no app can take them a toast is shown and true is still returned.
            if (url.startsWith("ctrip://wireless")) {
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.showToast("未安装携程或版本不支持");
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Must return the URL to open; it is read in readIntentExtras, which runs from onCreate before
     * readUrlFromIntent has filled url, and again in setupWebView.
     */
    public abstract String getLoadUrl();

    public DYWebViewClient createWebViewClient() {
        return new DYWebViewClient();
    }

    public DownloadListener createDownloadListener() {
        return new DYWebViewDownLoadListener();
    }

    public DYWebChromeClient createWebChromeClient() {
        return new DYWebChromeClient();
    }

    public String getTitleFromIntent() {
        return getIntent().getStringExtra("title");
    }

    public void onPreInit() {
    }

    /**
     * Runs from onCreate before the layout is inflated, so fullscreen and reloadOnLogin are final
     * before the toolbar is set up and the views are bound.
     */
    public void readIntentExtras() {
        onPreInit();
        fullscreen = getIntent().getBooleanExtra(fullscreenExtra, false);
        reloadOnLogin = getIntent().getBooleanExtra("reloadOnLogin", false);
        if (isIflParam(getLoadUrl())) {
            fullscreen = true;
        }
    }

    public void readUrlFromIntent() {
        url = getIntent().getStringExtra("url");
    }

    public String getUrl() {
        return url;
    }

    /**
     * In fullscreen mode no toolbar is set up at all, which leaves the toolbar button fields null.
     */
    @Override
    public void setupToolBar(int toolbarLayoutId) {
        if (!fullscreen)
            super.setupToolBar(toolbarLayoutId);
    }

    public void updateTitleIfNotFullscreen(final String text) {
        if (!fullscreen)
            setTitleText(text);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * With localRefresh the page refreshes itself through its own window.setViewRefresh function;
     * otherwise the WebView reloads.
     */
    public void refreshPage() {
        if (localRefresh) {
            webView.loadUrl("javascript:window.setViewRefresh()");
        } else {
            reload();
        }
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Waits 2000 ms before clearing the history, so it applies to the history as it stands then
     * rather than at the moment of the call.
     */
    public void clearHistoryDelayed() {
        webView.postDelayed(new Runnable() {
            public static PatchRedirect patchRedirect;

            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 251, new Class[0],
                        Void.TYPE).isSupport) {
                    webView.clearHistory();
                }
            }
        }, 2000L);
    }

    public boolean shouldShowRefreshButton() {
        return false;
    }

    public boolean shouldShowRightText() {
        return false;
    }

    public boolean shouldShowMoreButton() {
        return false;
    }

    public boolean isTitleFromPage() {
        return false;
    }

    public boolean isProgressBarEnabled() {
        return true;
    }

    public void onRightButtonClick() {
    }

    public void onPageLoaded() {
    }

    public void onLoadingChanged(boolean loading) {
    }

    /**
     * Also reachable from the page, per the field comment; loginListener reads the value when a
     * login arrives.
     */
    public void setReloadOnLogin(boolean reload) {
        reloadOnLogin = reload;
    }

    /**
     * The text change is posted to the UI thread while the listener is attached at once; a null
     * listener keeps the current click handler, which is onClick from bindToolbarViews.
     */
    public void setRightButton(String tips, final View.OnClickListener listener) {
        setRightJsButtonText(tips);
        if (listener != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                public static PatchRedirect patchRedirect;

                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 230, new Class[]{View.class},
                            Void.TYPE).isSupport) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * 动态控制右上角按钮状态
     */
    public void setRightButtonMode(final String type, final View.OnClickListener listener) {
        // Recognises "share", "refresh", "more" and "none"; any other type changes nothing. Runs
        // on the UI thread because callers may come from other threads.
        runOnUiThread(new Runnable() {
            public static PatchRedirect patchRedirect;

            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 235,
                        new Class[0], Void.TYPE).isSupport) {
                    if ("share".equals(type)) {
                        if (rightButton != null) {
                            rightButton.setVisibility(View.GONE);
                        }
                        if (refreshButton != null) {
                            refreshButton.setVisibility(View.GONE);
                        }
                        if (moreButton != null) {
                            moreButton.setVisibility(View.VISIBLE);
                        }
                        // "share" also hides the refresh entry of the more dialog through
                        // hideRefresh, while "more" leaves the bean's defaults.
                        rightItem = new SetRightItemBean();//先初始化，防止空指针
                        rightItem.hideRefresh = true;
                    } else if ("refresh".equals(type)) {
                        if (rightButton != null) {
                            rightButton.setVisibility(View.GONE);
                        }
                        if (moreButton != null) {
                            moreButton.setVisibility(View.GONE);
                        }
                        if (refreshButton != null) {
                            refreshButton.setVisibility(View.VISIBLE);
                        }
                    } else if ("more".equals(type)) {
                        if (rightButton != null) {
                            rightButton.setVisibility(View.GONE);
                        }
                        if (refreshButton != null) {
                            refreshButton.setVisibility(View.GONE);
                        }
                        if (moreButton != null) {
                            moreButton.setVisibility(View.VISIBLE);
                        }
                        rightItem = new SetRightItemBean();//先初始化，防止空指针
                    } else if ("none".equals(type)) {
                        if (rightButton != null) {
                            rightButton.setVisibility(View.GONE);
                        }
                        if (refreshButton != null) {
                            refreshButton.setVisibility(View.GONE);
                        }
                        if (moreButton != null) {
                            moreButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    public void setRightButtonText(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
    }

    public void setActionBarTitle(String title) {
        setTitleText(title);
    }

    /**
     * Order of precedence: a registered backEventListener, then the page's window.setLocalBack
     * when localRefresh is set, then WebView history, then finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (backEventListener != null) {
            backEventListener.onBack();
        } else if (localRefresh) {
            webView.loadUrl("javascript:window.setLocalBack()");
        } else if (webView.canGoBack()) {
            // Example: with itemId "12345" and currentUrl ending in "12345", back finishes at
            // once. Likewise, when currentUrl still equals lastUrl, the previous goBack did not
            // move the page, so the activity finishes instead of trying again.
            boolean itemOpen = !TextUtils.isEmpty(itemId) && currentUrl.endsWith(itemId);
            if (TextUtils.equals(currentUrl, lastUrl) || itemOpen) {
                finish();
            } else {
                // lastUrl is remembered before stepping back, so the next back press can tell
                // whether the step changed the page.
                lastUrl = currentUrl;
                webView.goBack();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_refresh) {
            refreshPage();
        } else if (id == R.id.btn_right) {
            // Routes to the page's JavaScript while a right-button text set through
            // setRightJsButtonText is active, otherwise to the subclass hook.
            if (rightJsEnabled) {
                WebUtils.callJavascript(webView, "appRightButtonClick");
            } else {
                onRightButtonClick();
            }
        } else if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.image_more) {
            showMoreDialog(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView and initialize, so every later check of fullscreen
        // sees its final value.
        readIntentExtras();
        try {
            setContentView(R.layout.activity_web);
        } catch (Exception e) {
            WebLog.logError(e.getMessage());
            // When inflation fails with a message mentioning webview, the user sees a
            // WebView-missing toast; the activity always finishes and initialize is skipped.
            if (e.getMessage() != null && e.getMessage().contains("webview")) {
                ToastUtils.showToast(getString(R.string.h5_webview_missing));
            }
            finish();
            return;
        }
        initialize();
    }

    @Override
    public void onDestroy() {
        // The login listener is removed first so that a late login cannot reload a destroyed
        // WebView.
        UserKit.removeUserStateListener(loginListener);
        try {
            // The views are detached from the layout before the WebView is destroyed; any
            // exception is printed and super.onDestroy still runs.
            if (mainLayout != null) {
                mainLayout.removeAllViews();
            }
            if (webView != null) {
                webView.destroyWebView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull
                    String[] permissions,
            @NonNull
                    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * actionLayout may be absent, for example in fullscreen, and then nothing changes; any
     * exception is only logged.
     */
    public void setTitleBackgroundColor(int color) {
        try {
            if (actionLayout != null) {
                actionLayout.setBackgroundColor(color);
            }
        } catch (Exception e) {
            MasterLog.e("devuser-", "setTitleBgColor parseColor error : " + e.getMessage());
        }
    }

    /**
     * In fullscreen mode nothing is bound and every toolbar button field stays null; otherwise all
     * four buttons send their clicks to onClick.
     */
    @Override
    public void bindToolbarViews() {
        if (fullscreen) {
            return;
        }
        super.bindToolbarViews();
        rightButton = findViewById(R.id.btn_right);
        refreshButton = findViewById(R.id.image_refresh);
        closeButton = findViewById(R.id.btn_close);
        moreButton = findViewById(R.id.image_more);
        grayLayout = findViewById(R.id.gray_layout);
        rightButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Builds a drop-down menu under the more button, hides its entries as rightItem says, and dims
     * the page with grayLayout until the popup is dismissed.
     */
    public void showMoreDialog(View anchor) {
        View popView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.popup_h5_show_more, null);
        if (rightItem != null) {
            if (rightItem.hideShare) {
                popView.findViewById(R.id.share).setVisibility(View.GONE);
                popView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            if (rightItem.hideRefresh) {
                popView.findViewById(R.id.refresh).setVisibility(View.GONE);
                popView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
        }
        final PopupWindow popupWindow = new PopupWindow(popView, FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Both views are measured first so their widths are known before the popup is placed.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The x offset lines up the right edges: anchor 48 px and popup 300 px give an offset of
        // -252; the y offset raises the popup by 6 dp.
        popupWindow.showAsDropDown(anchor, anchor.getMeasuredWidth() - popView.getMeasuredWidth(),
                -DYDensityUtils.dip2px(6.0F));
        grayLayout.setVisibility(View.VISIBLE);
        popView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 225, new Class[]{View.class},
                        Void.TYPE).isSupport) {
                    refreshPage();
                    popupWindow.dismiss();
                }
            }
        });
        // The share entry only closes the popup.
        popView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public static PatchRedirect patchRedirect;

            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 223, new Class[]{View.class},
                        Void.TYPE).isSupport) {
                    popupWindow.dismiss();
                }
            }
        });
        // Dismissing by any route, whether an entry or an outside tap, hides the gray overlay
        // again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public static PatchRedirect patchRedirect;

            public void onDismiss() {
                if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 165, new Class[0], Void.TYPE).isSupport) {
                    grayLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
