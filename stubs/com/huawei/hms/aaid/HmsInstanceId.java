// Stand-in for Huawei Mobile Services push (com.huawei.hms, not served): hands out a push token per
// app id; an empty app id fails as the real service does without configuration.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static HmsInstanceId instance;
    private String token;

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new HmsInstanceId();
        }
        return instance;
    }

    /**
     * Never blocks or returns empty, unlike HMS, which can hand the token to onNewToken instead.
     */
    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(907135000, "app id is empty");
        }
        if (token == null) {
            token = "hms-" + UUID.randomUUID();
        }
        return token;
    }
}
