// Part of the stand-in for the app's backend (see BackendServer): message counts and push registration.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Unread message counts per business type (raised by likes and follows the user receives), the
 * push token of the device and the user's push tags: "fo_" + uid for each user followed, as the
 * follow answer's fo_tag.
 */
public final class MessageRoutes {
    private MessageRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        // The counts of the business types asked for (all when bizTypes is empty); chatCount always.
        server.route("GET", "v1/msgcenter/queryMsgNum", call -> {
            JSONObject counts = state.messageCountsOf(call.requireUid());
            String bizTypes = call.param("bizTypes");
            JSONObject result = new JSONObject(true);
            for (String key : counts.keySet()) {
                boolean asked = bizTypes == null || bizTypes.trim().isEmpty() || "chatCount".equals(key)
                        || ("," + bizTypes.replace(" ", "") + ",").contains("," + key + ",");
                result.put(key, asked ? counts.getIntValue(key) : 0);
            }
            return result;
        });

        server.route("POST", "v1/push/uploadToken", call -> {
            String token = call.require("token");
            String uid = call.uid();
            String device = call.headers.get("did");
            state.pushTokens.put(uid != null ? uid : device != null ? device : token, token);
            return "uploaded";
        });

        server.route("GET", "v1/push/tags", call -> {
            String uid = call.requireUid();
            List<String> tags = new ArrayList<>();
            tags.add(state.pushTags);
            Set<String> followed = state.setOf(state.following, uid);
            synchronized (followed) {
                for (String target : followed) {
                    tags.add("fo_" + target);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("tags", String.join(",", tags));
            return result;
        });
    }
}
