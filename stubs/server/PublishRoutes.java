// Part of the stand-in for the app's backend (see BackendServer): publishing, uploads and tags.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creating and editing contents (mood 1, video 2, rich text 4) that then show in the feeds and on
 * the author's homepage, the detail the edit page loads, image uploads and the file upload
 * token/commit pair of the video upload with the upload client's PUT of the file in between, and
 * tag search. Uploaded bytes are kept in memory and served back from v1/upload/file?id=...
 */
public final class PublishRoutes {
    static final int TAG_PAGE_SIZE = 20;
    static final String[] TAGS = {"穿搭", "通勤", "复古", "极简", "街头", "日常", "好物分享", "秋冬", "毛衣", "风衣"};

    /** Uploaded files by id: {contentType, the bytes as ISO-8859-1 text}. */
    private final Map<String, String[]> files = new ConcurrentHashMap<>();
    /** File uploads by fileId: {fileName, uploadAddress, fileUrl once committed}. */
    private final Map<String, String[]> fileUploads = new ConcurrentHashMap<>();
    private final List<JSONObject> tags = new ArrayList<>();

    private PublishRoutes() {
        for (int i = 0; i < TAGS.length; i++) {
            JSONObject tag = new JSONObject(true);
            tag.put("id", String.valueOf(i + 1));
            tag.put("tagName", TAGS[i]);
            tags.add(tag);
        }
    }

    static void register(BackendServer server) {
        BackendState state = server.state;
        PublishRoutes publish = new PublishRoutes();

        server.route("POST", "v1/ugc/createContent", call -> {
            String uid = call.requireUid();
            JSONObject content = publish.contentOf(call, null);
            return state.addContent(uid, content).getString("contentId");
        });

        // Owner only; the content keeps its id and place in the feeds.
        server.route("POST", "v1/ugc/saveEditContent", call -> {
            String uid = call.requireUid();
            String contentId = call.require("contentId");
            synchronized (state) {
                JSONObject stored = CommunityRoutes.content(state, contentId);
                if (!uid.equals(Views.ownerOf(stored))) {
                    throw new ApiException(ApiException.BAD_PARAM, "not your content");
                }
                JSONObject edited = publish.contentOf(call, stored);
                stored.remove("articleInfo");
                stored.remove("videoInfo");
                stored.remove("mixInfo");
                stored.putAll(edited);
                stored.put("utime", String.valueOf(System.currentTimeMillis() / 1000L));
            }
            return contentId;
        });

        server.route("GET", "v1/detail/index", call -> {
            String viewer = call.uid();
            JSONObject stored = CommunityRoutes.content(state, call.require("contentId"));
            if (!Views.visible(state, stored, viewer)) {
                throw new ApiException(ApiException.NOT_FOUND, "no such content " + stored.getString("contentId"));
            }
            return Views.content(state, stored, viewer);
        });

        server.route("GET", "v1/tag/search", call -> {
            String keyword = call.param("keyword") == null ? "" : call.param("keyword").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject tag : publish.tags) {
                if (tag.getString("tagName").contains(keyword)) {
                    found.add(tag);
                }
            }
            int from = Math.min(found.size(), call.intParam("page", 0) * TAG_PAGE_SIZE);
            return found.subList(from, Math.min(found.size(), from + TAG_PAGE_SIZE));
        });

        server.route("POST", "v1/upload/image", call -> {
            call.requireUid();
            String[] part = filePart(call);
            String id = state.sequence.incrementAndGet() + extension(part[0]);
            publish.files.put(id, new String[]{part[1], part[2]});
            JSONObject result = new JSONObject(true);
            result.put("url", fileUrl(call, id));
            return result;
        });

        // The upload address is where the upload client PUTs the file; its object key comes back as location.
        server.route("POST", "v1/upload/getUploadToken", call -> {
            call.requireUid();
            String fileName = call.require("fileName");
            String fileId = String.valueOf(state.sequence.incrementAndGet());
            String address = "vod/" + fileId + "/" + fileName;
            publish.fileUploads.put(fileId, new String[]{fileName, address, null});
            JSONObject credentials = new JSONObject(true);
            credentials.put("token", UUID.randomUUID().toString().replace("-", ""));
            credentials.put("bucket", "vod");
            credentials.put("uploadAddress", uploadUrl(call, address));
            JSONObject result = new JSONObject(true);
            result.put("fileId", fileId);
            result.put("label", isBlank(call.param("fileUsageType")) ? "video" : call.param("fileUsageType"));
            result.put("uploadCredentialsInfo", credentials);
            return result;
        });

        server.route("POST", "v1/upload/commit", call -> {
            call.requireUid();
            JSONObject storage;
            try {
                storage = JSON.parseObject(call.require("storageInfo"));
            } catch (JSONException e) {
                throw new ApiException(ApiException.BAD_PARAM, "bad parameter storageInfo");
            }
            String fileId = storage.getString("fileId");
            String[] upload = fileId == null ? null : publish.fileUploads.get(fileId);
            if (upload == null || !upload[1].equals(storage.getString("location"))) {
                throw new ApiException(ApiException.BAD_PARAM, "no such upload");
            }
            if (!publish.files.containsKey(fileId + extension(upload[0]))) {
                throw new ApiException(ApiException.BAD_PARAM, "file not uploaded");
            }
            upload[2] = fileUrl(call, fileId + extension(upload[0]));
            JSONObject result = new JSONObject(true);
            result.put("fileUrl", upload[2]);
            result.put("fid", fileId);
            result.put("mid", "m" + fileId);
            return result;
        });

        // The upload client's PUT of a file whose token was issued; answers an error status otherwise.
        server.route("PUT", "v1/upload/vod", call -> {
            String object = call.require("object");
            String[] key = object.split("/");
            String[] upload = key.length < 3 ? null : publish.fileUploads.get(key[1]);
            if (upload == null || !upload[1].equals(object)) {
                throw new IllegalStateException("no such upload " + object);
            }
            publish.files.put(key[1] + extension(upload[0]),
                    new String[]{"video/mp4", new String(call.bodyBytes, StandardCharsets.ISO_8859_1)});
            return null;
        });

        server.route("GET", "v1/upload/file", call -> {
            String[] file = publish.files.get(call.require("id"));
            if (file == null) {
                throw new ApiException(ApiException.NOT_FOUND, "no such file");
            }
            return new RawBody(file[0], file[1].getBytes(StandardCharsets.ISO_8859_1));
        });
    }

    /**
     * The stored fields of a create or edit request: nid (kept as cateId too, for the category
     * feeds), place, anonymity and the body of its contentType. before is the content being
     * edited (its type stays), or null.
     */
    private JSONObject contentOf(ApiCall call, JSONObject before) {
        String type = before == null ? call.require("contentType").trim() : before.getString("contentType");
        JSONObject content = new JSONObject(true);
        content.put("contentType", type);
        copy(call, content, "targetId", "nid", "geospatial", "geoName", "topicIds", "innerChain");
        if (!isBlank(call.param("nid"))) {
            content.put("cateId", call.param("nid"));
        }
        content.put("isAnonym", "1".equals(call.param("isAnonym")) ? "1" : "0");
        if ("1".equals(type)) {
            JSONObject article = new JSONObject(true);
            article.put("title", call.param("title"));
            article.put("content", call.param("content"));
            JSONArray images = new JSONArray();
            if (!isBlank(call.param("imgUrls"))) {
                images.addAll(Arrays.asList(call.param("imgUrls").split(",")));
            }
            if (isBlank(call.param("content")) && images.isEmpty()) {
                throw new ApiException(ApiException.BAD_PARAM, "内容不能为空");
            }
            article.put("imgVos", images);
            content.put("articleInfo", article);
            copy(call, content, "price");
        } else if ("2".equals(type)) {
            String fid = call.require("fid");
            String[] upload = fileUploads.get(fid);
            if (upload == null || upload[2] == null) {
                throw new ApiException(ApiException.BAD_PARAM, "no such video " + fid);
            }
            JSONObject meta = new JSONObject(true);
            meta.put("width", "720");
            meta.put("height", "1280");
            JSONObject url = new JSONObject(true);
            url.put("url", upload[2]);
            url.put("meta", meta);
            JSONObject stream = new JSONObject(true);
            stream.put("urls", new JSONArray(new ArrayList<Object>(Arrays.asList(url))));
            JSONObject video = new JSONObject(true);
            video.put("title", call.param("title"));
            video.put("content", call.param("content"));
            video.put("cover", call.param("cover"));
            video.put("fid", fid);
            video.put("streamInfo", stream);
            content.put("videoInfo", video);
        } else if ("4".equals(type)) {
            JSONArray blocks;
            try {
                blocks = JSON.parseArray(call.require("content"));
            } catch (JSONException e) {
                throw new ApiException(ApiException.BAD_PARAM, "bad parameter content");
            }
            JSONArray mixContent = new JSONArray();
            String cover = null;
            for (int i = 0; i < blocks.size(); i++) {
                JSONObject block = blocks.getJSONObject(i);
                JSONObject item = new JSONObject(true);
                item.put("mixType", block.getString("type"));
                item.put("value", block.getString("value"));
                mixContent.add(item);
                if (cover == null && "2".equals(item.getString("mixType"))) {
                    cover = item.getString("value");
                }
            }
            JSONObject mix = new JSONObject(true);
            mix.put("title", call.param("title"));
            mix.put("cover", cover);
            mix.put("content", mixContent);
            content.put("mixInfo", mix);
            copy(call, content, "voteTitle", "voteDeadLineType", "voteDeadLine", "voteText");
        } else {
            throw new ApiException(ApiException.BAD_PARAM, "bad parameter contentType");
        }
        return content;
    }

    private static void copy(ApiCall call, JSONObject into, String... names) {
        for (String name : names) {
            if (call.param(name) != null) {
                into.put(name, call.param(name));
            }
        }
    }

    /** {file name, content type, content as ISO-8859-1 text} of the multipart part named "file". */
    private static String[] filePart(ApiCall call) {
        String type = call.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new ApiException(ApiException.BAD_PARAM, "not multipart");
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        String body = new String(call.bodyBytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            if (!head.contains("name=\"file\"")) {
                continue;
            }
            String name = "";
            int n = head.indexOf("filename=\"");
            if (n >= 0) {
                name = new String(head.substring(n + 10, head.indexOf('"', n + 10)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            String partType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring("content-type:".length()).trim();
                }
            }
            String data = part.substring(end + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            return new String[]{name, partType, data};
        }
        throw new ApiException(ApiException.BAD_PARAM, "missing parameter file");
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    private static String fileUrl(ApiCall call, String id) {
        String host = call.headers.get("host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/v1/upload/file?id=" + id;
    }

    private static String uploadUrl(ApiCall call, String object) {
        String host = call.headers.get("host");
        try {
            return "http://" + (host == null ? "127.0.0.1" : host) + "/v1/upload/vod?object=" + URLEncoder.encode(object, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
