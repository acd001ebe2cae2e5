package com.evmeto.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeto.lib.base.DYEnvConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value store. Each id is its own store, kept in SharedPreferences of that name; the
 * default store is shared by getInstance(), getDefault(), get() and getDefaultKV().
 */
public class DYKV {
    private static final String DEFAULT_ID = "dykv_default";
    private static final Map<String, DYKV> INSTANCES = new HashMap<>();

    private final String id;
    private SharedPreferences prefs;

    private DYKV(String id) {
        this.id = id;
    }

    public static DYKV getInstance() {
        return getInstance(DEFAULT_ID);
    }

    public static DYKV getInstance(String id) {
        synchronized (INSTANCES) {
            DYKV kv = INSTANCES.get(id);
            if (kv == null) {
                kv = new DYKV(id);
                INSTANCES.put(id, kv);
            }
            return kv;
        }
    }

    public static DYKV getDefault() {
        return getInstance();
    }

    public static DYKV getDefaultKV() {
        return getInstance();
    }

    public static DYKV get() {
        return getInstance();
    }

    public static DYKV get(String id) {
        return getInstance(id);
    }

    public static DYKV getKV(String id) {
        return getInstance(id);
    }

    public static DYKV of(String id) {
        return getInstance(id);
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = DYEnvConfig.appContext.getSharedPreferences(id, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Stores the value under its own type; other objects are stored as their text.
     */
    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value == null) {
            remove(key);
        } else {
            putString(key, String.valueOf(value));
        }
    }

    public boolean containsKey(String key) {
        return prefs().contains(key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
