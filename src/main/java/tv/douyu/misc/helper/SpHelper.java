/*
 * Thin wrapper around one SharedPreferences file opened in MODE_PRIVATE. The constructors choose
 * the context, either the one passed in or DYLibUtilsConfig.getAppContext(), and the file name,
 * either the one passed in or "AppConfig". Every getter and writer then works through the single
 * preferences field. Getters without a default return false, 0 or null for absent keys, and each
 * put, remove or clear opens its own editor through edit() and calls apply.
 */
package tv.douyu.misc.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYLibUtilsConfig;

import java.util.Map;
import java.util.Set;

@Deprecated
public class SpHelper {

    public static PatchRedirect patchRedirect;

    /**
     * Name of the file used by the constructors that take no file name; instances opened under
     * another name hold separate data.
     */
    public static final String PREFERENCES_NAME = "AppConfig";
    /**
     * Set once by a constructor and used by all reads and writes of this instance; two instances
     * opened on the same file name share the stored values.
     */
    public SharedPreferences preferences;

    /**
     * Depends on DYLibUtilsConfig.getAppContext() already returning a context when this runs.
     */
    public SpHelper() {
        preferences = DYLibUtilsConfig.getAppContext().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 清除所有Key
     */
    public void clear() {
        // When PatchProxy reports isSupport, its result stands in and the preferences are not
        // touched; each getter and writer below opens with this guard.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9011, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Removes every key in this file, not only keys written through this class; apply returns
        // before the disk write finishes.
        edit().clear().apply();
    }

    /**
     * 是否包含Key
     */
    public boolean contains(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 8990, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        return preferences.contains(key);
    }

    /**
     * 所有Key Value
     */
    public Map<String, ?> getAll() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9009, new Class[0], Map.class);
        if (result.isSupport) {
            return (Map) result.result;
        }
        return preferences.getAll();
    }

    /**
     * Missing keys read as false; getBooleanWithDefault lets a caller choose a different default
     * to tell absence apart. As with every typed getter, a key stored under another type throws
     * ClassCastException.
     */
    public boolean getBoolean(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 8999, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defValue) {
        // The boolean argument is passed to the proxy as a Byte of 1 or 0, while the declared
        // parameter type stays Boolean.TYPE.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Byte(defValue ? (byte) 1 : 0)}, this, patchRedirect, false, 9000, new Class[]{String.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Returns a fresh editor; to change several keys in one step, put them all on one editor and
     * apply once, since each put method here applies on its own.
     */
    public SharedPreferences.Editor edit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8989, new Class[0], SharedPreferences.Editor.class);
        if (result.isSupport) {
            return (SharedPreferences.Editor) result.result;
        }
        return preferences.edit();
    }

    public float getFloat(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 8995, new Class[]{String.class}, Float.TYPE);
        if (result.isSupport) {
            return ((Float) result.result).floatValue();
        }
        // Absent keys read as 0f, which looks the same as a stored zero; getFloatWithDefault
        // avoids this.
        return preferences.getFloat(key, 0);
    }

    public float getFloatWithDefault(String key, float defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Float(defValue)}, this, patchRedirect, false, 8996, new Class[]{String.class, Float.TYPE}, Float.TYPE);
        if (result.isSupport) {
            return ((Float) result.result).floatValue();
        }
        return preferences.getFloat(key, defValue);
    }

    public int getInt(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 8991, new Class[]{String.class}, Integer.TYPE);
        if (result.isSupport) {
            return ((Integer) result.result).intValue();
        }
        // Absent keys read as 0, the same as a stored zero.
        return preferences.getInt(key, 0);
    }

    public int getIntWithDefault(String key, int defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Integer(defValue)}, this, patchRedirect, false, 8992, new Class[]{String.class, Integer.TYPE}, Integer.TYPE);
        if (result.isSupport) {
            return ((Integer) result.result).intValue();
        }
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 8993, new Class[]{String.class}, Long.TYPE);
        if (result.isSupport) {
            return ((Long) result.result).longValue();
        }
        // Absent keys read as 0L, the same as a stored zero.
        return preferences.getLong(key, 0);
    }

    public long getLongWithDefault(String key, long defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, new Long(defValue)}, this, patchRedirect, false, 8994, new Class[]{String.class, Long.TYPE}, Long.TYPE);
        if (result.isSupport) {
            return ((Long) result.result).longValue();
        }
        return preferences.getLong(key, defValue);
    }

    public String getString(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 8997, new Class[]{String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        // Absent keys read as null, so callers must null-check the result.
        return preferences.getString(key, null);
    }

    public String getStringWithDefault(String key, String defValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defValue}, this, patchRedirect, false, 8998, new Class[]{String.class, String.class}, String.class);
        if (result.isSupport) {
            return (String) result.result;
        }
        return preferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 9001, new Class[]{String.class}, Set.class);
        if (result.isSupport) {
            return (Set) result.result;
        }
        // Absent keys read as null rather than an empty set.
        return preferences.getStringSet(key, null);
    }

    public Set<String> getStringSetWithDefault(String key, Set<String> defValues) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, defValues}, this, patchRedirect, false, 9002, new Class[]{String.class, Set.class}, Set.class);
        if (result.isSupport) {
            return (Set) result.result;
        }
        return preferences.getStringSet(key, defValues);
    }

    public void putBoolean(String key, boolean value) {
        if (PatchProxy.proxy(new Object[]{key, new Byte(value ? (byte) 1 : 0)}, this, patchRedirect, false, 9007, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        // apply updates the in-memory values at once and writes to disk later, so a following get
        // on this file already sees the new value.
        edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        if (PatchProxy.proxy(new Object[]{key, new Float(value)}, this, patchRedirect, false, 9006, new Class[]{String.class, Float.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        edit().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        if (PatchProxy.proxy(new Object[]{key, new Integer(value)}, this, patchRedirect, false, 9004, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        if (PatchProxy.proxy(new Object[]{key, new Long(value)}, this, patchRedirect, false, 9005, new Class[]{String.class, Long.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, patchRedirect, false, 9008, new Class[]{String.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Since every call applies its own editor, writing three keys this way makes three
        // separate apply calls.
        edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> values) {
        if (PatchProxy.proxy(new Object[]{key, values}, this, patchRedirect, false, 9003, new Class[]{String.class, Set.class}, Void.TYPE).isSupport) {
            return;
        }
        edit().putStringSet(key, values).apply();
    }

    public void remove(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, patchRedirect, false, 9010, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        // Removing a key that is absent leaves the stored data unchanged.
        edit().remove(key).apply();
    }

    /**
     * Opens "AppConfig" through the given context instead of the global application context.
     */
    public SpHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Opens the named file through the global application context; a name other than "AppConfig"
     * means separate stored data.
     */
    public SpHelper(String preference) {
        preferences = DYLibUtilsConfig.getAppContext().getSharedPreferences(preference,
                Context.MODE_PRIVATE);
    }

    /**
     * Both the context and the file name come from the caller.
     */
    public SpHelper(Context context, String preference) {
        preferences = context.getSharedPreferences(preference,
                Context.MODE_PRIVATE);
    }
}
