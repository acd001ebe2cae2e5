/*
 * Single instance, built when the class loads, whose public methods differ only in the kind string
 * they hand to send. send logs the event, packs kind, key, the DotExt map as JSON and the current
 * time in milliseconds into form fields, and posts them through the DotApi interface obtained from
 * ServiceGenerator.
 */
package com.evmeto.sdk.dot2;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Analytics events ("dots"). Each event is written to the log and sent through the app's network
 * layer to the collection path of the backend: its kind (the method called), key, extra fields as
 * JSON and the local time. A failed send is dropped.
 */
public class DYPointManager {
    private static final String TAG = "DYPointManager";
    private static final DYPointManager INSTANCE = new DYPointManager();

    interface DotApi {
        @FormUrlEncoded
        @POST("/v1/dot/report")
        Observable<String> report(@FieldMap Map<String, String> fields);
    }

    public static DYPointManager getInstance() {
        return INSTANCE;
    }

    public void dot(String key) {
        dot(key, null);
    }

    public void dot(String key, DotExt ext) {
        send("dot", key, ext);
    }

    public void dotWithExt(String key, DotExt ext) {
        send("dotWithExt", key, ext);
    }

    public void dotWithExtForce(String key, DotExt ext) {
        send("dotWithExtForce", key, ext);
    }

    public void report(String key, DotExt ext) {
        send("report", key, ext);
    }

    private void send(String kind, String key, DotExt ext) {
        Log.d(TAG, kind + " " + key + (ext == null ? "" : " " + ext));
        Map<String, String> fields = new HashMap<>();
        fields.put("kind", kind);
        fields.put("key", key);
        // A null ext is sent as an empty JSON object.
        fields.put("ext", JSON.toJSONString(ext == null ? Collections.emptyMap() : ext.ext));
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        // An API object is obtained for every event; the response string is ignored in onNext.
        ServiceGenerator.create(DotApi.class).report(fields).subscribe(new APISubscriber<String>() {
            @Override
            public void onNext(String result) {
            }
        });
    }
}
