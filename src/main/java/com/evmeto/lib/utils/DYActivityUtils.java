/*
 * Finds the Activity behind a context by following ContextWrapper base contexts.
 */
package com.evmeto.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class DYActivityUtils {

    /**
     * The Activity behind the context, unwrapping ContextWrappers; null if there is none.
     */
    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A context that is not a wrapper has no base to follow, so the search ends.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            // A wrapper with a null base ends the loop, and the method returns null.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(Context context) {
        return scanForActivity(context);
    }
}
