// Stand-in for the GeeTest v3 captcha (com.evmeto.lib.geetest): there is no captcha service in
// this build, so a started check never passes; the delegate is told it failed.
package com.evmeto.lib.geetest;

import android.content.Context;

import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;

public class GeeTest3Manager {
    private GeeTest3Delegate delegate;

    public GeeTest3Manager(Context context) {
    }

    public void setDelegate(GeeTest3Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts the check with the server's challenge data.
     */
    public void startCustomFlow(String codeData) {
        if (delegate != null) {
            delegate.onFailed(false);
        }
    }

    public interface GeeTest3Delegate {
        void onSuccess(GeeTest3SecondValidateBean bean);

        void onFailed(boolean isPhoneNum);

        void onCancel();
    }
}
