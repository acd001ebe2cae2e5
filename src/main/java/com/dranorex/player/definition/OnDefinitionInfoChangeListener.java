/*
 * Callback from DefinitionManager for a picked definition; which method runs depends on the
 * definition's dash flag.
 */
package com.dranorex.player.definition;

public interface OnDefinitionInfoChangeListener {

    /**
     * A dash definition was picked: the player switches bit rate on the dash url.
     */
    void onBitRateChanged(int bitRate, String url);

    /**
     * A plain-url definition was picked: the player opens its url.
     */
    void onUrlSet(String definition, String url);
}
