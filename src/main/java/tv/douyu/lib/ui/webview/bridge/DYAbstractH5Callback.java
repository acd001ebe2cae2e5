/*
 * Sends results back to a web page by building a `DYBridge.__callback(id, kind, status, msg,
 * data)` script on a computation thread and evaluating it in the WebView on the main thread. The
 * WebView is held weakly, so a pending callback does not keep it alive. sendCallback returns false
 * only when the view is already gone at call time, and true once the work is scheduled, even if
 * the view later disappears. Subclasses choose whether the page sees 'event' or 'invoke'.
 */
package tv.douyu.lib.ui.webview.bridge;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.evmeto.bridge.DYBridgeCallback;
import com.evmeto.lib.base.DYEnvConfig;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class DYAbstractH5Callback extends DYBridgeCallback {

    /**
     * Handler id from the page, echoed as the first script argument after quoting by toJsString.
     */
    public String callbackId;

    public WeakReference<WebView> webViewRef;

    public DYAbstractH5Callback(WebView webView, String handlerId) {
        this.callbackId = handlerId;
        this.webViewRef = new WeakReference<>(webView);
    }

    /**
     * @param type true -> event   false -> invoke
     * @param statusCode 状态码
     * @param msg  错误信息
     * @param data 正常返回 为json   其它为String
     */
    public boolean sendCallback(final boolean type, int statusCode, final String msg, final Object data) {
        // This covers a view collected before scheduling; the check inside the subscriber covers
        // one collected while the script is being built.
        if (webViewRef.get() == null) {
            return false;
        }

        // The string is built off the main thread, then observeOn moves evaluation to the main
        // thread, where WebView calls must run.
        Observable.just(data)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object payload) {
                        StringBuilder builder = new StringBuilder();

                        builder.append("javascript:");
                        builder.append("DYBridge.__callback(").append(toJsString(callbackId));
                        builder.append(",").append("'").append(type ? "event" : "invoke").append("'");
                        builder.append(",").append(statusCode);
                        builder.append(",").append(toJsString(msg));
                        //输出data
                        builder.append(",");
                        // Strings are quoted as JS literals, Serializable objects are written as
                        // JSON, and anything else uses its toString; a null payload matches
                        // neither check and is written as the bare literal null.
                        if (payload instanceof String) {
                            builder.append(toJsString(payload));
                        } else if (payload instanceof Serializable) {
                            builder.append(JSON.toJSONString(payload));
                        } else {
                            builder.append(payload);
                        }
                        builder.append(");");
                        return builder.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String script) {
                        WebView view = webViewRef.get();
                        if (view != null) {
                            // The value returned by the script goes to an empty receive, so it is
                            // ignored.
                            view.evaluateJavascript(script, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String result) {
                                    receive(result);
                                }

                                public void receive(String result) {
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only printed in debug builds, and the caller has already
                        // been told true.
                        if (DYEnvConfig.isDebug) throwable.printStackTrace();
                    }
                });

        return true;
    }

    /**
     * fastjson turns the value into a quoted, escaped JSON string, so null becomes "null". U+2028
     * and U+2029 are legal inside JSON strings but end lines in older JavaScript, so they are
     * escaped again to keep the script valid.
     */
    private static String toJsString(Object value) {
        return JSON.toJSONString(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

}
