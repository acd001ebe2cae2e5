// Part of the stand-in for the app's backend (see BackendServer): the demo data it starts with.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;

/**
 * Two users (phones 13800000001 and 13800000002, uids 10001 and 10002), a cloth press each with
 * a few cloths, danmus, three contents, categories, hot words, the dress-up config and a medal,
 * so that every tab shows something on first start. The second user follows the first.
 */
final class DemoData {
    static final String UID_A = "10001";
    static final String UID_B = "10002";

    private DemoData() {
    }

    static void seed(BackendState state) {
        state.addUser(UID_A, "13800000001", "小雨", "/avatar/10001.png");
        state.addUser(UID_B, "13800000002", "阿木", "/avatar/10002.png");

        state.categories.add(category("1", "穿搭"));
        state.categories.add(category("2", "好物"));
        state.categories.add(category("3", "日常"));
        state.hotWords.add(hotWord("1", "通勤穿搭"));
        state.hotWords.add(hotWord("2", "小白鞋"));

        String config = dressUp("1").toJSONString();
        JSONObject pressA = state.addClothPress(UID_A, "小雨的衣橱", config);
        pressA.put("hotCount", "12");
        int pressAId = pressA.getIntValue("id");
        JSONObject coat = state.addCloth(pressAId, "米色风衣", "/cloth/coat.png");
        state.addCloth(pressAId, "白衬衫", "/cloth/shirt.png");
        state.addCloth(pressAId, "牛仔裤", "/cloth/jeans.png");
        JSONObject pressB = state.addClothPress(UID_B, "阿木的衣橱", config);
        pressB.put("hotCount", "5");
        int pressBId = pressB.getIntValue("id");
        JSONObject sweater = state.addCloth(pressBId, "灰色毛衣", "/cloth/sweater.png");
        state.addCloth(pressBId, "黑色工装裤", "/cloth/cargo.png");

        state.danmus.add(danmu(state, pressAId, UID_B, UID_A, "风衣好看！"));
        state.danmus.add(danmu(state, pressAId, UID_B, UID_A, "求链接"));

        JSONObject mood = new JSONObject(true);
        mood.put("contentType", "1");
        mood.put("cateId", "3");
        mood.put("articleInfo", article("今天的通勤穿搭", "风衣配白衬衫，简单又好看。", "/content/mood.png"));
        state.addContent(UID_A, mood);

        JSONObject mix = new JSONObject(true);
        mix.put("contentType", "4");
        mix.put("cateId", "1");
        mix.put("mixInfo", mixInfo("秋天的灰色毛衣", "/cloth/sweater.png"));
        mix.put("cloth", sweater);
        state.addContent(UID_B, mix);

        JSONObject mix2 = new JSONObject(true);
        mix2.put("contentType", "4");
        mix2.put("cateId", "1");
        mix2.put("mixInfo", mixInfo("一件风衣的三种穿法", "/cloth/coat.png"));
        mix2.put("cloth", coat);
        state.addContent(UID_A, mix2);

        state.setOf(state.following, UID_B).add(UID_A);

        state.dressUpConfig.putAll(dressUpConfig("1"));

        JSONObject medal = new JSONObject(true);
        medal.put("taskId", "1");
        medal.put("name", "初次穿搭");
        medal.put("pic", "/medal/1.png");
        medal.put("negPicture", "/medal/1-grey.png");
        medal.put("desc", "发布第一条穿搭");
        medal.put("num", 0);
        medal.put("limitNum", 1);
        JSONObject prize = new JSONObject(true);
        prize.put("detail", "");
        medal.put("prize", prize);
        medal.put("preTasks", new JSONArray());
        state.medals.put("1", medal);
    }

    private static JSONObject category(String id, String name) {
        JSONObject cate = new JSONObject(true);
        cate.put("id", id);
        cate.put("name", name);
        return cate;
    }

    private static JSONObject hotWord(String id, String name) {
        JSONObject word = new JSONObject(true);
        word.put("yid", id);
        word.put("name", name);
        word.put("type", "1");
        word.put("icon", "");
        word.put("jumpTarget", "");
        return word;
    }

    private static JSONObject danmu(BackendState state, int pressId, String from, String to, String text) {
        long seq = state.sequence.incrementAndGet();
        JSONObject danmu = new JSONObject(true);
        danmu.put("clothPressId", pressId);
        danmu.put("fromUid", from);
        danmu.put("uid", to);
        danmu.put("content", text);
        danmu.put("hot", "1");
        danmu.put("timestamp", System.currentTimeMillis() / 1000L);
        danmu.put("seqId", String.valueOf(seq));
        return danmu;
    }

    private static JSONObject article(String title, String content, String image) {
        JSONObject info = new JSONObject(true);
        info.put("title", title);
        info.put("content", content);
        info.put("imgVos", new JSONArray(Collections.<Object>singletonList(image)));
        return info;
    }

    private static JSONObject mixInfo(String title, String cover) {
        JSONObject info = new JSONObject(true);
        info.put("title", title);
        info.put("cover", cover);
        info.put("content", new JSONArray());
        return info;
    }

    /** DressUpBean of a cloth press page: background and hanger. */
    private static JSONObject dressUp(String id) {
        JSONObject bean = new JSONObject(true);
        bean.put("type", "clothPress");
        bean.put("id", id);
        bean.put("items", dressUpItems());
        return bean;
    }

    /** DressUpConfig: version and one widget with the default items. */
    private static JSONObject dressUpConfig(String version) {
        JSONObject widget = new JSONObject(true);
        widget.put("list", dressUpItems());
        JSONObject config = new JSONObject(true);
        config.put("version", version);
        config.put("widgets", new JSONArray(Collections.<Object>singletonList(widget)));
        return config;
    }

    private static JSONArray dressUpItems() {
        JSONArray items = new JSONArray();
        for (String type : Arrays.asList("background", "hanger")) {
            JSONObject meta = new JSONObject(true);
            meta.put("subType", "default");
            meta.put("url", "/dressup/" + type + ".png");
            JSONObject item = new JSONObject(true);
            item.put("type", type);
            item.put("metas", new JSONArray(Collections.<Object>singletonList(meta)));
            items.add(item);
        }
        return items;
    }
}
