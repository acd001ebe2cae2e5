// Part of the stand-in for the app's backend (see BackendServer): the analytics collection path.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Keeps each analytics event (DYPointManager) as it arrives, in BackendState.dots.
 */
public final class DotRoutes {

    private DotRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;

        server.route("POST", "v1/dot/report", call -> {
            JSONObject dot = new JSONObject(true);
            dot.put("kind", call.require("kind"));
            dot.put("key", call.require("key"));
            String ext = call.param("ext");
            dot.put("ext", ext == null || ext.isEmpty() ? new JSONObject() : JSON.parseObject(ext));
            dot.put("time", call.param("time"));
            dot.put("uid", call.uid());
            state.dots.add(dot);
            return "ok";
        });
    }
}
