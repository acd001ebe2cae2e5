/*
 * Sets the status bar colour and icon shade of one activity's window.
 */
package com.evmeto.ybimagepicker;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring for the picker screens.
 */
public class YbStatusBarImmerse {

    /**
     * Paints the status bar in color; lightMode asks for dark status bar icons.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightMode) {
        Window window = activity.getWindow();
        // The colour only shows when the window draws the system bar backgrounds and is not
        // translucent, so one flag is cleared and the other added first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // Reading the current flags and changing only the light bit keeps any other visibility
        // flags already set on the decor view.
        int flags = decor.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
