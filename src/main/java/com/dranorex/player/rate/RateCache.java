/*
 * Keeps playback speeds in memory for each (Context, tag) pair through one shared instance,
 * returning 1.0 when nothing is stored. Key compares context and tag with equals, so two Keys
 * built from the same context and tag find the same entry. The map holds a strong reference to
 * each key's context until removeRate is called for that key.
 */
package com.dranorex.player.rate;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RateCache {
    public static PatchRedirect patchRedirect;

    public static final RateCache instance = new RateCache();
    /**
     * A plain HashMap with no synchronization, so concurrent callers must coordinate access
     * themselves.
     */
    public Map<Key, Float> cache = new HashMap<>();

    public static RateCache getInstance() {
        return instance;
    }

    public float getRate(Key key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 172, new Class[]{Key.class}, float.class);
        if (result.isSupport) {
            return (Float) result.result;
        }
        // putRate stores a boxed primitive float, so a present key never maps to null and unboxing
        // the returned value cannot fail.
        if (cache.containsKey(key)) {
            return cache.get(key);
        } else {
            // Example: a key never passed to putRate, or one already cleared by removeRate, reads
            // 1.0.
            return 1.0f;
        }
    }

    public void putRate(Key key, float rate) {
        if (PatchProxy.proxy(new Object[]{key, new Float(rate)}, this, patchRedirect, false, 171, new Class[]{Key.class, float.class}, void.class).isSupport) {
            return;
        }
        // Putting the same key again replaces the earlier speed.
        cache.put(key, rate);
    }

    public void removeRate(Key key) {
        if (PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 173, new Class[]{Key.class}, void.class).isSupport) {
            return;
        }
        cache.remove(key);
    }

    public static class Key {
        public static PatchRedirect patchRedirect;

        public Context context;
        public String tag;

        public Key(Context context, String tag) {
            this.context = context;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, patchRedirect, false, 143, new Class[]{Object.class}, boolean.class);
            if (result.isSupport) {
                return (Boolean) result.result;
            }
            if (this == o) return true;
            // The exact class check means a subclass of Key never equals a Key, which keeps equals
            // symmetric.
            if (o == null || Key.class != o.getClass()) return false;
            Key key = (Key) o;
            return Objects.equals(context, key.context) &&
                    Objects.equals(tag, key.tag);
        }

        @Override
        public int hashCode() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 144, new Class[0], int.class);
            if (result.isSupport) {
                return (Integer) result.result;
            }
            // Hashes the same two fields that equals compares, so equal keys produce equal hashes;
            // Objects.hash accepts null for either field.
            return Objects.hash(context, tag);
        }
    }
}
