// Part of the stand-in for the app's backend (see BackendServer): the state as one viewer sees it.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the beans the app reads (owner info, up/down info, contents, collocations, cloth
 * presses) from BackendState for a viewer uid (null when signed out), and pages lists by
 * sequenceId.
 */
final class Views {
    private Views() {
    }

    static JSONObject user(BackendState state, String uid) {
        JSONObject user = uid == null ? null : state.users.get(uid);
        if (user == null) {
            throw new ApiException(ApiException.NOT_FOUND, "no such user " + uid);
        }
        return user;
    }

    /** {uid, nickname, avatar}. */
    static JSONObject brief(BackendState state, String uid) {
        JSONObject user = state.users.get(uid);
        JSONObject brief = new JSONObject(true);
        brief.put("uid", uid);
        brief.put("nickname", user == null ? "" : user.getString("nickname"));
        brief.put("avatar", user == null ? "" : user.getString("avatar"));
        return brief;
    }

    static boolean follows(BackendState state, String uid, String target) {
        if (uid == null || target == null) {
            return false;
        }
        Set<String> set = state.following.get(uid);
        return set != null && set.contains(target);
    }

    /** "1" viewer follows uid, "2" both follow each other, "3" only uid follows viewer, "0" neither. */
    static String followStatus(BackendState state, String viewer, String uid) {
        boolean mine = follows(state, viewer, uid);
        boolean theirs = follows(state, uid, viewer);
        return mine ? (theirs ? "2" : "1") : (theirs ? "3" : "0");
    }

    static long fansNum(BackendState state, String uid) {
        long n = 0;
        for (Set<String> set : state.following.values()) {
            if (set.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    static long followNum(BackendState state, String uid) {
        Set<String> set = state.following.get(uid);
        return set == null ? 0 : set.size();
    }

    static JSONObject ownerInfo(BackendState state, String uid, String viewer) {
        JSONObject user = state.users.get(uid);
        JSONObject owner = brief(state, uid);
        owner.put("smallAvatar", owner.getString("avatar"));
        owner.put("isAnon", 0);
        owner.put("clothPressIdList", user == null ? new JSONArray() : user.getJSONArray("clothPressIdList"));
        owner.put("fansCount", String.valueOf(fansNum(state, uid)));
        String status = followStatus(state, viewer, uid);
        owner.put("followStatus", status);
        owner.put("isFollowed", "1".equals(status) || "2".equals(status) ? "1" : "0");
        owner.put("isMe", uid.equals(viewer) ? 1 : 0);
        return owner;
    }

    static String ownerOf(JSONObject content) {
        JSONObject owner = content.getJSONObject("ownerInfo");
        return owner == null ? null : owner.getString("uid");
    }

    static long upCount(BackendState state, String contentId) {
        Map<String, String> votes = state.upDowns.get(contentId);
        if (votes == null) {
            return 0;
        }
        long n = 0;
        for (String status : votes.values()) {
            if ("1".equals(status)) {
                n++;
            }
        }
        return n;
    }

    /** UpDownInfoBean: isUpDown (the viewer's "1" up, "2" down, "0" none), num, upperList. */
    static JSONObject upDownInfo(BackendState state, String contentId, String viewer) {
        Map<String, String> votes = state.upDowns.get(contentId);
        String mine = votes == null || viewer == null ? null : votes.get(viewer);
        JSONObject info = new JSONObject(true);
        info.put("isUpDown", mine == null ? "0" : mine);
        info.put("upDownStatus", mine == null ? "0" : mine);
        info.put("num", String.valueOf(upCount(state, contentId)));
        JSONArray uppers = new JSONArray();
        if (votes != null) {
            for (Map.Entry<String, String> e : votes.entrySet()) {
                if ("1".equals(e.getValue()) && uppers.size() < 3) {
                    JSONObject avatar = new JSONObject(true);
                    avatar.put("avatar", brief(state, e.getKey()).getString("avatar"));
                    uppers.add(avatar);
                }
            }
        }
        info.put("upperList", uppers);
        return info;
    }

    /** A stored content as the viewer sees it: current owner info, up/down info and cloth. */
    static JSONObject content(BackendState state, JSONObject stored, String viewer) {
        JSONObject shown = new JSONObject(true);
        shown.putAll(stored);
        String owner = ownerOf(stored);
        shown.put("ownerInfo", ownerInfo(state, owner, viewer));
        shown.put("upDownInfo", upDownInfo(state, stored.getString("contentId"), viewer));
        Set<String> favorites = viewer == null ? null : state.favorites.get(viewer);
        shown.put("isCollected", favorites != null && favorites.contains(stored.getString("contentId")));
        shown.put("managePermission", owner.equals(viewer) ? "1" : "0");
        JSONObject cloth = stored.getJSONObject("cloth");
        if (cloth != null) {
            shown.put("cloth", collocationOfCloth(state, cloth, viewer));
        }
        return shown;
    }

    /** Whether the viewer sees the content in lists: approved (or own) and not blacklisted. */
    static boolean visible(BackendState state, JSONObject content, String viewer) {
        String owner = ownerOf(content);
        if (viewer != null && viewer.equals(owner)) {
            return true;
        }
        if (!"1".equals(content.getString("status"))) {
            return false;
        }
        if (viewer == null) {
            return true;
        }
        Set<String> users = state.blackUsers.get(viewer);
        Set<String> posts = state.blackContents.get(viewer);
        return (users == null || !users.contains(owner))
                && (posts == null || !posts.contains(content.getString("contentId")));
    }

    static boolean ofType(JSONObject content, String contentTypes) {
        if (contentTypes == null || contentTypes.trim().isEmpty()) {
            return true;
        }
        return Arrays.asList(contentTypes.replace(" ", "").split(",")).contains(content.getString("contentType"));
    }

    /** All stored contents, newest (highest sequenceId) first. */
    static List<JSONObject> contentsNewestFirst(BackendState state) {
        List<JSONObject> list;
        synchronized (state.contents) {
            list = new ArrayList<>(state.contents.values());
        }
        list.sort((a, b) -> Long.compare(seq(b), seq(a)));
        return list;
    }

    static long seq(JSONObject item) {
        String s = item.getString("sequenceId");
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * One page of a newest-first list: the items after the one whose sequenceId is offset (from
     * the top when offset is empty or "0"), at most limit.
     */
    static <T extends JSONObject> List<T> page(List<T> newestFirst, String offset, int limit) {
        int from = 0;
        if (offset != null && !offset.trim().isEmpty() && !"0".equals(offset.trim())) {
            long after = Long.parseLong(offset.trim());
            from = newestFirst.size();
            for (int i = 0; i < newestFirst.size(); i++) {
                if (seq(newestFirst.get(i)) < after) {
                    from = i;
                    break;
                }
            }
        }
        int to = limit <= 0 ? newestFirst.size() : Math.min(newestFirst.size(), from + limit);
        return from >= to ? Collections.<T>emptyList() : new ArrayList<>(newestFirst.subList(from, to));
    }

    static long parseOffset(ApiCall call) {
        String offset = call.param("offset");
        try {
            return offset == null || offset.trim().isEmpty() ? 0 : Long.parseLong(offset.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAM, "bad parameter offset");
        }
    }

    /** CollocationBean of one cloth. */
    static JSONObject collocationOfCloth(BackendState state, JSONObject cloth, String viewer) {
        String owner = cloth.getString("uid");
        JSONObject bean = new JSONObject(true);
        bean.putAll(cloth);
        JSONObject user = brief(state, owner);
        bean.put("nickname", user.getString("nickname"));
        bean.put("avatar", user.getString("avatar"));
        bean.put("owner", owner);
        bean.put("followStatus", followStatus(state, viewer, owner));
        bean.putIfAbsent("hot", "0");
        bean.putIfAbsent("upCount", "0");
        bean.putIfAbsent("clothNum", 1);
        if (!bean.containsKey("clothImageList")) {
            bean.put("clothImageList", images(Collections.singletonList(cloth.getString("cover"))));
        }
        return bean;
    }

    /** CollocationBean of a cloth press: its cloths' covers, count and hot. */
    static JSONObject collocationOfPress(BackendState state, JSONObject press, String viewer) {
        String owner = press.getString("owner");
        List<String> covers = new ArrayList<>();
        for (JSONObject cloth : clothsOf(state, press.getIntValue("id"))) {
            covers.add(cloth.getString("cover"));
        }
        JSONObject user = brief(state, owner);
        JSONObject bean = new JSONObject(true);
        bean.put("id", press.getLongValue("id"));
        bean.put("cover", covers.isEmpty() ? press.getString("cover") : covers.get(0));
        bean.put("name", press.getString("name"));
        bean.put("nickname", user.getString("nickname"));
        bean.put("avatar", user.getString("avatar"));
        bean.put("owner", owner);
        bean.put("uid", Long.valueOf(owner));
        bean.put("clothPressId", String.valueOf(press.getIntValue("id")));
        bean.put("clothNum", covers.size());
        bean.put("hot", press.getString("hotCount"));
        bean.put("upCount", "0");
        bean.put("followStatus", followStatus(state, viewer, owner));
        bean.put("sequenceId", String.valueOf(press.getIntValue("id")));
        bean.put("clothImageList", images(covers));
        return bean;
    }

    /** CollocationBean of a content, for like lists: its cloth, or its title and first picture. */
    static JSONObject collocationOfContent(BackendState state, JSONObject content, String viewer) {
        JSONObject cloth = content.getJSONObject("cloth");
        JSONObject bean;
        if (cloth != null) {
            bean = collocationOfCloth(state, cloth, viewer);
        } else {
            String owner = ownerOf(content);
            JSONObject user = brief(state, owner);
            String cover = "";
            String name = "";
            JSONObject mix = content.getJSONObject("mixInfo");
            JSONObject article = content.getJSONObject("articleInfo");
            if (mix != null) {
                cover = mix.getString("cover");
                name = mix.getString("title");
            } else if (article != null) {
                JSONArray imgs = article.getJSONArray("imgVos");
                cover = imgs == null || imgs.isEmpty() ? "" : imgs.getString(0);
                name = article.getString("title");
            }
            bean = new JSONObject(true);
            bean.put("id", Long.valueOf(seq(content)));
            bean.put("cover", cover);
            bean.put("name", name);
            bean.put("nickname", user.getString("nickname"));
            bean.put("avatar", user.getString("avatar"));
            bean.put("owner", owner);
            bean.put("uid", Long.valueOf(owner));
            bean.put("followStatus", followStatus(state, viewer, owner));
            bean.put("clothImageList", images(Collections.singletonList(cover)));
        }
        bean.put("upCount", String.valueOf(upCount(state, content.getString("contentId"))));
        return bean;
    }

    private static JSONArray images(List<String> urls) {
        JSONArray list = new JSONArray();
        for (String url : urls) {
            JSONObject image = new JSONObject(true);
            image.put("imgUrl", url);
            image.put("clothImageTagList", new JSONArray());
            list.add(image);
        }
        return list;
    }

    /** WardrobeBean of a cloth press. */
    static JSONObject wardrobe(BackendState state, JSONObject press) {
        JSONObject user = brief(state, press.getString("owner"));
        JSONObject bean = new JSONObject(true);
        bean.put("id", String.valueOf(press.getIntValue("id")));
        bean.put("name", press.getString("name"));
        bean.put("nickname", user.getString("nickname"));
        bean.put("avatar", user.getString("avatar"));
        bean.put("desc", press.getString("desc"));
        bean.put("ctime", press.getString("ctime"));
        bean.put("utime", press.getString("utime"));
        bean.put("owner", press.getString("owner"));
        bean.put("status", press.getString("status"));
        bean.put("hot", press.getString("hotCount"));
        return bean;
    }

    static JSONObject press(BackendState state, int id) {
        JSONObject press = state.clothPresses.get(id);
        if (press == null) {
            throw new ApiException(ApiException.NOT_FOUND, "no such cloth press " + id);
        }
        return press;
    }

    /** The cloths of a cloth press, oldest first. */
    static List<JSONObject> clothsOf(BackendState state, int clothPressId) {
        List<JSONObject> list = new ArrayList<>();
        String id = String.valueOf(clothPressId);
        synchronized (state.cloths) {
            for (JSONObject cloth : state.cloths.values()) {
                if (id.equals(cloth.getString("clothPressId"))) {
                    list.add(cloth);
                }
            }
        }
        return list;
    }
}
