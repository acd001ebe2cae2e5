/*
 * Copies each entry of a map into the extras of an Intent, creating the Intent when none is given,
 * and returns it.
 */
package com.dalroro.sdk.bridge.utils;

import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class IntentUtils {
    public static PatchRedirect patchRedirect;

    public static Intent mapToIntent(Map<String, Object> params, Intent intent) {
        if (null == intent) {
            intent = new Intent();
        }

        // A null map returns the intent unchanged.
        if (null != params) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                // Order matters: Double and Float are matched before the general Number case, so
                // only other numbers become long extras; for example, Integer 5 is stored as 5L.
                // Any other value, including null, is cast to Serializable, and a value that is
                // not Serializable throws ClassCastException.
                if (value instanceof String) {
                    intent.putExtra(key, String.valueOf(value));
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Number) {
                    // Goes through the decimal text, so a Number whose text is not a whole number
                    // throws NumberFormatException.
                    intent.putExtra(key, Long.parseLong(String.valueOf(value)));
                } else {
                    intent.putExtra(key, (Serializable) value);
                }
            }
        }

        return intent;
    }
}
