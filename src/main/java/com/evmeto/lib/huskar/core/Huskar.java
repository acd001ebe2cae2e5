/*
 * Each init starts one background thread. The thread builds the request url, fetches the answer
 * synchronously with OkHttp and reads it with fastjson. The callback lives in a static field that
 * this thread reads, so every report arrives on it rather than on the caller's thread. An answer
 * without data.name counts as a successful fetch with no patch, and any exception counts as a
 * failed fetch.
 */
package com.evmeto.lib.huskar.core;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.sdk.net.DYHostAPI;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hot-patch runtime. init asks the patch server (Config's host and path; the backend when one is
 * set) for a patch for this app version and user, off the main thread, and reports the answer to
 * the callback. This build has no patch loader: a served patch is reported fetched but not
 * applied, so every {@link PatchProxy#proxy} call runs the method's own body.
 */
public class Huskar {
    private static PatchLoadCallback callback;

    public static void init(final Application application, PatchLoadCallback patchLoadCallback) {
        callback = patchLoadCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchPatch(application);
            }
        }, "huskar").start();
    }

    private static void fetchPatch(Application application) {
        String base = DYHostAPI.backendUrl != null ? DYHostAPI.backendUrl : "https://" + Config.BASE_UPLOAD_LOG_LIVE;
        HttpUrl.Builder url = HttpUrl.parse(base).newBuilder();
        // Segments are added in list order, each as one encoded path segment; packageName and uid
        // then go into the query.
        for (String segment : Config.uri) {
            url.addPathSegment(segment);
        }
        url.addQueryParameter("packageName", application.getPackageName());
        url.addQueryParameter("uid", callback.getUid());
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url.build()).build()).execute()) {
            JSONObject body = JSON.parseObject(response.body().string());
            JSONObject data = body == null ? null : body.getJSONObject("data");
            // A null body, a missing data object and an empty name all count as a successful fetch
            // with no patch.
            if (data == null || TextUtils.isEmpty(data.getString("name"))) {
                callback.logNotify("no patch for " + application.getPackageName(), "Huskar.fetchPatch");
                callback.onPatchFetched(true, false, null);
                return;
            }
            // Only the name is read, so localPath stays null. The fetch is reported first, then a
            // log line, then the failed apply.
            Patch patch = new Patch();
            patch.name = data.getString("name");
            callback.onPatchFetched(true, true, patch);
            callback.logNotify("patch " + patch.name + " not loaded: no patch loader in this build", "Huskar.fetchPatch");
            callback.onPatchApplied(false, patch);
        } catch (Exception e) {
            callback.exceptionNotify(e, "Huskar.fetchPatch");
            callback.onPatchFetched(false, false, null);
        }
    }
}
