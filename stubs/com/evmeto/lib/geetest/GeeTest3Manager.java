// Stand-in for the GeeTest v3 captcha (com.evmeto.lib.geetest): there is no captcha service in
// this build, so a started check passes at once and hands back the app's own challenge params as
// the result; challenge data that is not a JSON object fails the check.
package com.evmeto.lib.geetest;

import android.content.Context;

import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GeeTest3Manager {
    private GeeTest3Delegate delegate;

    public GeeTest3Manager(Context context) {
    }

    public void setDelegate(GeeTest3Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts the check with the server's challenge data (a JSON object).
     */
    public void startCustomFlow(String codeData) {
        if (delegate == null) {
            return;
        }
        JSONObject params;
        try {
            params = new JSONObject(codeData == null ? "" : codeData);
        } catch (JSONException e) {
            delegate.onFailed(false);
            return;
        }
        delegate.onSuccess(new GeeTest3SecondValidateBean(params.optString("challenge", null),
                params.optString("validate", null), params.optString("seccode", null)));
    }

    public interface GeeTest3Delegate {
        void onSuccess(GeeTest3SecondValidateBean bean);

        void onFailed(boolean isPhoneNum);

        void onCancel();
    }
}
