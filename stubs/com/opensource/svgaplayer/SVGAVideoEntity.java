// Stand-in for the SVGA player (com.github.yyued:SVGAPlayer-Android, not served): a parsed SVGA animation, here only the raw file data.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final byte[] data;

    /**
     * Keeps raw bytes; SVGAPlayer parses them.
     */
    public SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
