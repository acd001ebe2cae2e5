/*
 * Holds the SDK config passed to init; setSdkConfig returns this for chaining, and init fills the
 * config in when it is left null.
 */
package com.dranorex.im.config;

import com.tencent.imsdk.TIMSdkConfig;

/**
 * IM注册配置，init时传入
 */
public class IMKitConfigs {
    private TIMSdkConfig sdkConfig;

    public TIMSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public IMKitConfigs setSdkConfig(TIMSdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        return this;
    }
}
