// Stand-in for the ijkplayer fork's PlayerQoS (not served): playback quality figures; the stand-in
// player measures none.
package tv.danmaku.ijk.media.player;

public class PlayerQoS {
    /** The address of the media server; the stand-in connects to none. */
    public String mServerIP;
}
