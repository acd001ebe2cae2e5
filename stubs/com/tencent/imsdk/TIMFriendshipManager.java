// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): user profiles, those a test adds.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** Known profiles of the given users; unknown users are left out. */
    public void getUsersProfile(List<String> users, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> callback) {
        // The forceUpdate argument is ignored: profiles come only from addProfile, whereas the IM
        // SDK can ask its server.
        List<TIMUserProfile> found = new ArrayList<>();
        for (String user : users) {
            if (profiles.containsKey(user)) {
                found.add(profiles.get(user));
            }
        }
        callback.onSuccess(found);
    }

    public TIMUserProfile queryUserProfile(String identifier) {
        return profiles.get(identifier);
    }

    /** A user's profile as the IM service would hold it (for tests). */
    public void addProfile(String identifier, String nickName, String faceUrl) {
        profiles.put(identifier, new TIMUserProfile(identifier, nickName, faceUrl));
    }
}
