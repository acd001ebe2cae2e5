// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): a pushed message, put in a
// tapped notification's intent under "key_message".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Only extras here; the SDK's also has content.
 */
public class MiPushMessage implements Serializable {
    private Map<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
