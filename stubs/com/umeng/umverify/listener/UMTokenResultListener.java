// Stand-in for the Umeng one-tap login SDK's UMTokenResultListener (not served).
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
