// Part of the stand-in for the app's backend (see BackendServer): its in-memory data.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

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

    /** The latest app release (UpdateBean fields); versionCode 1 is the version the app is built as. */
    public final JSONObject latestRelease = new JSONObject();

    /** Remote config items: name -> {version, content}. */
    public final Map<String, JSONObject> configs = new ConcurrentHashMap<>();

    /** Next sequence number: ids of contents, cloths and danmus, and the order of feeds. */
    public final AtomicLong sequence = new AtomicLong(1000);

    /** Users by uid (UserInfo fields, plus avatarStatus and nicknameTimes), and uid by phone. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    public final Map<String, String> uidByPhone = new ConcurrentHashMap<>();
    /** Sign-in captchas issued by phone, and phone-change captchas by "mode:phone". */
    public final Map<String, String> captchaByPhone = new ConcurrentHashMap<>();
    public final Map<String, String> phoneCaptchas = new ConcurrentHashMap<>();
    /** refreshToken -> {uid, accessToken}. */
    public final Map<String, String[]> refreshTokens = new ConcurrentHashMap<>();

    /** Cloth presses by id (ClothPressBean fields; owner is the uid) and cloths by id. */
    public final Map<Integer, JSONObject> clothPresses = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<Long, JSONObject> cloths = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Danmus left on cloth presses: clothPressId, fromUid, uid, content, hot, timestamp, seqId. */
    public final List<JSONObject> danmus = Collections.synchronizedList(new ArrayList<>());
    /** Dress-up config of the cloth press page (DressUpConfig) and its version list. */
    public final JSONObject dressUpConfig = new JSONObject(true);
    public final Map<String, String> shortUrls = new ConcurrentHashMap<>();

    /** Content categories {id, name} and hot search words. */
    public final List<JSONObject> categories = new ArrayList<>();
    public final List<JSONObject> hotWords = new ArrayList<>();
    /** Published contents by contentId, DetailInfoBean-shaped; ownerInfo.uid names the author. */
    public final Map<String, JSONObject> contents = Collections.synchronizedMap(new LinkedHashMap<>());
    /** contentId -> (uid -> up/down status "1"/"2"). */
    public final Map<String, Map<String, String>> upDowns = new ConcurrentHashMap<>();
    /** uid -> (contentId -> sequence of the like), newest last. */
    public final Map<String, Map<String, Long>> likes = new ConcurrentHashMap<>();
    /** uid -> contentIds kept as favorites. */
    public final Map<String, Set<String>> favorites = new ConcurrentHashMap<>();
    /** uid -> uids that user follows. */
    public final Map<String, Set<String>> following = new ConcurrentHashMap<>();
    /** uid -> authors and contents that user blacklisted; authors cleaned from the follow feed. */
    public final Map<String, Set<String>> blackUsers = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> blackContents = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> followFeedCleaned = new ConcurrentHashMap<>();
    /** uid -> highest sequence of the follow feed that user has loaded. */
    public final Map<String, Long> followFeedSeen = new ConcurrentHashMap<>();

    /** uid -> UserExtBean fields. */
    public final Map<String, JSONObject> userExt = new ConcurrentHashMap<>();
    /** Medals (MedalBean) by taskId. */
    public final Map<String, JSONObject> medals = new ConcurrentHashMap<>();
    /** Reports and feedback received, as sent. */
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> feedbacks = Collections.synchronizedList(new ArrayList<>());
    /** Analytics events (dots) received: kind, key, ext (object), time, uid (null when signed out). */
    public final List<JSONObject> dots = Collections.synchronizedList(new ArrayList<>());

    /** uid -> message counts (MessageBean keys). */
    public final Map<String, JSONObject> messageCounts = new ConcurrentHashMap<>();
    /** Push tokens by uid (or device id when signed out), and the push tags. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    public volatile String pushTags = "all";

    /** Hot-patch requests received (their query); no patch is served. */
    public final List<Map<String, String>> patchRequests = Collections.synchronizedList(new ArrayList<>());

    /** Invite codes the server accepts, and the A/B-test confirmations received (their fields). */
    public final Set<String> inviteCodes = ConcurrentHashMap.newKeySet();
    public final List<Map<String, String>> abtConfirms = Collections.synchronizedList(new ArrayList<>());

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

        latestRelease.put("versionCode", "1");
        latestRelease.put("versionName", "1.0.0");

        JSONObject config = new JSONObject(true);
        config.put("version", "1");
        config.put("content", new JSONObject(new LinkedHashMap<String, Object>()));
        configs.put("common", config);

        DemoData.seed(this);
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

    /** Adds a user (created on first sign-in of a phone) and returns it. */
    public synchronized JSONObject addUser(String uid, String phone, String nickname, String avatar) {
        JSONObject user = new JSONObject(true);
        user.put("uid", uid);
        user.put("nickname", nickname);
        user.put("avatar", avatar);
        user.put("sex", "0");
        user.put("birthday", "");
        user.put("nation", "");
        user.put("province", "");
        user.put("city", "");
        user.put("phone", phone);
        user.put("memberUnion", new JSONArray());
        user.put("clothPressIdList", new JSONArray());
        user.put("isVerifiedAuthor", "0");
        user.put("nicknameTimes", 3);
        users.put(uid, user);
        if (phone != null) {
            uidByPhone.put(phone, uid);
        }
        return user;
    }

    /** Adds a cloth press owned by uid (listed in the owner's clothPressIdList) and returns it. */
    public synchronized JSONObject addClothPress(String uid, String name, String config) {
        int id = (int) sequence.incrementAndGet();
        JSONObject press = new JSONObject(true);
        press.put("id", id);
        press.put("name", name);
        press.put("desc", "");
        press.put("cover", "");
        press.put("hotCount", "0");
        press.put("config", config);
        press.put("status", 1);
        press.put("ctime", System.currentTimeMillis() / 1000L);
        press.put("utime", System.currentTimeMillis() / 1000L);
        press.put("owner", uid);
        clothPresses.put(id, press);
        JSONObject user = users.get(uid);
        if (user != null) {
            user.getJSONArray("clothPressIdList").add(String.valueOf(id));
        }
        return press;
    }

    /** Adds a cloth to a cloth press and returns it. */
    public synchronized JSONObject addCloth(int clothPressId, String name, String cover) {
        JSONObject press = clothPresses.get(clothPressId);
        long id = sequence.incrementAndGet();
        JSONObject cloth = new JSONObject(true);
        cloth.put("id", id);
        cloth.put("cover", cover);
        cloth.put("name", name);
        cloth.put("clothPressId", String.valueOf(clothPressId));
        cloth.put("uid", press == null ? null : Long.valueOf(press.getString("owner")));
        cloth.put("sequenceId", String.valueOf(id));
        cloth.put("ctime", System.currentTimeMillis() / 1000L);
        cloths.put(id, cloth);
        return cloth;
    }

    /**
     * Publishes content (DetailInfoBean fields as JSON, e.g. JSON.toJSON(bean)) for the author uid:
     * fills contentId, sequenceId, times, status "1" and contentType "4" where missing, and returns
     * what is kept. It then shows in the square and category feeds (by its "cateId", when given),
     * in the follow feed of the author's followers and in the author's published list.
     */
    public synchronized JSONObject addContent(String uid, JSONObject content) {
        long seq = sequence.incrementAndGet();
        JSONObject kept = new JSONObject(true);
        kept.putAll(content);
        if (isBlank(kept.getString("contentId"))) {
            kept.put("contentId", String.valueOf(seq));
        }
        if (isBlank(kept.getString("contentType"))) {
            kept.put("contentType", "4");
        }
        if (isBlank(kept.getString("status"))) {
            kept.put("status", "1");
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000L);
        kept.put("sequenceId", String.valueOf(seq));
        kept.putIfAbsent("ctime", now);
        kept.putIfAbsent("ptime", now);
        kept.put("utime", now);
        kept.putIfAbsent("comNum", "0");
        kept.putIfAbsent("broNum", "0");
        JSONObject owner = new JSONObject(true);
        owner.put("uid", uid);
        kept.put("ownerInfo", owner);
        kept.remove("upDownInfo");
        contents.put(kept.getString("contentId"), kept);
        return kept;
    }

    public Set<String> setOf(Map<String, Set<String>> map, String uid) {
        return map.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** Message counts of uid, all keys present. */
    public JSONObject messageCountsOf(String uid) {
        return messageCounts.computeIfAbsent(uid, k -> {
            JSONObject counts = new JSONObject(true);
            for (String key : new String[]{"gallery_CLOTH_BROWSE", "gallery_RECOMMEND", "gallery_COMMENT",
                    "gallery_FOLLOW", "gallery_AUDIT", "gallery_SYSTEM", "chatCount"}) {
                counts.put(key, 0);
            }
            return counts;
        });
    }

    /** Adds delta to one message count of uid. */
    public synchronized void countMessage(String uid, String key, int delta) {
        JSONObject counts = messageCountsOf(uid);
        counts.put(key, Math.max(0, counts.getIntValue(key) + delta));
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
