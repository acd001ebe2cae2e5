/*
 * Helpers for the WebView screens: a host allow-list check backed by a JSON string stored in
 * SpHelper, URL loading with and without a null guard, and a builder that turns a function name
 * and arguments into a guarded JavaScript call. callJavascript quotes String arguments and escapes
 * them through escapeJsString. It runs the script with evaluateJavascript on KitKat and later, and
 * through loadUrl before that. Each public method first calls PatchProxy.proxy and returns early
 * when the result reports isSupport.
 */
package tv.douyu.utils;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.orhanobut.logger.MasterLog;

import java.net.URL;

import tv.douyu.misc.helper.SpHelper;
import tv.douyu.model.bean.DomainWhiteList;

public class WebUtils {
    public static PatchRedirect patchRedirect;
    /**
     * SpHelper key under which the allow-list is stored as JSON, e.g. {"list":["m.host.test"]}.
     */
    public static final String domainListKey = "h5_domain_list";
    /**
     * Starts every script callJavascript builds, so the same string also works as a loadUrl target
     * on the older path.
     */
    public static final String javascriptPrefix = "javascript:";
    public static final String rightButtonClickScript = "javascript:appRightButtonClick()";

    /**
     * 根据配置的域名白名单判断是否包含指定url
     *
     * @param url url
     * @return true:包含
     */
    public static boolean isDomainInWhiteList(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, patchRedirect, true, 259,
                new Class[]{String.class}, boolean.class);
        if (result.isSupport) {
            return (Boolean) result.result;
        }
        // Reads the stored JSON and parses it into DomainWhiteList; a missing object or a missing
        // list falls through to false.
        try {
            String domainListStr = new SpHelper().getString(domainListKey);
            DomainWhiteList domainWhiteList = JSON.parseObject(domainListStr, DomainWhiteList.class);
            if (domainWhiteList != null && domainWhiteList.domainList != null) {
                String host = new URL(url).getHost();
                return domainWhiteList.domainList.contains(host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    public static void loadUrl(WebView webView, String url) {
        if (PatchProxy.proxy(new Object[]{webView, url}, null, patchRedirect, true, 258,
                new Class[]{WebView.class, String.class}, void.class).isSupport) {
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Same as loadUrl but returns quietly when the view is null.
     */
    public static void loadUrlIfViewPresent(WebView webView, String url) {
        if (PatchProxy.proxy(new Object[]{webView, url}, null, patchRedirect, true, 260,
                new Class[]{WebView.class, String.class}, void.class).isSupport) {
            return;
        }
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }

    public static void callJavascript(final WebView webView, String functionName, Object... params) {
        if (PatchProxy.proxy(new Object[]{webView, functionName, params}, null, patchRedirect, true, 261,
                new Class[]{WebView.class, String.class, Object[].class}, void.class).isSupport) {
            return;
        }
        if (webView == null) {
            MasterLog.e("webView is null...");
            return;
        }
        // For functionName "onShare" and params ("a'b", 2) this builds
        // javascript:if(onShare){onShare('a\'b',2);}else{console.log('function onShare not
        // found.')}.
        StringBuilder sb = new StringBuilder();
        sb.append(javascriptPrefix).append("if(").append(functionName).append("){").append(functionName).append("(");
        // A null params array yields a call with no arguments; an empty varargs call also yields
        // "onShare()".
        if (params != null) {
            boolean firstParam = true;
            for (Object param : params) {
                if (!firstParam) {
                    sb.append(",");
                }
                firstParam = false;
                // Only Strings are quoted; other values go through String.valueOf, so a null
                // argument becomes the bare word null and numbers and booleans stay unquoted.
                boolean isString = param instanceof String;
                if (isString) {
                    sb.append("'");
                }
                sb.append(isString ? escapeJsString((String) param) : String.valueOf(param));
                if (isString) {
                    sb.append("'");
                }
            }
        }
        sb.append(");}").append("else{console.log('function ").append(functionName).append(" not found.')}");
        String script = sb.toString();
        // On KitKat and later the script is evaluated directly; older versions fall back to
        // loading it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                public static PatchRedirect patchRedirect;

                @Override
                public void onReceiveValue(String value) {
                    if (PatchProxy.proxy(new Object[]{value}, this, patchRedirect, false, 228,
                            new Class[]{Object.class}, void.class).isSupport) {
                        return;
                    }
                    onResult(value);
                }

                // The evaluation result reaches this hook, which currently does nothing with it.
                public void onResult(String value) {
                    //可在这里接收返回数据
                }
            });
        } else {
            webView.loadUrl(script);
        }

    }

    /**
     * 转义字符串参数中的反斜杠、单引号和换行，避免参数内容改变拼接出的脚本
     */
    private static String escapeJsString(String value) {
        // Backslashes are escaped first; doing it after the quote step would double the backslash
        // just added before each quote, e.g. a'b would become a\\'b and end the JS string early.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


}
