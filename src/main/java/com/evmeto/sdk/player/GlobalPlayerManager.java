/*
 * Holds a lazily created static GlobalPlayerManager, along with a static current URL and an init
 * flag, created on first getInstance.
 */
package com.evmeto.sdk.player;

public class GlobalPlayerManager {
    public String playerKey;
    public static String currentUrl;
    public static GlobalPlayerManager instance;
    public static boolean isInitialized;


    public static GlobalPlayerManager getInstance() {
        if (instance == null) {
            instance = new GlobalPlayerManager();
        }
        return instance;
    }
}
