// ExoPlayer stand-in (see README): only what the activities call.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
