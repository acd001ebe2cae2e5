/*
 * Stores each video's last position in the player_memory key-value store, keyed by vid, through a
 * lazily created shared instance.
 */
package com.dranorex.player.memory;

import com.evmeto.lib.utils.DYKV;

/**
 * Remembers the playback position of each video, so a later open can offer to resume.
 */
public class Memory {
    public static final String KV_NAME = "player_memory";
    private static Memory instance;

    public static synchronized Memory getInstance() {
        if (instance == null) {
            instance = new Memory();
        }
        return instance;
    }

    public int getPosition(String vid) {
        // A vid never saved reads as 0, the start of the video.
        return DYKV.getInstance(KV_NAME).getInt(vid, 0);
    }

    public void savePosition(String vid, int position) {
        DYKV.getInstance(KV_NAME).putInt(vid, position);
    }
}
