/*
 * Forces the given resources' font scale back to 1.0 in place, so sp sizes render as at the
 * default system setting. The same object is returned, and the context is not used.
 */
package com.evmeto.module.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the app's text at its designed size whatever font scale the system sets.
 */
public class FontScaleUtil {

    public static Resources adjustFontScale(Context context, Resources resources) {
        Configuration configuration = resources.getConfiguration();
        // The configuration is updated only when the scale differs, for example 1.3 becomes 1.0.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
