/*
 * Holds only the store name and the record type for pending background-play analytics; nothing
 * here reads or writes the store.
 */
package com.dranorex.player.dot;

/**
 * Player analytics: the key-value store holding the pending background-play record.
 */
public class PlayerDot {
    public static final String KV_NAME = "player_dot";

    /**
     * A background-play record kept until it is reported.
     */
    public static class BackstageBean {
        public String oid;
        public String ev;
        public String tt;
        public long time;
    }
}
