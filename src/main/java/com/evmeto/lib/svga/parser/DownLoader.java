/*
 * Pluggable fetch step for SVGA URLs, created by reflection, so it needs a public no-arg
 * constructor.
 */
package com.evmeto.lib.svga.parser;

import java.net.URL;

/**
 * Fetches an SVGA file; the host names its implementation in SVGAConfig.DownLoaderClassName.
 */
public interface DownLoader {

    void doConnect(URL url, DownloadCompletion complete);
}
