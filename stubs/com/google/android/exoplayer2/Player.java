// ExoPlayer stand-in (see README): only what the activities call.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Imitates ExoPlayer's Player interface but lacks its STATE_READY and STATE_ENDED constants.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;

    interface EventListener {
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }
}
