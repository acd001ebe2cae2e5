/*
 * Stores each record as JSON text under its key. On put, the record's lifetime in seconds becomes
 * an absolute expiry time; on read, it turns back into seconds left. put and get queue their work
 * on one thread shared by every DYStorage, so operations run in the order they were submitted.
 * contains instead reads on the caller's thread. read deletes any record it finds expired.
 */
package com.dranorex.storage;

import android.os.Handler;
import android.os.Looper;

import com.evmeto.lib.utils.DYKV;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Persistent records with a lifetime, kept in the DYKV store named after the Cache. Reads and
 * writes run on one background thread; listeners are called on the main thread.
 */
public class DYStorage {
    /**
     * Static, so all instances share the thread, and a get submitted after a put for the same key
     * sees that put.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Cache cache;

    public DYStorage(Cache cache) {
        this.cache = cache;
    }

    private DYKV kv() {
        return DYKV.getInstance("dystorage_" + cache.getName());
    }

    public void put(final DYStorageDataProtocol data, final Cache.OnPutCompletionListener listener) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                long expire = data.getExpire();
                // Example: expire 60 at time T stores T + 60000 ms, and expire 0 stores 0, meaning
                // no limit. A negative expire gives a time already past, so the next read removes
                // the record.
                long expireAt = expire == 0 ? 0 : System.currentTimeMillis() + expire * 1000;
                try {
                    JSONObject json = new JSONObject();
                    json.put("key", data.getKey());
                    json.put("value", data.getValue());
                    json.put("tag", data.getTag());
                    json.put("expireAt", expireAt);
                    kv().putString(data.getKey(), json.toString());
                } catch (JSONException e) {
                    // not stored
                }
                // The listener is posted whether or not the JSON write succeeded; a JSON error
                // leaves the store unchanged.
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompletion();
                        }
                    });
                }
            }
        });
    }

    public void get(final String key, final Cache.OnGetCompletionListener listener) {
        IO.execute(new Runnable() {
            @Override
            public void run() {
                final DYStorageDataProtocol data = read(key);
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetCompletion(data);
                        }
                    });
                }
            }
        });
    }

    /** Whether an unexpired record is stored under the key. */
    public boolean contains(String key) {
        // Runs read on the calling thread, so it touches storage directly and may delete an
        // expired record. A null key is answered false without a lookup.
        return key != null && read(key) != null;
    }

    /** The unexpired record, or null; an expired one is removed. */
    private DYStorageDataProtocol read(String key) {
        String text = kv().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            // A missing expireAt reads as 0, which means no limit.
            long expireAt = json.optLong("expireAt");
            if (expireAt != 0 && expireAt <= System.currentTimeMillis()) {
                kv().remove(key);
                return null;
            }
            // Seconds left are rounded down but kept at least 1, so a live record never reports 0,
            // which would mean no limit. For example, 500 ms left gives 1, and 61500 ms gives 61.
            return new Record(json.optString("key"), json.optString("value"), json.optString("tag"),
                    expireAt == 0 ? 0 : Math.max(1, (expireAt - System.currentTimeMillis()) / 1000));
        } catch (JSONException e) {
            // Text that is not valid JSON is treated as absent but stays in the store.
            return null;
        }
    }

    /**
     * Immutable record returned by reads; expire holds the seconds left, not the lifetime given at
     * put.
     */
    private static class Record implements DYStorageDataProtocol {
        private final String key;
        private final String value;
        private final String tag;
        private final long expire;

        Record(String key, String value, String tag, long expire) {
            this.key = key;
            this.value = value;
            this.tag = tag;
            this.expire = expire;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public long getExpire() {
            return expire;
        }
    }
}
