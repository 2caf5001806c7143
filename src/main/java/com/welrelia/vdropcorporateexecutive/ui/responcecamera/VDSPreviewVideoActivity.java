/*
 * Shows a preview of the recorded response video whose path is held by App, and lets the user
 * play, pause and seek it before using it, retaking it or cancelling. onCreate shows a thumbnail
 * and wires every listener. The first play tap loads the URI into the VideoView, and onPrepared
 * then sets the seek bar range, starts the per-second seek bar runnable and starts a Timer that
 * drives a percentage progress bar. Use video opens the description screen with an Upload extra.
 * Retake deletes the files and reopens the reaction recorder, and cancel asks first, then deletes
 * them and opens the description screen.
 */
package com.welrelia.vdropcorporateexecutive.ui.responcecamera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.application.ApplicationStateChecker;
import com.welrelia.vdropcorporateexecutive.ui.description.VDSPlayerDescActivity;
import com.welrelia.vdropcorporateexecutive.ui.reactionvideo.VDSReactionVideoActivity;
import com.welrelia.vdropcorporateexecutive.utils.Logger;
import com.welrelia.vdropcorporateexecutive.utils.VideoFoldersManager;

import java.util.Timer;
import java.util.TimerTask;

public class VDSPreviewVideoActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView vdsPlay, vdsPause;
    private SeekBar seekBar;
    private VideoView vdsPreviewVideo;
    private TextView vdsCancelAndTry, vdsUseVideo, vdsPreviewBack;
    /**
     * Both flags are set on the first play tap and cleared in onCompletion. While either is set, a
     * play tap resumes the loaded video instead of setting its URI again.
     */
    private boolean isLoading = false, isFirst = false;
    private ImageView vdsPreviewFrame;
    private Bitmap videoFrame;

    private ProgressBar vdsVideoProgressBar;
    private Timer timer;
    /**
     * Holds the duration in milliseconds, cached in onPrepared. updateUI divides by it, and the
     * timer that calls updateUI starts only after setDuration has run.
     */
    private int videoDuration = 0;
    /**
     * Set only by the use video button; callDescriptionActivity reads it to decide whether to add
     * the Upload type.
     */
    public boolean uploadFlag = false;
    /**
     * Interval for the seek bar refresh in onEverySecond.
     */
    private static final long DELAY_MILLIS = 1000L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vds_preview_video);
        vdsVideoProgressBar = findViewById(R.id.video_preview_progress);
        vdsPreviewVideo = findViewById(R.id.surface_preview);
        seekBar = findViewById(R.id.seek_bar);
        vdsPlay = findViewById(R.id.vds_iv_preview_play);
        vdsCancelAndTry = findViewById(R.id.vds_tv_tryagain);
        vdsUseVideo = findViewById(R.id.vds_tv_usevideo);
        vdsPreviewBack = findViewById(R.id.vds_preview_back);
        vdsPreviewFrame = findViewById(R.id.vds_iv_preview_frame);
        vdsPause = findViewById(R.id.vds_iv_preview_pause);

        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


        // The thumbnail stands in for the video until the first play tap hides it; with a null
        // path the frame stays empty.
        if (App.getInstance().getResponceVideoFilePath() != null) {
            videoFrame = ThumbnailUtils.createVideoThumbnail(App.getInstance().getResponceVideoFilePath(),
                    MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            vdsPreviewFrame.setImageBitmap(videoFrame);
        }

        vdsPreviewBack.setOnClickListener(this);
        vdsUseVideo.setOnClickListener(this);
        vdsCancelAndTry.setOnClickListener(this);
        vdsPlay.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        vdsPause.setOnClickListener(this);
        vdsPreviewVideo.setOnPreparedListener(this);
        vdsPreviewVideo.setOnCompletionListener(this);
    }

    /**
     * Playing Recorded Video
     */
    private void playvideo() {
        String responceVideoPath = App.getInstance().getResponceVideoFilePath();
        Log.i("initializePreview", "responce video file path is " + responceVideoPath);
        if (responceVideoPath != null) {
            Log.i("initializePreview", "Preview responce video file path  is " + responceVideoPath);
            Uri vdsPlayVideo = Uri.parse(responceVideoPath);
            vdsPreviewVideo.setVideoURI(vdsPlayVideo);
            vdsPreviewVideo.requestFocus();
            vdsPreviewVideo.start();
        } else {
            Log.i("initializePreview", "responce video file path value is " + responceVideoPath);
        }
    }

    /**
     * @param mContext to Open VDsPReviewActivity
     */
    public static void open(Context mContext) {
        Intent intent = new Intent(mContext, VDSPreviewVideoActivity.class);
        // Opens the preview without a transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.vds_preview_back:
                cancelPreviewDialog();
                break;

            case R.id.vds_tv_usevideo:
                // Must be set before callDescriptionActivity, which reads it when building the
                // intent.
                uploadFlag = true;
                callDescriptionActivity();
                break;

            case R.id.vds_tv_tryagain:
                // Retake removes both recorded files of the current fan video before the recorder
                // is reopened for the same id.
                deleteReactionVideo(App.getInstance().getFanVideoId());
                setReactionActivity();
                break;

            case R.id.vds_iv_preview_play:
                vdsPreviewFrame.setVisibility(View.GONE);
                vdsPreviewVideo.setVisibility(View.VISIBLE);
                playHideViews();
                // On the first tap, or after the video has completed, the file is loaded again
                // through playvideo. Otherwise playback resumes from where it paused.
                if (!isFirst && !isLoading) {
                    isLoading = true;
                    isFirst = true;
                    playvideo();
                } else {
                    Logger.d("videoCurrentposition", "" + vdsPreviewVideo.getCurrentPosition());
                    vdsPreviewVideo.seekTo(vdsPreviewVideo.getCurrentPosition());
                    vdsPreviewVideo.start();
                    // The runnable is posted again here because onEverySecond stops rescheduling
                    // itself once playback pauses.
                    seekBar.postDelayed(onEverySecond, DELAY_MILLIS);
                }
                break;

            case R.id.vds_iv_preview_pause:
                pauseHideViews();
                pauseVideo();
                break;
        }
    }

    /**
     * set reaction Activity
     */
    private void setReactionActivity() {
        // Finishes the preview first so it does not stay under the reopened recorder.
        finish();
        Intent intent = new Intent(this, VDSReactionVideoActivity.class);
        // The recorder receives the same fan video id under the key videoId.
        intent.putExtra("videoId", App.getInstance().getFanVideoId());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // addFlags keeps FLAG_ACTIVITY_CLEAR_TOP alongside FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * delete the response and reaction videos of the given fan video
     */
    private void deleteReactionVideo(String fanVideoId) {
        // Both delete results are only logged, so a failed delete does not stop a retake or a
        // cancel.
        boolean isResponceFile = VideoFoldersManager.deleteParticularMediaFile(VideoFoldersManager.getFolder(fanVideoId),
                "ResponseVideo", ".mp4");
        boolean isReactionFile = VideoFoldersManager.deleteParticularMediaFile(VideoFoldersManager.getFolder(fanVideoId),
                "ReactionVideo", ".mp4");

        Logger.d("delete-file-responce", "---reaction---" + isReactionFile + "--responce--" + isResponceFile);
    }

    /**
     * Ask whether to cancel the recording; on yes delete it and open the description screen
     */

    private void cancelPreviewDialog() {
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("Cancel Record");
            // Not cancelable, so only YES or NO closes the prompt.
            dialogBuilder.setCancelable(false);
            final AlertDialog dialog = dialogBuilder.create();
            dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        dialog.dismiss();
                        // On YES the preview finishes, the files are deleted and the description
                        // screen opens; uploadFlag decides whether it is marked as an upload.
                        finish();
                        deleteReactionVideo(App.getInstance().getFanVideoId());
                        callDescriptionActivity();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pause the video
     */
    private void pauseVideo() {
        // Acts as a toggle: if the video is not playing, it starts it instead of pausing.
        if (vdsPreviewVideo.isPlaying()) {
            vdsPreviewVideo.pause();
        } else {
            vdsPreviewVideo.start();
        }
    }

    /**
     * Moves the seek bar to the playback position every second and stops rescheduling once
     * playback has stopped; a resume from the play button posts it again.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            if (seekBar != null) {
                // The seek bar maximum is the duration in milliseconds, so the progress is the
                // position in milliseconds.
                seekBar.setProgress(vdsPreviewVideo.getCurrentPosition());
            }

            // Rescheduling stops while paused or after completion, which ends the loop until a
            // play tap posts it again.
            if (vdsPreviewVideo.isPlaying()) {
                seekBar.postDelayed(onEverySecond, DELAY_MILLIS);
            }

        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags move playback. The setProgress calls from onEverySecond arrive with fromUser
        // false, so they never seek.
        if (fromUser) {
            vdsPreviewVideo.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * handle play pause controllers
     */
    private void playHideViews() {
        vdsPlay.setVisibility(View.GONE);
        vdsPause.setVisibility(View.VISIBLE);
    }

    private void pauseHideViews() {
        vdsPause.setVisibility(View.GONE);
        vdsPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clearing both flags makes the next play tap load the video again through playvideo,
        // which triggers onPrepared once more.
        isFirst = false;
        isLoading = false;
        pauseHideViews();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Matches the seek bar range to the duration in milliseconds, so progress values map
        // directly to seekTo positions.
        seekBar.setMax(vdsPreviewVideo.getDuration());
        seekBar.postDelayed(onEverySecond, DELAY_MILLIS);
        setDuration();
        timerCounter();
    }

    private void setDuration() {
        videoDuration = vdsPreviewVideo.getDuration();
    }

    /**
     * Initialize the timer
     */
    private void timerCounter() {
        // onPrepared runs again on each reload, so any earlier timer is cancelled before a new one
        // replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, and views may only be changed on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
        };
        // First update runs at once, then once every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * to update Ui
     */
    private void updateUI() {
        // The timer stops on the first tick that finds the bar already at 100 or more.
        if (vdsVideoProgressBar.getProgress() >= 100) {
            timer.cancel();
        }
        int currentPosition = vdsPreviewVideo.getCurrentPosition();
        // Integer percentage: at 4500 ms of a 9000 ms video, 4500 * 100 / 9000 gives 50, and
        // fractions are truncated.
        int progress = (currentPosition * 100) / videoDuration;
        vdsVideoProgressBar.setProgress(progress);
    }

    /**
     * to call description Activity
     */
    private void callDescriptionActivity() {
        Intent intent = new Intent(this, VDSPlayerDescActivity.class);
        // The Upload type is added only after the use video button; the cancel path leaves it out
        // unless uploadFlag was already set.
        if (uploadFlag) {
            intent.putExtra("type", "Upload");
        }
        // CLEAR_TOP and NEW_TASK are both added so that neither replaces the other.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * The back key is ignored, so the screen is left only through its own buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is reported to ApplicationStateChecker with this activity.
        ApplicationStateChecker.view_resumed(VDSPreviewVideoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused(VDSPreviewVideoActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateChecker.view_stopped(VDSPreviewVideoActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress timer so no more UI updates are queued after destruction.
        if (timer != null) {
            timer.cancel();
        }
    }
}
