// Part of the stand-in for the app's backend (see BackendServer): the gallery tab (cloth press, cloths, dress-up).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cloth press with its cloths and danmus, edits of its name and of its cloths (by the owner
 * only), the dress-up config of the page and short URLs for sharing.
 */
public final class GalleryRoutes {
    static final int CLOTH_PAGE_SIZE = 20;

    private GalleryRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        // The cloth press of id, or the viewer's first one when no id is given.
        server.route("GET", "v1/clothPress/get", call -> {
            String viewer = call.uid();
            int id = pressId(state, call, "id", viewer);
            JSONObject press = Views.press(state, id);
            JSONObject bean = new JSONObject(true);
            bean.putAll(press);
            bean.put("hotCount", press.getString("hotCount"));
            bean.put("owner", press.getLongValue("owner"));
            bean.put("clothList", clothList(state, id, "1".equals(call.param("filterEmptyCover")), 1, CLOTH_PAGE_SIZE));
            JSONArray danmuList = new JSONArray();
            danmuList.addAll(danmus(state, id));
            bean.put("danmuList", danmuList);
            JSONObject owner = Views.brief(state, press.getString("owner"));
            owner.put("followStatus", Views.followStatus(state, viewer, press.getString("owner")));
            bean.put("userInfo", owner);
            return bean;
        });

        server.route("GET", "v1/cloth/getList", call -> {
            int id = pressId(state, call, "clothPressId", call.uid());
            Views.press(state, id);
            int limit = call.intParam("limit", CLOTH_PAGE_SIZE);
            return clothList(state, id, "1".equals(call.param("filterEmptyCover")),
                    Math.max(1, call.intParam("page", 1)), limit <= 0 ? CLOTH_PAGE_SIZE : limit);
        });

        // Danmus of a cloth press, newest first, paged by seqId.
        server.route("GET", "v1/cloth/browseList", call -> {
            int id = pressId(state, call, "clothPressId", call.uid());
            JSONObject press = Views.press(state, id);
            List<JSONObject> all = danmus(state, id);
            Collections.reverse(all);
            List<JSONObject> page = new ArrayList<>();
            long after = Views.parseOffset(call);
            int limit = call.intParam("limit", 20);
            for (JSONObject danmu : all) {
                if ((after <= 0 || danmu.getLongValue("seqId") < after) && page.size() < limit) {
                    page.add(danmu);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("user", Views.brief(state, press.getString("owner")));
            result.put("hot", press.getString("hotCount"));
            result.put("danmuVoList", page);
            return result;
        });

        server.route("POST", "v1/clothPress/saveEdit", call -> {
            String uid = call.requireUid();
            String name = call.require("name").trim();
            synchronized (state) {
                JSONObject press = ownPress(state, uid, parseInt(call.require("id"), "id"));
                press.put("name", name);
                press.put("utime", System.currentTimeMillis() / 1000L);
            }
            return "saved";
        });

        server.route("POST", "v1/cloth/saveAdd", call -> {
            String uid = call.requireUid();
            int pressId = parseInt(call.require("clothPressId"), "clothPressId");
            String name = call.require("name").trim();
            String cover = call.param("cover");
            JSONObject cloth;
            synchronized (state) {
                ownPress(state, uid, pressId);
                cloth = state.addCloth(pressId, name, cover == null ? "" : cover);
            }
            JSONObject result = new JSONObject(true);
            result.put("id", cloth.getLongValue("id"));
            return result;
        });

        server.route("POST", "v1/cloth/saveEdit", call -> {
            String uid = call.requireUid();
            long id = parseLong(call.require("id"), "id");
            String name = call.require("name").trim();
            synchronized (state) {
                JSONObject cloth = state.cloths.get(id);
                if (cloth == null) {
                    throw new ApiException(ApiException.NOT_FOUND, "no such cloth " + id);
                }
                ownPress(state, uid, parseInt(cloth.getString("clothPressId"), "clothPressId"));
                String pressId = call.param("clothPressId");
                if (pressId != null && !pressId.trim().isEmpty() && !pressId.trim().equals(cloth.getString("clothPressId"))) {
                    throw new ApiException(ApiException.BAD_PARAM, "cloth " + id + " is not in cloth press " + pressId);
                }
                cloth.put("name", name);
            }
            return "saved";
        });

        server.route("GET", "v1/dressup/configVersion", call -> {
            JSONObject version = new JSONObject(true);
            version.put("page", "home");
            version.put("version", state.dressUpConfig.getString("version"));
            version.put("newVersion", state.dressUpConfig.getString("version"));
            JSONArray list = new JSONArray();
            list.add(version);
            return list;
        });

        server.route("GET", "v1/dressup/getClothPress", call -> state.dressUpConfig);

        server.route("POST", "v1/urlShorter/getShorterUrl", call -> {
            String url = call.require("url");
            String code = StartupRoutes.md5(url).substring(0, 8);
            state.shortUrls.put(code, url);
            String host = call.headers.get("host");
            return "http://" + (host == null ? "127.0.0.1" : host) + "/s/" + code;
        });
    }

    /** ClothListBean: one page (1-based) of the cloths of a press, oldest first. */
    static JSONObject clothList(BackendState state, int pressId, boolean filterEmptyCover, int page, int limit) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject cloth : Views.clothsOf(state, pressId)) {
            String cover = cloth.getString("cover");
            if (!filterEmptyCover || (cover != null && !cover.isEmpty())) {
                all.add(cloth);
            }
        }
        int from = Math.min(all.size(), (page - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        JSONArray records = new JSONArray();
        for (JSONObject cloth : all.subList(from, to)) {
            JSONObject record = new JSONObject(true);
            record.put("id", cloth.getLongValue("id"));
            record.put("cover", cloth.getString("cover"));
            record.put("name", cloth.getString("name"));
            record.put("clothPressId", cloth.getString("clothPressId"));
            record.put("uid", cloth.getLongValue("uid"));
            records.add(record);
        }
        JSONObject list = new JSONObject(true);
        list.put("records", records);
        list.put("total", all.size());
        list.put("size", limit);
        list.put("limit", limit);
        list.put("current", page);
        list.put("pages", (all.size() + limit - 1) / limit);
        return list;
    }

    /** Danmus of a press, oldest first, each with its fromUser. */
    static List<JSONObject> danmus(BackendState state, int pressId) {
        List<JSONObject> list = new ArrayList<>();
        synchronized (state.danmus) {
            for (JSONObject danmu : state.danmus) {
                if (danmu.getIntValue("clothPressId") == pressId) {
                    JSONObject shown = new JSONObject(true);
                    shown.putAll(danmu);
                    String from = danmu.getString("fromUid");
                    JSONObject fromUser = Views.brief(state, from);
                    JSONObject user = state.users.get(from);
                    fromUser.put("clothPressIdList", user == null ? new JSONArray() : user.getJSONArray("clothPressIdList"));
                    shown.put("fromUser", fromUser);
                    list.add(shown);
                }
            }
        }
        return list;
    }

    private static int pressId(BackendState state, ApiCall call, String name, String viewer) {
        String id = call.param(name);
        if (id != null && !id.trim().isEmpty()) {
            return parseInt(id, name);
        }
        JSONObject user = viewer == null ? null : state.users.get(viewer);
        JSONArray own = user == null ? null : user.getJSONArray("clothPressIdList");
        if (own == null || own.isEmpty()) {
            throw new ApiException(ApiException.BAD_PARAM, "missing parameter " + name);
        }
        return parseInt(own.getString(0), name);
    }

    private static JSONObject ownPress(BackendState state, String uid, int id) {
        JSONObject press = Views.press(state, id);
        if (!uid.equals(press.getString("owner"))) {
            throw new ApiException(ApiException.BAD_PARAM, "not your cloth press");
        }
        return press;
    }

    static int parseInt(String value, String name) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAM, "bad parameter " + name);
        }
    }

    static long parseLong(String value, String name) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAM, "bad parameter " + name);
        }
    }
}
