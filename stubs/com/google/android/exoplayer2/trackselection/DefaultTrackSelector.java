/*
 * Stand-in for ExoPlayer 2 in the 2.6-era form the app calls (only 2.14 and later, with another
 * API, are served here). Only the types and members VDSReactionVideoActivity uses; playback is
 * handed to android.media.MediaPlayer, no renderer is rebuilt.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
