/*
 * Plain holder with public mutable fields and no checks. An unset field keeps Java's default of
 * null or zero, except the three timeouts, which start at 15000 ms each.
 */
package com.evmeto.sdk.net;

import com.evmeto.sdk.net.eventlistener.AnalysisListener;

/**
 * Everything NetInitHelper.init sets up the network SDK with. Timeouts are in milliseconds.
 */
public class SdkNetConfigParam {
    public Object businessProvider1;
    public Object businessProvider2;
    public Object businessProvider4;
    public String appName;
    public int sdkChannel;
    public String encryptionConfig;
    public int encryptionEnvMode;
    public String encryptionKey;
    public String encryptionSecret;
    public RuntimeDataProvider runtimeDataProvider;
    public int hostEnvMode;
    public String requestConfig;
    public AnalysisListener analysisListener;
    /**
     * 15000 ms is 15 seconds, the same value ServiceGenerator's fallback client uses.
     */
    public long connectTimeout = 15000;
    public long readTimeout = 15000;
    public long writeTimeout = 15000;
}
