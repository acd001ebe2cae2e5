// Stand-in for the Umeng one-tap login SDK's UMPreLoginResultListener (not served).
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
