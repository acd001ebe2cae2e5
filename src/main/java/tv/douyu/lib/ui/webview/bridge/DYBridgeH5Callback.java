/*
 * Reports invoke-style results to the page: every override sends type false, so the page receives
 * 'invoke'. An empty callbackId is logged, and the method returns false without sending anything;
 * otherwise the return value is sendCallback's.
 */
package tv.douyu.lib.ui.webview.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.MasterLog;

public class DYBridgeH5Callback extends DYAbstractH5Callback {
    public DYBridgeH5Callback(WebView webView, String handlerId) {
        super(webView, handlerId);
    }

    @Override
    public boolean onError(int statusCode, String errMsg) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.d("callback is null,return");
            return false;
        } else {
            // A plain error carries "" as data, which arrives in the page as an empty quoted
            // string.
            return sendCallback(false, statusCode, errMsg, "");
        }
    }

    @Override
    public boolean onResult(JSONObject result) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.d("callback is null,return");
            return false;
        } else {
            // Success uses RESULT_Ok with an empty message, and the JSONObject becomes the data
            // argument.
            return sendCallback(false, RESULT_Ok, "", result);
        }
    }

    @Override
    public boolean onError(int statusCode, String errMsg, JSONObject result) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.d("callback is null,return");
            return false;
        } else {
            // Like the two-argument error, but the page also receives the result object alongside
            // the error code.
            return sendCallback(false, statusCode, errMsg, result);
        }
    }

    @Override
    public boolean onResult(JSONObject result, String msg) {
        if (TextUtils.isEmpty(callbackId)) {
            MasterLog.d("callback is null,return");
            return false;
        } else {
            return sendCallback(false, RESULT_Ok, msg, result);
        }
    }


}
