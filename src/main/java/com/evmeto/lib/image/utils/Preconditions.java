package com.evmeto.lib.image.utils;

/**
 * Global switches of the image loader.
 */
public class Preconditions {

    /**
     * When set, every loaded image is shown in grey.
     */
    public static boolean grayMode = false;
}
