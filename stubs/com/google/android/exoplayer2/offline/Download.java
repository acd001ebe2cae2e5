// Stand-in for the ExoPlayer 2.11 API's offline.Download: one download and its state.
package com.google.android.exoplayer2.offline;

public final class Download {
    public final String id;
    public final int state;

    public Download(String id, int state) {
        this.id = id;
        this.state = state;
    }
}
