/*
 * Stand-in for ExoPlayer 2 in the 2.6-era form the app calls (only 2.14 and later, with another
 * API, are served here). Only the types and members VDSReactionVideoActivity uses; playback is
 * handed to android.media.MediaPlayer, no renderer is rebuilt.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows the player's video on a SurfaceView; it has no controls.
 */
public class SimpleExoPlayerView extends FrameLayout {
    private final SurfaceView surfaceView;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null player throws here, unlike ExoPlayer, which detaches.
     */
    public void setPlayer(SimpleExoPlayer player) {
        player.setVideoSurfaceHolder(surfaceView.getHolder());
    }

    public void setUseController(boolean useController) {
    }
}
