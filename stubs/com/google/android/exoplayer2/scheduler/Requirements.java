// Stand-in for the ExoPlayer 2.11 API's scheduler.Requirements: the conditions a download needs.
package com.google.android.exoplayer2.scheduler;

public final class Requirements {
    public static final int NETWORK = 1;

    private final int requirements;

    public Requirements(int requirements) {
        this.requirements = requirements;
    }

    public int getRequirements() {
        return requirements;
    }
}
