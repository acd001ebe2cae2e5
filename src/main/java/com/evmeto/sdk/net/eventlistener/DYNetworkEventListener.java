/*
 * OkHttp event listener that stores each call's start time in a map, then on callEnd or callFailed
 * removes it and reports the elapsed milliseconds, with success true or false.
 */
package com.evmeto.sdk.net.eventlistener;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Times each call from start to end and reports it to the AnalysisListener, if one is set.
 */
public class DYNetworkEventListener extends EventListener {
    private final Context context;
    private final Map<Call, Long> startTimes = new ConcurrentHashMap<>();
    private AnalysisListener analysisListener;

    public DYNetworkEventListener(Context context) {
        this.context = context;
    }

    public void setAnalysisListener(AnalysisListener analysisListener) {
        this.analysisListener = analysisListener;
    }

    @Override
    public void callStart(Call call) {
        startTimes.put(call, System.currentTimeMillis());
    }

    @Override
    public void callEnd(Call call) {
        report(call, true);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        report(call, false);
    }

    private void report(Call call, boolean success) {
        // Removing the entry keeps the map from growing, and a second end event for one call finds
        // no start and reports nothing.
        Long start = startTimes.remove(call);
        AnalysisListener listener = analysisListener;
        if (listener != null && start != null) {
            // E.g. a start at 1000 and an end at 1250 report 250 ms.
            listener.onRequestFinished(call.request().url().toString(), System.currentTimeMillis() - start, success);
        }
    }
}
