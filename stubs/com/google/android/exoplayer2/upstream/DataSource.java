// Stand-in for the ExoPlayer 2.11 API's upstream.DataSource: only its Factory type is used.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
