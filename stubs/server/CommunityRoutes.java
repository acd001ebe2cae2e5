// Part of the stand-in for the app's backend (see BackendServer): the community tab (feeds, likes, follows).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The square and category feeds (every visible content, newest first), the follow feed (content
 * and cloths of the users the viewer follows), up/down votes, follows, deletion and blacklist.
 */
public final class CommunityRoutes {
    static final int FEED_PAGE_SIZE = 20;

    private CommunityRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        server.route("GET", "v1/cate/getCate1List", call -> {
            JSONObject result = new JSONObject(true);
            result.put("list", state.categories);
            return result;
        });

        server.route("GET", "v1/search/listHotWords", call -> {
            JSONObject result = new JSONObject(true);
            result.put("hotWords", state.hotWords);
            return result;
        });

        // How many dress cards (cloths of other users) there are; the tab badges the card entry when this grows.
        server.route("GET", "v1/cardinfo/getTotal", call -> {
            String viewer = call.uid();
            if (viewer == null) {
                return "0";
            }
            long n = 0;
            synchronized (state.cloths) {
                for (JSONObject cloth : state.cloths.values()) {
                    if (!viewer.equals(cloth.getString("uid"))) {
                        n++;
                    }
                }
            }
            return String.valueOf(n);
        });

        server.route("GET", "v1/home/getHomeMix", call -> {
            String viewer = call.uid();
            JSONObject result = new JSONObject(true);
            List<JSONObject> presses = new ArrayList<>();
            List<JSONObject> cloths = new ArrayList<>();
            synchronized (state.clothPresses) {
                for (JSONObject press : state.clothPresses.values()) {
                    presses.add(Views.wardrobe(state, press));
                }
            }
            synchronized (state.cloths) {
                for (JSONObject cloth : state.cloths.values()) {
                    cloths.add(Views.collocationOfCloth(state, cloth, viewer));
                }
            }
            result.put("clothPressList", presses);
            result.put("clothList", cloths);
            result.put("contentList", shown(state, Views.page(square(state, viewer, null, call.param("contentType")),
                    null, FEED_PAGE_SIZE), viewer));
            return result;
        });

        // The square (nid not a category id) or one category, newest first, or hottest first for sort=hot.
        server.route("GET", "v1/home/getMoreContent", call -> {
            String viewer = call.uid();
            List<JSONObject> list = square(state, viewer, call.param("nid"), call.param("contentType"));
            if ("hot".equals(call.param("sort"))) {
                list.sort((a, b) -> Long.compare(Views.upCount(state, b.getString("contentId")),
                        Views.upCount(state, a.getString("contentId"))));
                int from = (int) Math.min(list.size(), Math.max(0, Views.parseOffset(call)));
                return shown(state, list.subList(from, Math.min(list.size(), from + call.intParam("limit", FEED_PAGE_SIZE))), viewer);
            }
            return shown(state, Views.page(list, call.param("offset"), call.intParam("limit", FEED_PAGE_SIZE)), viewer);
        });

        server.route("GET", "v1/fostream/getMoreContent", call -> {
            String viewer = call.requireUid();
            List<JSONObject> feed = followFeed(state, viewer);
            return shown(state, Views.page(feed, call.param("offset"), call.intParam("limit", FEED_PAGE_SIZE)), viewer);
        });

        server.route("GET", "v1/fostream/getMoreCloth", call -> {
            String viewer = call.requireUid();
            Set<String> followed = state.setOf(state.following, viewer);
            Set<String> cleaned = state.setOf(state.followFeedCleaned, viewer);
            List<JSONObject> list = new ArrayList<>();
            synchronized (state.cloths) {
                for (JSONObject cloth : state.cloths.values()) {
                    String owner = cloth.getString("uid");
                    if (followed.contains(owner) && !cleaned.contains(owner)) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", cloth.getLongValue("id"));
                        item.put("uid", cloth.getLongValue("uid"));
                        JSONObject user = Views.brief(state, owner);
                        user.remove("uid");
                        item.put("userInfo", user);
                        item.put("clothPressId", cloth.getString("clothPressId"));
                        item.put("cover", cloth.getString("cover"));
                        list.add(0, item);
                    }
                }
            }
            return list;
        });

        // Takes the target's items out of the viewer's follow feed until the viewer follows them again.
        server.route("POST", "v1/fostream/foClean", call -> {
            String viewer = call.requireUid();
            state.setOf(state.followFeedCleaned, viewer).add(call.require("targetUid"));
            return "cleaned";
        });

        server.route("GET", "v1/home/getRecClothPress", call -> {
            String viewer = call.uid();
            int limit = call.intParam("limit", 10);
            List<JSONObject> list = new ArrayList<>();
            synchronized (state.clothPresses) {
                for (JSONObject press : state.clothPresses.values()) {
                    if (list.size() < limit && !press.getString("owner").equals(viewer)) {
                        list.add(Views.collocationOfPress(state, press, viewer));
                    }
                }
            }
            return list;
        });

        server.route("POST", "v1/content/upDown", call -> {
            String viewer = call.requireUid();
            String contentId = call.require("contentId");
            String status = call.require("status").trim();
            if (!"0".equals(status) && !"1".equals(status) && !"2".equals(status)) {
                throw new ApiException(ApiException.BAD_PARAM, "bad parameter status");
            }
            synchronized (state) {
                JSONObject content = content(state, contentId);
                Map<String, String> votes = state.upDowns.computeIfAbsent(contentId, k -> new ConcurrentHashMap<>());
                String before = "0".equals(status) ? votes.remove(viewer) : votes.put(viewer, status);
                Map<String, Long> liked = state.likes.computeIfAbsent(viewer, k -> new ConcurrentHashMap<>());
                if ("1".equals(status)) {
                    if (!"1".equals(before)) {
                        liked.put(contentId, state.sequence.incrementAndGet());
                        String owner = Views.ownerOf(content);
                        if (!viewer.equals(owner)) {
                            state.countMessage(owner, "gallery_RECOMMEND", 1);
                        }
                    }
                } else {
                    liked.remove(contentId);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("num", String.valueOf(Views.upCount(state, contentId)));
            return result;
        });

        server.route("POST", "v1/follow/add", call -> follow(state, call.requireUid(), call.require("followUid"), true));
        server.route("POST", "v1/follow/cancel", call -> follow(state, call.requireUid(), call.require("followUid"), false));

        server.route("POST", "v1/content/delete", call -> {
            String viewer = call.requireUid();
            String contentId = call.require("contentId");
            synchronized (state) {
                if (!viewer.equals(Views.ownerOf(content(state, contentId)))) {
                    throw new ApiException(ApiException.BAD_PARAM, "not your content");
                }
                state.contents.remove(contentId);
                state.upDowns.remove(contentId);
                for (Map<String, Long> liked : state.likes.values()) {
                    liked.remove(contentId);
                }
                for (Set<String> favorites : state.favorites.values()) {
                    favorites.remove(contentId);
                }
            }
            return "deleted";
        });

        server.route("POST", "v1/blacklist/add", call -> {
            String viewer = call.requireUid();
            String type = call.require("type").trim();
            String blackId = call.require("blackId");
            if ("1".equals(type)) {
                state.setOf(state.blackUsers, viewer).add(blackId);
            } else if ("3".equals(type)) {
                state.setOf(state.blackContents, viewer).add(blackId);
            } else {
                throw new ApiException(ApiException.BAD_PARAM, "bad parameter type");
            }
            return "added";
        });
    }

    /** Follows or unfollows target; answers the JSON object text the client reads fo_tag from. */
    static String follow(BackendState state, String uid, String target, boolean follow) {
        if (uid.equals(target)) {
            throw new ApiException(ApiException.BAD_PARAM, "不能关注自己");
        }
        Views.user(state, target);
        synchronized (state) {
            Set<String> followed = state.setOf(state.following, uid);
            if (follow) {
                if (followed.add(target)) {
                    state.countMessage(target, "gallery_FOLLOW", 1);
                }
                state.setOf(state.followFeedCleaned, uid).remove(target);
            } else {
                followed.remove(target);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("fo_tag", "fo_" + target);
        result.put("followStatus", Views.followStatus(state, uid, target));
        return result.toJSONString();
    }

    static JSONObject content(BackendState state, String contentId) {
        JSONObject content = state.contents.get(contentId);
        if (content == null) {
            throw new ApiException(ApiException.NOT_FOUND, "no such content " + contentId);
        }
        return content;
    }

    /** Visible contents of the types, newest first; of one category when nid is a category id. */
    static List<JSONObject> square(BackendState state, String viewer, String nid, String contentTypes) {
        boolean category = false;
        for (JSONObject cate : state.categories) {
            if (cate.getString("id").equals(nid)) {
                category = true;
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject content : Views.contentsNewestFirst(state)) {
            if (Views.visible(state, content, viewer) && Views.ofType(content, contentTypes)
                    && (!category || nid.equals(content.getString("cateId")))) {
                list.add(content);
            }
        }
        return list;
    }

    /** Visible contents of the users the viewer follows (not cleaned), newest first. */
    static List<JSONObject> followFeed(BackendState state, String viewer) {
        Set<String> followed = state.setOf(state.following, viewer);
        Set<String> cleaned = state.setOf(state.followFeedCleaned, viewer);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject content : Views.contentsNewestFirst(state)) {
            String owner = Views.ownerOf(content);
            if (followed.contains(owner) && !cleaned.contains(owner) && Views.visible(state, content, viewer)) {
                list.add(content);
            }
        }
        return list;
    }

    static JSONArray shown(BackendState state, List<JSONObject> stored, String viewer) {
        JSONArray list = new JSONArray();
        for (JSONObject content : stored) {
            list.add(Views.content(state, content, viewer));
        }
        return list;
    }
}
