/*
 * costMillis is wall-clock milliseconds measured from the call's start.
 */
package com.evmeto.sdk.net.eventlistener;

/**
 * Told of each finished request: its URL, how long it took and whether it got a response.
 */
public interface AnalysisListener {
    void onRequestFinished(String url, long costMillis, boolean success);
}
