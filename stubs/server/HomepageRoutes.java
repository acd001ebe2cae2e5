// Part of the stand-in for the app's backend (see BackendServer): the personal homepage and user centre.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user's homepage (counts, published, liked and favorite lists), nickname and avatar edits,
 * the user's extended profile and medals, reports, feedback and follow from the homepage.
 */
public final class HomepageRoutes {
    static final int PAGE_SIZE = 20;
    static final int NICKNAME_MAX = 16;

    private HomepageRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        // uid empty: the viewer's own page.
        server.route("GET", "v1/my/homepage/index", call -> {
            String viewer = call.uid();
            String uid = target(call, viewer);
            JSONObject user = Views.user(state, uid);
            String types = call.param("contentType");
            JSONObject page = new JSONObject(true);
            page.put("uid", uid);
            page.put("nickname", user.getString("nickname"));
            page.put("avatar", user.getString("avatar"));
            page.put("originAvatar", user.getString("avatar"));
            page.put("fansNum", Views.fansNum(state, uid));
            page.put("followNum", Views.followNum(state, uid));
            long hot = 0;
            synchronized (state.clothPresses) {
                for (JSONObject press : state.clothPresses.values()) {
                    if (uid.equals(press.getString("owner"))) {
                        hot += press.getLongValue("hotCount");
                    }
                }
            }
            List<JSONObject> published = published(state, uid, viewer, types);
            long uped = 0;
            for (JSONObject content : published) {
                uped += Views.upCount(state, content.getString("contentId"));
            }
            page.put("hotCount", String.valueOf(hot));
            page.put("upedCount", String.valueOf(uped));
            page.put("followStatus", Views.followStatus(state, viewer, uid));
            page.put("likePrivacyStatus", 1);
            page.put("isOwner", uid.equals(viewer));
            page.put("clothPressIdList", user.getJSONArray("clothPressIdList"));
            page.put("isVerifiedAuthor", "1".equals(user.getString("isVerifiedAuthor")));
            page.put("publishedInfo", listResponse(state, published, Views.page(published, null, PAGE_SIZE), viewer));
            List<JSONObject> liked = liked(state, uid);
            page.put("upedInfo", listResponse(state, liked, Views.page(liked, null, PAGE_SIZE), viewer));
            List<JSONObject> favorites = favorites(state, uid, types);
            page.put("favoriteInfo", listResponse(state, favorites, Views.page(favorites, null, PAGE_SIZE), viewer));
            page.put("idleInfo", listResponse(state, new ArrayList<>(), new ArrayList<>(), viewer));
            page.put("sex", user.getIntValue("sex"));
            page.put("birth", user.getString("birthday"));
            page.put("province", user.getString("province"));
            page.put("city", user.getString("city"));
            return page;
        });

        server.route("GET", "v1/published/getList", call -> {
            String viewer = call.uid();
            String uid = target(call, viewer);
            Views.user(state, uid);
            List<JSONObject> published = published(state, uid, viewer, call.param("contentType"));
            return listResponse(state, published, Views.page(published, call.param("offset"), call.intParam("limit", PAGE_SIZE)), viewer);
        });

        // The contents uid liked, as collocations, last liked first; sequenceId is the like's.
        server.route("GET", "v1/my/homePage/getLikeList", call -> {
            String viewer = call.uid();
            String uid = target(call, viewer);
            Views.user(state, uid);
            List<JSONObject> liked = liked(state, uid);
            JSONArray list = new JSONArray();
            for (JSONObject entry : Views.page(liked, call.param("offset"), call.intParam("limit", PAGE_SIZE))) {
                JSONObject bean = Views.collocationOfContent(state, entry.getJSONObject("content"), viewer);
                bean.put("sequenceId", entry.getString("sequenceId"));
                list.add(bean);
            }
            JSONObject result = new JSONObject(true);
            result.put("count", liked.size());
            result.put("list", list);
            return result;
        });

        server.route("GET", "v1/my/homePage/getFavoriteList", call -> {
            String viewer = call.uid();
            String uid = target(call, viewer);
            Views.user(state, uid);
            List<JSONObject> favorites = favorites(state, uid, call.param("contentType"));
            return listResponse(state, favorites, Views.page(favorites, call.param("offset"), call.intParam("limit", PAGE_SIZE)), viewer);
        });

        server.route("GET", "v1/usercenter/nickname/status", call -> {
            JSONObject user = Views.user(state, call.requireUid());
            JSONObject result = new JSONObject(true);
            result.put("nickname", user.getString("nickname"));
            result.put("nicknameTimes", user.getIntValue("nicknameTimes"));
            result.put("nicknameAudit", user.getJSONObject("nicknameAudit"));
            return result;
        });

        server.route("GET", "v1/usercenter/avatar/status", call -> {
            JSONObject user = Views.user(state, call.requireUid());
            String avatar = user.getString("avatar");
            JSONObject avatars = new JSONObject(true);
            avatars.put("bigAvatar", avatar);
            avatars.put("middleAvatar", avatar);
            avatars.put("smallAvatar", avatar);
            avatars.put("icon", avatar);
            JSONObject result = new JSONObject(true);
            result.put("status", user.containsKey("avatarStatus") ? user.getString("avatarStatus") : "0");
            result.put("updateTime", user.getString("avatarTime"));
            result.put("avatar", avatars);
            return result;
        });

        // A rename takes effect at once (its audit passed, "1") and uses up one of the user's
        // nickname changes.
        server.route("POST", "v1/usercenter/profile/editNickname", call -> {
            String uid = call.requireUid();
            String name = call.require("newNickname").trim();
            if (name.length() > NICKNAME_MAX) {
                throw new ApiException(ApiException.BAD_PARAM, "昵称过长");
            }
            synchronized (state) {
                JSONObject user = Views.user(state, uid);
                if (user.getIntValue("nicknameTimes") <= 0) {
                    throw new ApiException(ApiException.BAD_PARAM, "修改次数已用完");
                }
                JSONObject audit = new JSONObject(true);
                audit.put("before", user.getString("nickname"));
                audit.put("after", name);
                audit.put("status", "1");
                audit.put("reason", "");
                user.put("nicknameAudit", audit);
                user.put("nickname", name);
                user.put("nicknameTimes", user.getIntValue("nicknameTimes") - 1);
            }
            return "saved";
        });

        // The picture is kept as a data URL and becomes the avatar at once.
        server.route("POST", "v1/usercenter/avatar/upload", call -> {
            String uid = call.requireUid();
            String base64 = call.require("avatarBase64");
            try {
                java.util.Base64.getMimeDecoder().decode(base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64);
            } catch (IllegalArgumentException e) {
                throw new ApiException(ApiException.BAD_PARAM, "bad parameter avatarBase64");
            }
            JSONObject user = Views.user(state, uid);
            user.put("avatar", base64.startsWith("data:") ? base64 : "data:image/jpeg;base64," + base64);
            user.put("avatarTime", String.valueOf(System.currentTimeMillis() / 1000L));
            return "uploaded";
        });

        server.route("GET", "v1/userextend/query", call -> {
            String uid = call.param("ownerId");
            if (uid == null || uid.trim().isEmpty()) {
                uid = call.requireUid();
            }
            Views.user(state, uid);
            return state.userExt.computeIfAbsent(uid, k -> emptyUserExt());
        });

        server.route("GET", "v1/task/getMedal", call -> {
            JSONObject medal = state.medals.get(call.require("taskId"));
            if (medal == null) {
                throw new ApiException(ApiException.NOT_FOUND, "no such medal");
            }
            return medal;
        });

        server.route("POST", "v1/report/submit", call -> {
            JSONObject report = new JSONObject(true);
            report.put("uid", call.requireUid());
            report.put("type", call.intParam("type", 0));
            report.put("targetType", call.intParam("targetType", 0));
            report.put("targetValue", call.require("targetValue"));
            report.put("reason", call.param("reason"));
            state.reports.add(report);
            return "submitted";
        });

        server.route("POST", "v1/feedback/add", call -> {
            JSONObject feedback = new JSONObject(true);
            feedback.put("uid", call.uid());
            feedback.put("type", call.param("type"));
            feedback.put("content", call.require("content"));
            feedback.put("images", call.param("images"));
            feedback.put("contact", call.param("contact"));
            state.feedbacks.add(feedback);
            return "submitted";
        });

        // isFollow "1" (or "true") follows, anything else unfollows.
        server.route("POST", "v1/my/homepage/follow", call -> {
            String isFollow = call.require("isFollow").trim();
            return CommunityRoutes.follow(state, call.requireUid(), call.require("uid"),
                    "1".equals(isFollow) || "true".equalsIgnoreCase(isFollow));
        });
    }

    private static String target(ApiCall call, String viewer) {
        String uid = call.param("uid");
        if (uid == null || uid.trim().isEmpty()) {
            if (viewer == null) {
                throw new ApiException(ApiException.NOT_SIGNED_IN, "not signed in");
            }
            return viewer;
        }
        return uid.trim();
    }

    /** uid's contents the viewer may see, newest first. */
    static List<JSONObject> published(BackendState state, String uid, String viewer, String types) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject content : Views.contentsNewestFirst(state)) {
            if (uid.equals(Views.ownerOf(content)) && Views.visible(state, content, viewer) && Views.ofType(content, types)) {
                list.add(content);
            }
        }
        return list;
    }

    /** {content, sequenceId (of the like)} of what uid liked, last liked first. */
    static List<JSONObject> liked(BackendState state, String uid) {
        List<JSONObject> list = new ArrayList<>();
        Map<String, Long> liked = state.likes.get(uid);
        if (liked != null) {
            for (Map.Entry<String, Long> e : liked.entrySet()) {
                JSONObject content = state.contents.get(e.getKey());
                if (content != null) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("content", content);
                    entry.put("sequenceId", String.valueOf(e.getValue()));
                    list.add(entry);
                }
            }
        }
        list.sort((a, b) -> Long.compare(Views.seq(b), Views.seq(a)));
        return list;
    }

    static List<JSONObject> favorites(BackendState state, String uid, String types) {
        Set<String> ids = state.favorites.get(uid);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject content : Views.contentsNewestFirst(state)) {
            if (ids != null && ids.contains(content.getString("contentId")) && Views.ofType(content, types)) {
                list.add(content);
            }
        }
        return list;
    }

    /** ListResponse {count, list}: items may be contents or like entries ({content, sequenceId}). */
    static JSONObject listResponse(BackendState state, List<JSONObject> all, List<JSONObject> page, String viewer) {
        JSONArray list = new JSONArray();
        for (JSONObject item : page) {
            JSONObject content = item.containsKey("content") ? item.getJSONObject("content") : item;
            list.add(Views.content(state, content, viewer));
        }
        JSONObject result = new JSONObject(true);
        result.put("count", all.size());
        result.put("list", list);
        return result;
    }

    static JSONObject emptyUserExt() {
        JSONObject ext = new JSONObject(true);
        for (String key : new String[]{"horoscope", "height", "weight", "bust", "waistline", "hipline", "imageBody", "imageAvatar"}) {
            ext.put(key, "");
        }
        ext.put("descLabel", new JSONArray());
        ext.put("medals", new JSONArray());
        return ext;
    }
}
