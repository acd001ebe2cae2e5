// Stand-in for the Getui push SDK (com.igexin.sdk, not served): hands out a client id, keeps tags,
// aliases and the push switch, and the keep-alive activity the app registers by reflection.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private boolean pushOn;
    private final List<String> tags = new ArrayList<>();
    private final Set<String> aliases = new LinkedHashSet<>();
    private Class<?> pushActivity;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private void registerPushActivity(Context context, Class<?> activityClass) {
        pushActivity = activityClass;
    }

    public Class<?> getPushActivity() {
        return pushActivity;
    }

    public synchronized void initialize(Context context) {
        // The id is set at once here; Getui's getClientid stays null until its service finishes
        // registering.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        pushOn = true;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized void setTag(Context context, String[] newTags) {
        tags.clear();
        tags.addAll(Arrays.asList(newTags));
    }

    public synchronized List<String> getTags() {
        return new ArrayList<>(tags);
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        return aliases.add(alias);
    }

    /**
     * isSeft is ignored; Getui unbinds only this client when it is true.
     */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSeft) {
        return aliases.remove(alias);
    }

    public synchronized Set<String> getAliases() {
        return new LinkedHashSet<>(aliases);
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }
}
