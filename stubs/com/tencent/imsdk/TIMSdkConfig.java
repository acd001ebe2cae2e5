// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): the app id given at init.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
