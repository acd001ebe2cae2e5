/*
 * Process-wide static settings read by DYSVGAParser at each URL parse, so they must be set before
 * the first one.
 */
package com.evmeto.lib.svga.util;

/**
 * Settings of the SVGA library, set by the host at start.
 */
public class SVGAConfig {

    public static final String TAG = "DYSVGA";

    public static boolean isDebug = false;

    /**
     * Class name of the {@link com.evmeto.lib.svga.parser.DownLoader} that fetches SVGA files.
     */
    public static String DownLoaderClassName;

    /**
     * Directory of the downloaded SVGA files, with a trailing separator.
     */
    public static String SVGACacheDir;
}
