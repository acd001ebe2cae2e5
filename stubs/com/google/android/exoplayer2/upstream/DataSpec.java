// Stand-in for the ExoPlayer 2.11 API's upstream.DataSpec: the location of the data to load.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
