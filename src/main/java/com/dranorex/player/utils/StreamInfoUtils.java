/*
 * Thin delegates to DefinitionInfoBuilder, so a dash stream gives the dash url while the position
 * comes from its default meta.
 */
package com.dranorex.player.utils;

import com.dranorex.player.bean.PlayerStreamBean;
import com.dranorex.player.definition.DefinitionInfoBuilder;

/**
 * The url and position to play from a freshly requested stream.
 */
public class StreamInfoUtils {

    public static String getUrl(PlayerStreamBean data) {
        return DefinitionInfoBuilder.getUrl(data);
    }

    public static String getPosition(PlayerStreamBean data) {
        return DefinitionInfoBuilder.getPosition(data);
    }
}
