/*
 * Stand-in for ExoPlayer 2 in the 2.6-era form the app calls (only 2.14 and later, with another
 * API, are served here). Only the types and members VDSReactionVideoActivity uses; playback is
 * handed to android.media.MediaPlayer, no renderer is rebuilt.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * The media at a Uri; the player reads the Uri from it.
 */
public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    public interface EventListener {
    }

    /**
     * Only the Uri is kept; all else is ignored.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
