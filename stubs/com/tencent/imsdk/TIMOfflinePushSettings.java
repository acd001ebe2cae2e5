// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): the offline push switch (on until set).
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
