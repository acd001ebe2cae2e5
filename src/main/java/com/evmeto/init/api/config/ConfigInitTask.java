/*
 * processStage makes two requests built by getApi. checkUpdate returns a name-to-version map for
 * the stage. staticUpdate is then asked only for names whose version differs from the one stored
 * under the name plus "_version". Contents and versions share the DYKV store config_init, which
 * getConfig reads. Failures of either request are only logged and leave the stored configs as they
 * were.
 */
package com.evmeto.init.api.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.init.common.InitLogger;
import com.evmeto.init.common.config.NetConfig;
import com.evmeto.lib.utils.DYKV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Loads the remote configs of one start-up stage: asks the server for the version of each config,
 * fetches those newer than the stored version and stores each with its version.
 */
public class ConfigInitTask {
    public static final String TAG = "ConfigInitTask";
    public static final String KV_NAME = "config_init";
    private static final String VERSION_SUFFIX = "_version";

    private final NetConfig netConfig;
    /**
     * Call timeout in milliseconds for each whole request; the default is ten seconds.
     */
    private long timeoutMillis = 10000;
    private ConfigApi api;

    public ConfigInitTask(NetConfig netConfig) {
        this.netConfig = netConfig;
    }

    public ConfigInitTask setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        // Clearing api makes getApi build a new client with the new timeout on the next request.
        api = null;
        return this;
    }

    /** The stored content of a config, or null before it was first loaded. */
    public static String getConfig(String name) {
        return DYKV.getInstance(KV_NAME).getString(name, null);
    }

    public void processStage(final int stage) {
        final DYKV kv = DYKV.getInstance(KV_NAME);
        getApi().checkUpdate(netConfig.params.checkUpdatePath, stage).subscribe(versions -> {
            List<String> changed = new ArrayList<>();
            for (Map.Entry<String, String> config : versions.entrySet()) {
                // A config counts as changed when the server gives a non-null version unequal to
                // the stored one, so a config never stored always counts. Example: server a=3 and
                // b=2, with stored a_version 3 and no b_version, gives [b].
                if (config.getValue() != null && !config.getValue().equals(kv.getString(config.getKey() + VERSION_SUFFIX, null))) {
                    changed.add(config.getKey());
                }
            }
            // When nothing changed, the second request is not made.
            if (changed.isEmpty()) {
                return;
            }
            getApi().staticUpdate(netConfig.params.staticUpdatePath, TextUtils.join(",", changed)).subscribe(items -> {
                for (Map.Entry<String, JSONObject> item : items.entrySet()) {
                    // A name missing from the reply keeps its old content and version, so it still
                    // differs and is requested again on the next run of the stage.
                    kv.putString(item.getKey(), item.getValue().getString("content"));
                    kv.putString(item.getKey() + VERSION_SUFFIX, item.getValue().getString("version"));
                    InitLogger.print(TAG, "config " + item.getKey() + " updated to " + item.getValue().getString("version"));
                }
            }, e -> InitLogger.print(TAG, "configs " + changed + " failed: " + e.getMessage()));
        }, e -> InitLogger.print(TAG, "stage " + stage + " check failed: " + e.getMessage()));
    }

    private ConfigApi getApi() {
        if (api == null) {
            // Retrofit requires a base url ending in a slash, so one is added when missing: host
            // "h" becomes "h/". The @Url paths are resolved against it.
            String host = netConfig.params.host.endsWith("/") ? netConfig.params.host : netConfig.params.host + "/";
            OkHttpClient client = new OkHttpClient.Builder()
                    .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                    .addInterceptor(netConfig.interceptor)
                    .build();
            api = new Retrofit.Builder().baseUrl(host).client(client)
                    .addCallAdapterFactory(netConfig.callAdapterFactory)
                    .addConverterFactory(netConfig.converterFactory)
                    .build().create(ConfigApi.class);
        }
        return api;
    }

    interface ConfigApi {
        @GET
        Observable<Map<String, String>> checkUpdate(@Url String path, @Query("stage") int stage);

        @GET
        Observable<Map<String, JSONObject>> staticUpdate(@Url String path, @Query("names") String names);
    }
}
