/*
 * Full-screen player for a single answered video whose stream URL arrives in the APPROVED intent
 * extra. The VideoView plays it while a seek bar mirrors playback: onPrepared sets the bar's range
 * to the duration in milliseconds and starts a one-second tick that copies the current position
 * into the bar. Tapping the container or the play icon pauses and resumes playback, and the two
 * flags isTapped and isCompleted decide when the tick must be posted again. Resume, pause and stop
 * are reported to ApplicationStateChecker.
 */
package com.welrelia.vdropcorporateexecutive.ui.answervideo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.ApplicationStateChecker;
import com.welrelia.vdropcorporateexecutive.utils.Logger;

public class VDSAnsweredVideoActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView vdsPlay;
    private TextView vdsTVBack;
    private FrameLayout vdsFLContainer;
    private VideoView vdsVideoView;
    private SeekBar vdsVideoSeekbar;
    private ProgressBar vdsProgressBar;
    /**
     * True while the user has paused by tapping the video; the play icon is shown in that state.
     */
    private boolean isTapped = false;
    /**
     * Set on the first completion and never cleared, so from then on every resume posts the tick
     * again.
     */
    private boolean isCompleted = false;
    private String streamUrl;
    private int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vds_answered_video);
        vdsVideoView = findViewById(R.id.vds_vv_answered);
        vdsPlay = findViewById(R.id.vds_iv_approved_play);
        vdsTVBack = findViewById(R.id.vds_tv_answered_back);
        vdsFLContainer = findViewById(R.id.vds_fl_approved_container);
        vdsProgressBar = findViewById(R.id.vds_answered_progressbar);
        vdsVideoSeekbar = findViewById(R.id.vds_answered_video_pb);
        if (getIntent() != null) {
            // The spinner stays up until onPrepared hides it once the stream is ready.
            streamUrl = getIntent().getExtras().getString("APPROVED");
            vdsProgressBar.setVisibility(View.VISIBLE);
            playvideo(streamUrl);
        } else {
            vdsProgressBar.setVisibility(View.GONE);
        }
        vdsTVBack.setOnClickListener(this);
        vdsVideoSeekbar.setOnSeekBarChangeListener(this);
        vdsVideoView.setOnPreparedListener(this);
        vdsFLContainer.setOnClickListener(this);
        vdsPlay.setOnClickListener(this);
        vdsVideoView.setOnCompletionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vds_fl_approved_container:
                // Each tap toggles between pause with the play icon shown and resume with it
                // hidden.
                if (!isTapped) {
                    isTapped = true;
                    vdsPlay.setVisibility(View.VISIBLE);
                    vdsVideoView.pause();
                } else {
                    isTapped = false;
                    vdsPlay.setVisibility(View.GONE);
                    vdsVideoView.start();
                }
                // On a resume, or after playback has ended once, the seek bar range is reset and
                // the tick is restarted, because the ticking loop stopped when play stopped.
                if (isCompleted || !isTapped) {
                    vdsVideoSeekbar.setMax(vdsVideoView.getDuration());
                    vdsVideoSeekbar.postDelayed(onEverySecond, 1000);
                }
                break;
            case R.id.vds_iv_approved_play:
                // The tick is restarted only when its loop had stopped, after a pause or a
                // finished playback. During normal playback it is still running.
                if (isCompleted || isTapped) {
                    vdsVideoSeekbar.setMax(vdsVideoView.getDuration());
                    vdsVideoSeekbar.postDelayed(onEverySecond, 1000);
                }
                isTapped = false;
                vdsPlay.setVisibility(View.GONE);
                vdsVideoView.start();
                break;
            case R.id.vds_tv_answered_back:
                finish();
                break;

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger.d("seekbar", fromUser + "progress" + progress);
        // Only drags by the user seek. Progress set by the tick arrives with fromUser false and
        // must not seek, or playback would jump. Because the range is the duration in
        // milliseconds, dragging to 30000 on a 90000 bar seeks to the 30 second mark.
        if (fromUser) {
            vdsVideoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.d("seekbar", "1........." + seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.d("seekbar", "2........." + seekBar);
    }

    /**
     * Each run copies the position in milliseconds into the bar, for example 45000 halfway through
     * a 90000 ms video, and posts itself again one second later.
     */
    private Runnable onEverySecond = new Runnable() {

        @Override
        public void run() {
            if (vdsVideoSeekbar != null) {
                vdsVideoSeekbar.setProgress(vdsVideoView.getCurrentPosition());
            }

            if (vdsVideoView.isPlaying()) {
                // Once paused, the loop stops here; resuming posts it again in onClick.
                vdsVideoSeekbar.postDelayed(onEverySecond, 1000);
            }
        }
    };

    @Override
    public void onPrepared(MediaPlayer mp) {
        vdsProgressBar.setVisibility(View.GONE);
        duration = vdsVideoView.getDuration();
        vdsVideoSeekbar.setMax(vdsVideoView.getDuration());
        vdsVideoSeekbar.postDelayed(onEverySecond, 1000);
    }

    private void playvideo(String defaultUrl) {
        Uri videoUri = Uri.parse(defaultUrl);
        vdsVideoView.setVideoURI(videoUri);
        // Calling start before the stream is prepared is allowed; VideoView begins playback once
        // preparation finishes.
        vdsVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The bar returns to zero and the player is left paused with the play icon shown. Setting
        // isCompleted makes the next play or tap restart the tick.
        vdsVideoSeekbar.setProgress(0);
        vdsVideoView.start();
        vdsVideoView.pause();
        vdsPlay.setVisibility(View.VISIBLE);
        isCompleted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateChecker.view_resumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateChecker.view_stopped(this);
    }
}
