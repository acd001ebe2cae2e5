/*
 * Event-style counterpart of DYBridgeH5Callback: the same empty-id guard, but every send passes
 * type true, so the page sees 'event'. It defines no three-argument onError.
 */
package tv.douyu.lib.ui.webview.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.MasterLog;

public class DYBridgeH5EventCallback extends DYAbstractH5Callback {

    public DYBridgeH5EventCallback(WebView webView, String handlerId) {
        super(webView, handlerId);
    }

    @Override
    public boolean onError(int statusCode, String errMsg) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.d("callback is null,return");
            return false;
        } else {
            // As in the invoke callback, errors carry an empty string as data.
            return sendCallback(true, statusCode, errMsg, "");
        }
    }

    @Override
    public boolean onResult(JSONObject result) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.d("callback is null,return");
            return false;
        } else {
            return sendCallback(true, RESULT_Ok, "", result);
        }
    }

    @Override
    public boolean onResult(JSONObject result, String msg) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.d("callback is null,return");
            return false;
        } else {
            return sendCallback(true, RESULT_Ok, msg, result);
        }
    }

}
