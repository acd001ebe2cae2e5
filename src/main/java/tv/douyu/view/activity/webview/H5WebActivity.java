/*
 * Generic H5 browser screen built on AbstractDYWebActivity. The static starters pack options into
 * Intent extras: most end in startWebViewInternal, and map input goes through buildIntentFromMap
 * and startIntent. onPreInit reads the extras back into fields that the base class queries through
 * the overridden hooks. The title is refreshed from the page once H5WebChromeClient sees progress
 * 100, and a share button is injected into the action bar when right-button mode "share" is set.
 * Each method calls PatchProxy.proxy first and runs its own body only when the result's isSupport
 * is false.
 */
package tv.douyu.view.activity.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYStrUtils;
import com.evmeto.module.h5.R;
import com.evmeto.tribe.lib.util.SoftHideKeyBoardUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;
import java.util.Set;

/**
 * 通用浏览器，基于{@link AbstractDYWebActivity}需要统一浏览器标题的使用此类
 */
public class H5WebActivity extends AbstractDYWebActivity {
    public static PatchRedirect patchRedirect121;

    /**
     * 标题颜色
     */
    public int titleColor;
    /**
     * webview加载的url
     */
    public String pageUrl;
    /**
     * 是否显示分享按钮
     */
    public boolean supportShare;

    /**
     * Read from the supportRefresh extra in onPreInit and reported by shouldShowRefreshButton;
     * none of the starters here set that extra, so only a map passed to startWebViewFromMap can
     * turn it on.
     */
    public boolean supportRefresh;

    /**
     * 分享按钮
     */
    public ImageView shareButton;
    /**
     * 是否沿用h5标题
     */
    public boolean autoTitle;

    /**
     * Uses the app_config_name string as the title, with auto title on and title colour -1, which
     * means no custom colour.
     */
    public static void startWebView(Context context, String url) {
        if (!PatchProxy.proxy(new Object[]{context, url}, null, patchRedirect121, true, 187, new Class[]{Context.class, String.class}, Void.TYPE).isSupport) {
            startWebViewWithOptions(context, context.getString(R.string.app_config_name), url, true, -1, true);
        }
    }

    /**
     * Like startWebViewWithTitle, but the caller chooses whether the page title replaces the given
     * one.
     */
    public static void startWebViewAutoTitle(Context context, String title, String url, boolean autoTitle) {
        if (!PatchProxy.proxy(new Object[]{context, title, url, new Byte(autoTitle ? (byte) 1 : (byte) 0)}, null, patchRedirect121, true, 189, new Class[]{Context.class, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            startWebViewWithOptions(context, title, url, autoTitle, -1, true);
        }
    }

    public static void startWebViewWithAutoTitle(Context context, String url, boolean autoTitle) {
        if (!PatchProxy.proxy(new Object[]{context, url, new Byte(autoTitle ? (byte) 1 : (byte) 0)}, null, patchRedirect121, true, 190, new Class[]{Context.class, String.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            startWebViewWithOptions(context, context.getString(R.string.app_config_name), url, autoTitle, -1, true);
        }
    }

    /**
     * The only colour-setting starter that keeps the app name as title; titleColor is passed
     * through unchanged.
     */
    public static void startWebViewWithAutoTitleAndColor(Context context, String url, boolean autoTitle, int titleColor) {
        if (!PatchProxy.proxy(new Object[]{context, url, new Byte(autoTitle ? (byte) 1 : (byte) 0), new Integer(titleColor)}, null, patchRedirect121, true, 193, new Class[]{Context.class, String.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            startWebViewWithOptions(context, context.getString(R.string.app_config_name), url, autoTitle, titleColor, true);
        }
    }

    /**
     * The only starter that sets isSupportShare, which shouldShowMoreButton later reports; it also
     * sends true for goback, jump_activity and reloadOnLogin.
     */
    public static void startWebViewWithShare(Context context, String title, String url, boolean autoTitle, boolean supportShare) {
        if (!PatchProxy.proxy(new Object[]{context, title, url, new Byte(autoTitle ? (byte) 1 : (byte) 0), new Byte(supportShare ? (byte) 1 : (byte) 0)}, null, patchRedirect121, true, 191, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupport) {
            startWebViewInternal(context, title, url, autoTitle, -1, true, true, true, supportShare);
        }
    }

    public static void startWebViewWithTitle(Context context, String title, String url) {
        if (!PatchProxy.proxy(new Object[]{context, title, url}, null, patchRedirect121, true, 188, new Class[]{Context.class, String.class, String.class}, Void.TYPE).isSupport) {
            startWebViewWithOptions(context, title, url, true, -1, true);
        }
    }

    public static void startWebViewWithTitleColor(Context context, String title, String url, int titleColor) {
        if (!PatchProxy.proxy(new Object[]{context, title, url, new Integer(titleColor)}, null, patchRedirect121, true, 192, new Class[]{Context.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupport) {
            startWebViewWithOptions(context, title, url, true, titleColor, true);
        }
    }

    /**
     * autoUpdateTitle is forwarded as the goBack argument and so ends up in the "goback" extra.
     */
    public static void startWebViewWithOptions(Context context, String title, String url, boolean autoTitle, int titleColor, boolean autoUpdateTitle) {
        if (!PatchProxy.proxy(new Object[]{context, title, url, new Byte(autoTitle ? (byte) 1 : (byte) 0), new Integer(titleColor), new Byte(autoUpdateTitle ? (byte) 1 : (byte) 0)}, null, patchRedirect121, true, 194, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupport) {
            startWebViewWithJump(context, title, url, autoTitle, titleColor, autoUpdateTitle, true);
        }
    }

    /**
     * Static wrapper so the inner chrome client can reach the private updateTitle.
     */
    public static void applyTitle(H5WebActivity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, null, patchRedirect121, true, 205, new Class[]{H5WebActivity.class}, Void.TYPE).isSupport) {
            activity.updateTitle();
        }
    }

    /**
     * Sends true for jump_activity and reloadOnLogin and false for isSupportShare whatever
     * jumpActivity holds; goBack is passed through.
     */
    public static void startWebViewWithJump(Context context, String title, String url, boolean autoTitle, int titleColor, boolean goBack, boolean jumpActivity) {
        if (!PatchProxy.proxy(new Object[]{context, title, url, new Byte(autoTitle ? (byte) 1 : (byte) 0), new Integer(titleColor), new Byte(goBack ? (byte) 1 : (byte) 0), new Byte(jumpActivity ? (byte) 1 : (byte) 0)}, null, patchRedirect121, true, 195, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupport) {
            startWebViewInternal(context, title, url, autoTitle, titleColor, goBack, true, true, false);
        }
    }

    /**
     * Of the extras written here, onPreInit reads back only url, title_color, auto_title and
     * isSupportShare.
     */
    public static void startWebViewInternal(Context context, String title, String url, boolean autoTitle, int titleColor, boolean goBack, boolean jumpActivity, boolean reloadOnLogin, boolean isSupportShare) {
        if (!PatchProxy.proxy(new Object[]{context, title, url, new Byte(autoTitle ? (byte) 1 : (byte) 0), new Integer(titleColor), new Byte(goBack ? (byte) 1 : (byte) 0), new Byte(jumpActivity ? (byte) 1 : (byte) 0), new Byte(reloadOnLogin ? (byte) 1 : (byte) 0), new Byte(isSupportShare ? (byte) 1 : (byte) 0)}, null, patchRedirect121, true, 196, new Class[]{Context.class, String.class, String.class, Boolean.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupport) {
            Intent intent = new Intent(context, H5WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("title_color", titleColor);
            intent.putExtra("auto_title", autoTitle);
            intent.putExtra("goback", goBack);
            intent.putExtra("jump_activity", jumpActivity);
            intent.putExtra("reloadOnLogin", reloadOnLogin);
            intent.putExtra("isSupportShare", isSupportShare);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs to
            // start an activity; setFlags replaces any flags already set.
            if (!(context instanceof Activity)) {
                intent.setFlags(268435456);
            }
            // With no context given, the activity is started from the application context kept in
            // DYEnvConfig.
            if (context == null) {
                DYEnvConfig.appContext.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Copies map entries into extras under their own keys, so callers must use the extra names
     * this class reads, such as "url" and "title".
     */
    public static Intent buildIntentFromMap(Context context, Map params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, params}, null, patchRedirect121, true, 198, new Class[]{Context.class, Map.class}, Intent.class);
        if (proxy.isSupport) {
            return (Intent) proxy.result;
        }
        Intent intent = new Intent(context, H5WebActivity.class);
        try {
            // Keys are cast to String; a non-String key throws, the catch below ends the copy, and
            // the entries already copied stay on the returned intent. A null map is caught the
            // same way and gives an intent with no extras.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                // Only Integer, Boolean, Double, Float and String values are copied; others, such
                // as a Long 5L or null, are skipped without error.
                if (value instanceof Integer) {
                    intent.putExtra(key, ((Integer) value).intValue());
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Double) {
                    intent.putExtra(key, ((Double) value).doubleValue());
                } else if (value instanceof Float) {
                    intent.putExtra(key, ((Float) value).floatValue());
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Starts a prepared intent with the same new-task flag and application-context fallback as
     * startWebViewInternal.
     */
    public static void startIntent(Context context, Intent intent) {
        if (!PatchProxy.proxy(new Object[]{context, intent}, null, patchRedirect121, true, 199, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupport) {
            if (!(context instanceof Activity)) {
                intent.setFlags(268435456);
            }
            if (context == null) {
                DYEnvConfig.appContext.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing unless the map is non-null, non-empty and has a "url" key.
     */
    public static void startWebViewFromMap(Context context, Map params) {
        if (!PatchProxy.proxy(new Object[]{context, params}, null, patchRedirect121, true, 197, new Class[]{Context.class, Map.class}, Void.TYPE).isSupport) {
            if (params != null && !params.isEmpty() && params.containsKey("url")) {
                Intent intent = buildIntentFromMap(context, params);
                // A missing or empty title forces auto_title to true, overriding any auto_title
                // from the map, e.g. {url: "...", title: ""} opens with the page's own title.
                if (!intent.hasExtra("title") || DYStrUtils.isEmpty(intent.getStringExtra("title"))) {
                    intent.putExtra("auto_title", true);
                }
                startIntent(context, intent);
            }
        }
    }

    /**
     * 0 and 1 are ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE and SCREEN_ORIENTATION_PORTRAIT; a
     * missing isLandscape extra gives portrait.
     */
    public void setOrientationFromIntent() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect121, false, 184, new Class[0], Void.TYPE).isSupport) {
            Intent intent = getIntent();
            if (intent.getBooleanExtra("isLandscape", false)) {
                setRequestedOrientation(0);
            } else {
                setRequestedOrientation(1);
            }
        }
    }

    /**
     * The base class's more button follows the isSupportShare extra.
     */
    @Override
    public boolean shouldShowMoreButton() {
        return this.supportShare;
    }

    @Override
    public boolean shouldShowRefreshButton() {
        return this.supportRefresh;
    }

    @Override
    public boolean isProgressBarEnabled() {
        return false;
    }

    @Override
    public boolean isLightThemeEnabled() {
        return true;
    }

    @Override
    public AbstractDYWebActivity.DYWebChromeClient createWebChromeClient() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect121, false, 200, new Class[0], AbstractDYWebActivity.DYWebChromeClient.class);
        if (proxy.isSupport) {
            return (AbstractDYWebActivity.DYWebChromeClient) proxy.result;
        }
        // Supplies the chrome client that refreshes the title when loading completes.
        return new H5WebChromeClient();
    }

    /**
     * Empty hook run by H5WebChromeClient right after the title update at progress 100.
     */
    public void onPageLoaded2() {
    }

    @Override
    public String getLoadUrl() {
        // The URL read from the "url" extra in onPreInit.
        return this.pageUrl;
    }

    @Override
    public void onPreInit() {
        // Defaults when extras are missing: auto title off, title colour -1, share and refresh
        // off, URL null.
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect121, false, 185, new Class[0], Void.TYPE).isSupport) {
            super.onPreInit();
            this.autoTitle = getIntent().getBooleanExtra("auto_title", false);
            this.titleColor = getIntent().getIntExtra("title_color", -1);
            this.pageUrl = getIntent().getStringExtra("url");
            this.supportShare = getIntent().getBooleanExtra("isSupportShare", false);
            this.supportRefresh = getIntent().getBooleanExtra("supportRefresh", false);
        }
    }

    @Override
    public void readUrlFromIntent() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect121, false, 186, new Class[0], Void.TYPE).isSupport) {
            // No work beyond the base class; pageUrl itself is filled in onPreInit.
            super.readUrlFromIntent();
        }
    }

    @Override
    public void setRightButtonMode(final String mode, final View.OnClickListener listener) {
        if (!PatchProxy.proxy(new Object[]{mode, listener}, this, patchRedirect121, false, 202, new Class[]{String.class, View.OnClickListener.class}, Void.TYPE).isSupport) {
            super.setRightButtonMode(mode, listener);
            runOnUiThread(new Runnable() {
                public static PatchRedirect patchRedirect;

                @Override
                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 174, new Class[0], Void.TYPE).isSupport) {
                        // Only mode "share" swaps the more button for the share button; other
                        // modes get only the base handling.
                        if (TextUtils.equals("share", mode)) {
                            if (H5WebActivity.this.moreButton != null) {
                                // 8 is View.GONE, so the more button also stops taking layout
                                // space.
                                H5WebActivity.this.moreButton.setVisibility(8);
                            }
                            H5WebActivity.this.addShareButton(listener);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect121, false, 204, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwards results to the share library so share flows it started can finish.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        if (!PatchProxy.proxy(new Object[]{saveInstanceState}, this, patchRedirect121, false, 183, new Class[]{Bundle.class}, Void.TYPE).isSupport) {
            // Orientation is requested before super.onCreate builds the layout.
            setOrientationFromIntent();
            super.onCreate(saveInstanceState);
            // -1 is the value the starters and onPreInit use for no custom colour, so the default
            // title background is kept.
            if (this.titleColor != -1) {
                setTitleBackgroundColor(this.titleColor);
            }
            SoftHideKeyBoardUtil.attach(this);
        }
    }

    @Override
    public boolean isTitleFromPage() {
        // Tells the base class whether the page may supply the title, following the auto_title
        // extra.
        return this.autoTitle;
    }

    private void updateTitle() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect121, false, 201, new Class[0], Void.TYPE).isSupport) {
            // With auto title off this does nothing, so the title from the intent stays as set.
            if (this.autoTitle) {
                // A null WebView or an empty page title falls back to the title from the intent,
                // e.g. a page without a title element keeps the caller's title.
                if (this.webView != null && !TextUtils.isEmpty(this.webView.getTitle())) {
                    setTitleText(this.webView.getTitle());
                } else {
                    setTitleText(getTitleFromIntent());
                }
            }
        }
    }

    /**
     * Creates the share button once and reuses it later.
     */
    public void addShareButton(View.OnClickListener listener) {
        if (!PatchProxy.proxy(new Object[]{listener}, this, patchRedirect121, false, 203, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupport) {
            // Repeated share-mode calls only rebind the listener, so no duplicate views are added.
            if (this.shareButton != null) {
                this.shareButton.setOnClickListener(listener);
                return;
            }
            this.shareButton = new ImageView(this);
            this.shareButton.setImageResource(R.drawable.icon_share);
            // -2 is WRAP_CONTENT, and rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL;
            // the 23dp right margin is converted to pixels.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.alignWithParent = true;
            lp.addRule(11);
            lp.addRule(15);
            lp.rightMargin = DYDensityUtils.dip2px(23.0f);
            this.shareButton.setOnClickListener(listener);
            // The button is attached only when the action layout's first child is a
            // RelativeLayout; otherwise it is kept in shareButton but not added, and later calls
            // just rebind its listener.
            if (this.actionLayout.getChildAt(0) instanceof RelativeLayout) {
                ((RelativeLayout) this.actionLayout.getChildAt(0)).addView(this.shareButton, lp);
            }
        }
    }

    /**
     * 页面加载完成时更新标题
     */
    public class H5WebChromeClient extends AbstractDYWebActivity.DYWebChromeClient {
        public static PatchRedirect patchRedirect;

        /**
         * Private, so instances come from the outer class, through createWebChromeClient.
         */
        private H5WebChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The base handling always runs first; the title update and onPageLoaded2 need both
            // progress 100 and a non-null toolbar, so neither runs while the toolbar is null.
            if (!PatchProxy.proxy(new Object[]{view, new Integer(newProgress)}, this, patchRedirect, false, 153, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupport) {
                super.onProgressChanged(view, newProgress);
                if (H5WebActivity.this.toolbar != null) {
                    if (newProgress == 100) {
                        H5WebActivity.applyTitle(H5WebActivity.this);
                        H5WebActivity.this.onPageLoaded2();
                    }
                }
            }
        }
    }
}
