// Part of the stand-in for the app's backend (see BackendServer): its in-memory data.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Everything the stand-in knows, kept in memory while it runs. Routes of every area read and
 * change it; each area adds its own fields here.
 */
public class BackendState {
    /** token -> uid of the signed-in sessions. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    /** Seconds added to the local clock to give the server time. */
    public volatile long clockOffsetSeconds;

    /** Answer of v1/home/getOnlineVersion; details is JSON text of its own. */
    public final JSONObject onlineVersion = new JSONObject();

    /** Resource lists of v1/resource/list by position ("1" is the community banner). */
    public final Map<String, List<JSONObject>> resources = new ConcurrentHashMap<>();

    /** Safe device ids by the client's device id, and the safe key pair of each safe id. */
    public final Map<String, String> safeIdByClientId = new ConcurrentHashMap<>();
    public final Map<String, String[]> safeKeyById = new ConcurrentHashMap<>();

    /** Remote config items: name -> {version, content}. */
    public final Map<String, JSONObject> configs = new ConcurrentHashMap<>();

    public BackendState() {
        JSONObject details = new JSONObject(true);
        details.put("upNewNid", "");
        details.put("homeRankEnable", "1");
        onlineVersion.put("onlineVersion", "1.0.0");
        onlineVersion.put("enable", "1");
        onlineVersion.put("details", details.toJSONString());

        List<JSONObject> banners = new ArrayList<>();
        banners.add(resource("b1", "1", "推荐", "/banner/1.png"));
        resources.put("1", banners);

        JSONObject config = new JSONObject(true);
        config.put("version", "1");
        config.put("content", new JSONObject(new LinkedHashMap<String, Object>()));
        configs.put("common", config);
    }

    public static JSONObject resource(String id, String nid, String title, String imgUrl) {
        JSONObject item = new JSONObject(true);
        item.put("resourceId", id);
        item.put("nid", nid);
        item.put("title", title);
        item.put("subtitle", "");
        item.put("description", "");
        item.put("imgUrl", imgUrl);
        item.put("jumpUrl", "");
        item.put("postType", 0);
        return item;
    }

    public String uidOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Starts a session for uid and returns its token. */
    public String signIn(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    public long serverTimeMillis() {
        return System.currentTimeMillis() + clockOffsetSeconds * 1000L;
    }
}
