/*
 * Exercises the backend server over real HTTP, checking that a write made through one route shows
 * up through the others. Each test gets a freshly started server, signs users in through the
 * captcha-then-login pair of calls, and then acts with the returned access token. Every request
 * goes through call, which form-encodes name/value pairs into the query string for GET or the body
 * for POST, sends the token as a "token" header, and returns the parsed JSON envelope after
 * asserting HTTP 200 and a "code" key. Because setUp and tearDown wrap every test, no users,
 * captchas or content carry over between tests.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The backend stand-in's cross-area rules, over HTTP. */
public class BackendRoutesTest {
    /**
     * Replaced for every test; its state field is read directly to fetch issued captchas and to
     * seed content without going through HTTP.
     */
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        // start returns the server itself, so the field holds the running instance that url() and
        // state are read from.
        server = new BackendServer().start();
    }

    @After
    public void tearDown() {
        // Stopping after each test frees the server and drops everything the test created.
        server.stop();
    }

    @Test
    public void signInNeedsTheIssuedCaptcha() throws IOException {
        assertEquals(0, call("POST", "v1/passport/captcha", null, "areaCode", "86", "phone", "13900000009", "bizType", "1").getIntValue("code"));
        // The captcha is read from the server's state, because the test has no other channel that
        // delivers it.
        String captcha = UserRoutes.issuedCaptcha(server.state, "13900000009");
        // Picks a code guaranteed to differ from the issued one: if the issued code is "000000"
        // the wrong one is "111111", otherwise it is "000000".
        String wrong = captcha.equals("000000") ? "111111" : "000000";

        // The refusal must leave the issued captcha usable, since the correct attempt below reuses
        // it.
        JSONObject refused = call("POST", "v1/passport/login", null, "areaCode", "86", "phone", "13900000009", "phoneCaptcha", wrong, "bizType", "1");
        assertNotEquals(0, refused.getIntValue("code"));
        assertNotNull(refused.getString("msg"));

        JSONObject login = call("POST", "v1/passport/login", null, "areaCode", "86", "phone", "13900000009", "phoneCaptcha", captcha, "bizType", "1");
        assertEquals(0, login.getIntValue("code"));
        // A first sign-in with a phone the server has never seen is expected to report isReg as
        // "1".
        assertEquals("1", login.getJSONObject("data").getString("isReg"));
        String token = login.getJSONObject("data").getString("accessToken");
        // Reading the profile with the new token proves the token is bound to this phone.
        JSONObject info = call("GET", "v1/passport/userInfo", token).getJSONObject("data");
        assertEquals("13900000009", info.getString("phone"));

        // A captcha is good for one sign-in only.
        assertNotEquals(0, call("POST", "v1/passport/login", null, "areaCode", "86", "phone", "13900000009", "phoneCaptcha", captcha, "bizType", "1").getIntValue("code"));
    }

    @Test
    public void likeChangesTheCountInTheFeed() throws IOException {
        String token = signIn("13900000001");
        // An empty nid with limit 20 asks for the first page of the home feed for types 1, 2 and
        // 4; the first item becomes the target and its like count the baseline.
        JSONObject first = call("GET", "v1/home/getMoreContent", token, "nid", "", "contentType", "1,2,4", "limit", "20").getJSONArray("data").getJSONObject(0);
        String contentId = first.getString("contentId");
        long before = first.getJSONObject("upDownInfo").getLongValue("num");

        JSONObject up = call("POST", "v1/content/upDown", token, "contentId", contentId, "status", "1");
        // The upDown answer itself already carries the updated count, for example 5 before and 6
        // here.
        assertEquals(before + 1, up.getJSONObject("data").getLongValue("num"));

        // Looks the item up again by contentId instead of assuming it is still first in the feed.
        JSONObject shown = find(call("GET", "v1/home/getMoreContent", token, "nid", "", "contentType", "1,2,4", "limit", "20").getJSONArray("data"), contentId);
        assertEquals(before + 1, shown.getJSONObject("upDownInfo").getLongValue("num"));
        assertEquals("1", shown.getJSONObject("upDownInfo").getString("isUpDown"));
        JSONObject likes = call("GET", "v1/my/homePage/getLikeList", token, "uid", uidOf(token), "offset", "0", "isForward", "0").getJSONObject("data");
        // The user is freshly registered and has liked exactly one item, so the like list holds
        // one.
        assertEquals(1, likes.getIntValue("count"));
    }

    @Test
    public void followChangesFansAndTheFollowFeed() throws IOException {
        String author = signIn("13900000002");
        String authorUid = uidOf(author);
        // Content is added straight into server state, so the author has exactly one published
        // item without a publish route being called.
        JSONObject published = server.state.addContent(authorUid, JSON.parseObject("{\"contentType\":\"1\",\"articleInfo\":{\"title\":\"hi\"}}"));
        String fan = signIn("13900000003");
        // An empty follow feed before following is the baseline the later lookup is compared
        // against.
        assertEquals(0, call("GET", "v1/fostream/getMoreContent", fan, "offset", "").getJSONArray("data").size());
        long fans = homepage(fan, authorUid).getLongValue("fansNum");

        JSONObject follow = call("POST", "v1/follow/add", fan, "followUid", authorUid);
        assertEquals(0, follow.getIntValue("code"));
        // The data field arrives as a JSON string rather than an object, so it is parsed a second
        // time.
        assertNotNull(JSON.parseObject(follow.getString("data")).getString("fo_tag"));

        JSONObject page = homepage(fan, authorUid);
        assertEquals(fans + 1, page.getLongValue("fansNum"));
        assertEquals("1", page.getString("followStatus"));
        assertNotNull(find(call("GET", "v1/fostream/getMoreContent", fan, "offset", "").getJSONArray("data"), published.getString("contentId")));
        // A published count of 1 shows that addContent credits the item to the author's uid.
        assertEquals(1, homepage(author, authorUid).getJSONObject("publishedInfo").getIntValue("count"));
    }

    @Test
    public void renamesPersist() throws IOException {
        String token = signIn("13900000004");
        assertEquals(0, call("POST", "v1/usercenter/profile/editNickname", token, "newNickname", "新名字").getIntValue("code"));
        assertEquals("新名字", call("GET", "v1/passport/userInfo", token).getJSONObject("data").getString("nickname"));

        // This phone's account is expected to already list at least one cloth press id, since
        // index 0 is read without a check.
        String owner = signIn("13800000001");
        String pressId = call("GET", "v1/passport/userInfo", owner).getJSONObject("data").getJSONArray("clothPressIdList").getString(0);
        assertEquals(0, call("POST", "v1/clothPress/saveEdit", owner, "id", pressId, "name", "换季衣橱").getIntValue("code"));
        // The rename is read back with the other user's token, so it is visible to someone other
        // than the owner.
        assertEquals("换季衣橱", call("GET", "v1/clothPress/get", token, "id", pressId).getJSONObject("data").getString("name"));
        // Only the owner may rename it.
        assertNotEquals(0, call("POST", "v1/clothPress/saveEdit", token, "id", pressId, "name", "x").getIntValue("code"));
    }

    private JSONObject homepage(String token, String uid) throws IOException {
        return call("GET", "v1/my/homepage/index", token, "uid", uid, "contentType", "1,2,4").getJSONObject("data");
    }

    /**
     * Issues a captcha, then logs in with it and returns the access token; neither reply's code is
     * checked here, so a failed login surfaces later when data is missing.
     */
    private String signIn(String phone) throws IOException {
        call("POST", "v1/passport/captcha", null, "areaCode", "86", "phone", phone, "bizType", "1");
        JSONObject login = call("POST", "v1/passport/login", null, "areaCode", "86", "phone", phone,
                "phoneCaptcha", UserRoutes.issuedCaptcha(server.state, phone), "bizType", "1");
        return login.getJSONObject("data").getString("accessToken");
    }

    private String uidOf(String token) throws IOException {
        return call("GET", "v1/passport/userInfo", token).getJSONObject("data").getString("uid");
    }

    /**
     * Linear search by contentId; returns the first match or null when the item is absent.
     */
    private static JSONObject find(JSONArray contents, String contentId) {
        for (int i = 0; i < contents.size(); i++) {
            if (contentId.equals(contents.getJSONObject(i).getString("contentId"))) {
                return contents.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * params alternate name and value, so their count must be even; only values are URL-encoded,
     * names are sent as given.
     */
    private JSONObject call(String method, String path, String token, String... params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // For ("phone", "139…", "bizType", "1") this builds "phone=139…&bizType=1", with no
            // leading "&".
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // GET carries the form in the query string and adds "?" only when there is a form; POST
        // never puts it in the URL.
        String url = server.url() + "/" + path + ("GET".equals(method) && form.length() > 0 ? "?" + form : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // Route-level failures still come back as HTTP 200 with a non-zero code, so a different
        // status means the server itself failed.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until the stream returns -1, collecting the whole body before decoding it as
            // UTF-8.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            JSONObject envelope = JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            // Every reply must be a code-bearing envelope, success or not.
            assertTrue(envelope.containsKey("code"));
            return envelope;
        }
    }
}
