// Stand-in for the Tencent IM SDK (com.tencent.imsdk; the served 5.1.62 runs on a native engine that
// does not load on a desktop JVM): a vendor push token with the vendor's business id.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long businessId;
    private final String token;

    public TIMOfflinePushToken(long businessId, String token) {
        this.businessId = businessId;
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
