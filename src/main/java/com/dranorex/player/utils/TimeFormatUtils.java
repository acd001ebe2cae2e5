/*
 * Formats millisecond positions as clock text with US digits.
 */
package com.dranorex.player.utils;

import java.util.Locale;

public class TimeFormatUtils {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on: 65000 gives "01:05".
     */
    public static String formatTime(int millis) {
        // Negative input counts as zero and partial seconds are dropped, so 3725999 gives 1:02:05.
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Below an hour there is no hour field, and minutes keep two digits.
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The remembered position shown in the resume prompt.
     */
    public static String format(int millis) {
        return formatTime(millis);
    }
}
