/*
 * Cycles through the playback speeds in the order of RATES and maps each speed to its icon.
 */
package com.dranorex.player.rate;

import com.dranorex.player.R;

/**
 * The playback speeds of the vertical rate button, which steps through them in a cycle.
 */
public class RateUtils {
    public static final float[] RATES = {1.0f, 1.25f, 1.5f, 0.5f, 0.75f};

    public static float getNextRate(float rate) {
        for (int i = 0; i < RATES.length; i++) {
            // 1.25f steps to 1.5f and 0.75f wraps round to 1.0f; a rate not in the table restarts
            // at 1.0f.
            if (RATES[i] == rate) {
                return RATES[(i + 1) % RATES.length];
            }
        }
        return 1.0f;
    }

    public static int getRateIcon(float rate) {
        if (rate == 1.25f) {
            return R.drawable.vod_rate_125x;
        } else if (rate == 1.5f) {
            return R.drawable.vod_rate_15x;
        } else if (rate == 0.5f) {
            return R.drawable.vod_rate_05x;
        } else if (rate == 0.75f) {
            return R.drawable.vod_rate_075x;
        }
        // 1.0f and any rate without its own icon show the 1.0x icon.
        return R.drawable.vod_rate_10x;
    }
}
