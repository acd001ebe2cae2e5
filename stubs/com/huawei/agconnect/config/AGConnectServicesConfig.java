// Stand-in for Huawei AppGallery Connect (com.huawei.agconnect, not served): the values of
// agconnect-services.json; none ships here, so every value is empty unless set.
package com.huawei.agconnect.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AGConnectServicesConfig {
    private static final AGConnectServicesConfig INSTANCE = new AGConnectServicesConfig();
    private final Map<String, String> values = new HashMap<>();

    public static AGConnectServicesConfig fromContext(Context context) {
        return INSTANCE;
    }

    public String getString(String path) {
        String value = values.get(path);
        return value == null ? "" : value;
    }

    public void setParam(String path, String value) {
        values.put(path, value);
    }
}
