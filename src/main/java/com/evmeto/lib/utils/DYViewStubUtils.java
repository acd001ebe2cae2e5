package com.evmeto.lib.utils;

import android.view.View;
import android.view.ViewStub;

public class DYViewStubUtils {

    /**
     * Inflates the ViewStub with the given id under parent; once inflated, returns the view that
     * replaced it (it keeps the stub's id unless the stub gives another inflated id).
     */
    public static View inflate(View parent, int stubId) {
        View view = parent.findViewById(stubId);
        if (view instanceof ViewStub) {
            return ((ViewStub) view).inflate();
        }
        return view;
    }
}
