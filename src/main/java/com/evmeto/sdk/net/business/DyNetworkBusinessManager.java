/*
 * Process-wide registry of provider objects keyed by an int type, backed by a concurrent map so
 * threads can register and read at the same time.
 */
package com.evmeto.sdk.net.business;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Business providers of the network SDK, one per type.
 */
public class DyNetworkBusinessManager {
    private static final Map<Integer, Object> providers = new ConcurrentHashMap<>();

    public static void register(int type, Object provider) {
        // ConcurrentHashMap rejects null values, so registering null removes the entry instead.
        if (provider == null) {
            providers.remove(type);
        } else {
            providers.put(type, provider);
        }
    }

    public static Object get(int type) {
        return providers.get(type);
    }
}
