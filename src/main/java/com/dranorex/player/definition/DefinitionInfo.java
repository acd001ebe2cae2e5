/*
 * DefinitionManager reads dash on a click to choose between onBitRateChanged and onUrlSet; every
 * field is public and set by the constructor.
 */
package com.dranorex.player.definition;

/**
 * One definition of a VOD stream: a dash meta (switched by bit rate) or a plain url.
 */
public class DefinitionInfo {
    public String name;
    public String url;
    public int bitRate;
    public boolean dash;

    public DefinitionInfo(String name, String url, int bitRate, boolean dash) {
        this.name = name;
        this.url = url;
        this.bitRate = bitRate;
        this.dash = dash;
    }
}
