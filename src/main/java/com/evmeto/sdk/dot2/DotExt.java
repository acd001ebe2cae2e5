/*
 * Ordered string map filled by chained putExt calls and read by DYPointManager when an event is
 * sent.
 */
package com.evmeto.sdk.dot2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra fields of one analytics event.
 */
public class DotExt {
    final Map<String, String> ext = new LinkedHashMap<>();

    public static DotExt obtain() {
        return new DotExt();
    }

    public DotExt putExt(String key, String value) {
        // A repeated key replaces the value but keeps its first position.
        ext.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return ext.toString();
    }
}
