/*
 * Stand-in for ExoPlayer 2 in the 2.6-era form the app calls (only 2.14 and later, with another
 * API, are served here). Only the types and members VDSReactionVideoActivity uses; playback is
 * handed to android.media.MediaPlayer, no renderer is rebuilt.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the media source through a MediaPlayer: listeners hear STATE_READY once it is prepared and
 * STATE_ENDED at its completion; it plays while playWhenReady is set.
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private boolean prepared;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void prepare(MediaSource mediaSource) {
        prepared = false;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).getUri());
        } catch (IOException | RuntimeException e) {
            for (EventListener listener : listeners) {
                listener.onPlayerError(new ExoPlaybackException(e));
            }
            return;
        }
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                // Listeners here hear only READY and ENDED; ExoPlayer also reports the BUFFERING
                // and IDLE states.
                notifyState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyState(STATE_ENDED);
            }
        });
        mediaPlayer.prepareAsync();
    }

    /**
     * Unlike ExoPlayer, which calls onPlayerStateChanged on listeners whenever playWhenReady
     * changes, this stub only starts or pauses playback and tells no listener.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Before preparation this gives 0, where ExoPlayer gives C.TIME_UNSET for an unknown duration.
     */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    private void notifyState(int playbackState) {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
