// Part of the stand-in for the app's backend (see BackendServer): the paths the app calls while it starts.
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Server time, online version, resource (banner) lists, device-id check and remote config.
 */
public final class StartupRoutes {
    /** Template of the safe key: every S stands for the safe device id. */
    static final String SAFE_KEY_VERSION = "v1-S";

    private static final AtomicLong deviceSeq = new AtomicLong();

    private StartupRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        // Server time in whole seconds, as text.
        server.route("GET", "v2/tool/timeStamp", call -> {
            call.intParam("retryTimes", 0);
            return String.valueOf(state.serverTimeMillis() / 1000L);
        });

        server.route("GET", "v1/home/getOnlineVersion", call -> state.onlineVersion);

        server.route("GET", "v1/resource/list", call -> state.resources);

        // Hands out the safe device id for the client's ids: the one issued before for the
        // same cdid, a known safe sdid as it is, or a new one.
        server.route("POST", "v1/df/check", call -> {
            JSONObject body = call.jsonBody();
            String cdid = body.getString("cdid");
            String sdid = body.getString("sdid");
            if (isEmpty(cdid) && isEmpty(sdid)) {
                throw new ApiException(ApiException.BAD_PARAM, "missing device id");
            }
            String safeId;
            if (!isEmpty(sdid) && state.safeKeyById.containsKey(sdid)) {
                safeId = sdid;
            } else {
                String clientId = isEmpty(cdid) ? sdid : cdid;
                safeId = state.safeIdByClientId.computeIfAbsent(clientId,
                        id -> md5(id + "#" + deviceSeq.incrementAndGet()) + "as01");
            }
            String[] key = state.safeKeyById.computeIfAbsent(safeId,
                    id -> new String[]{md5(SAFE_KEY_VERSION.replace("S", id)), SAFE_KEY_VERSION});
            JSONObject result = new JSONObject(true);
            result.put("safeDeviceId", safeId);
            result.put("safeKey", key[0]);
            result.put("safeKeyVersion", key[1]);
            return result;
        });

        // The latest release the server holds; an update is needed when it is newer than the client's.
        server.route("GET", "v1/version/checkUpdate", call -> {
            JSONObject result = new JSONObject(true);
            result.putAll(state.latestRelease);
            boolean newer = state.latestRelease.getIntValue("versionCode") > call.intParam("versionCode", 0);
            result.put("needUpdate", newer ? "1" : "0");
            return result;
        });

        // The hot patch for the asking app version and user: none is served.
        server.route("GET", "v1/venus/android/patch", call -> {
            state.patchRequests.add(call.params);
            return null;
        });

        // An invite code the server holds is valid; any other is refused.
        server.route("GET", "v1/inviteCode/verify", call -> {
            if (!state.inviteCodes.contains(call.require("code"))) {
                throw new ApiException(ApiException.BAD_PARAM, "invalid invite code");
            }
            return "valid";
        });

        server.route("POST", "v1/abt/confirm", call -> {
            state.abtConfirms.add(call.params);
            return "confirmed";
        });

        // Versions of all config items: {name: version}.
        server.any("v1/venus/config/checkUpdate", call -> {
            Map<String, String> versions = new LinkedHashMap<>();
            for (Map.Entry<String, JSONObject> e : state.configs.entrySet()) {
                versions.put(e.getKey(), e.getValue().getString("version"));
            }
            return versions;
        });

        // The config items named in names (comma separated), or all: {name: {version, content}}.
        server.any("v1/venus/config/static/update", call -> {
            String names = call.param("names");
            Map<String, JSONObject> items = new LinkedHashMap<>();
            if (isEmpty(names)) {
                items.putAll(state.configs);
            } else {
                for (String name : names.split(",")) {
                    JSONObject item = state.configs.get(name.trim());
                    if (item == null) {
                        throw new ApiException(ApiException.NOT_FOUND, "unknown config " + name.trim());
                    }
                    items.put(name.trim(), item);
                }
            }
            return items;
        });
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
