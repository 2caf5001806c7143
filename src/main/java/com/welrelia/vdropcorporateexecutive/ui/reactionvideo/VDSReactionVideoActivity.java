/*
 * Plays a downloaded fan video full screen with ExoPlayer while recording the viewer's reaction
 * from a camera into an MP4 file, showing a small camera preview in a bottom corner. onCreate
 * prepares the player without playing it and checks storage permission; onResume starts a
 * background handler thread and opens the camera once the TextureView is available, and opening
 * the camera creates a MediaRecorder and a preview-only capture session. A tap on the tap area
 * creates the output file, prepares the recorder, replaces the preview session with a record
 * session feeding both surfaces, starts recording, then starts playback. When playback ends,
 * recording is stopped, an analytics event is sent and VDSResponceCameraActivity is started in
 * place of this screen. The camera, recorder, capture builder and the isRecording and
 * isSingleClick flags are shared across these steps, and onPause closes the camera and finishes
 * any started recording before the background thread is stopped.
 */
package com.welrelia.vdropcorporateexecutive.ui.reactionvideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.application.ApplicationStateChecker;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.ui.analytics.AnalyticsAPICall;
import com.welrelia.vdropcorporateexecutive.ui.responcecamera.VDSResponceCameraActivity;
import com.welrelia.vdropcorporateexecutive.utils.Logger;
import com.welrelia.vdropcorporateexecutive.utils.Utils;
import com.welrelia.vdropcorporateexecutive.utils.VideoFoldersManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts both as the ExoPlayer event listener, registered in onCreate, and as a MediaPlayer
 * listener; among the ExoPlayer callbacks only onPlayerStateChanged does any work.
 */
public class VDSReactionVideoActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, Player.EventListener {
    /**
     * Created in onCreate and released in onDestroy; its first STATE_READY starts the progress bar
     * and STATE_ENDED ends the recording.
     */
    SimpleExoPlayer player;
    /**
     * Created by setProgressBar on the main looper and kept as a field so onDestroy can remove the
     * pending runnable.
     */
    Handler progressHandler;
    Runnable runnable;
    private SimpleExoPlayerView vdsVideoView;
    private TextView vdsTVTapMsg, vdsTVBack;
    private RelativeLayout vdsRLTap;
    private int duration;

    /**
     * Set once the first tap has started recording; it blocks further taps and tells closeCamera
     * that a recording must be stopped before release.
     */
    private boolean isSingleClick = false;
    private ProgressBar vdsVideoProgressbar;

    /**
     * Codes matched in onRequestPermissionsResult; the camera request asks for camera then audio,
     * so results index 0 and 1 in that order.
     */
    private static final int REQUEST_CAMERA_PERMISSION_RESULT = 0;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT = 1;

    private File videoDir;                 //folder path

    private MediaRecorder mediaRecorder;

    /**
     * Both sizes are set by setupCamera and must exist before startPreview or setupMediaRecorder
     * read them; the preview size sets the texture buffer, the video size the recorder frame.
     */
    private Size videoSize;
    private Size previewSize;


    /**
     * Starts true so the first StopRecord pass stops the recorder; StopRecord clears it.
     */
    private boolean isRecording = true;  //variable for record state
    /**
     * While false, startVideoRecord records; if true, it returns true without recording.
     */
    private boolean isHandingOver = false;  // variable for handing state
    /**
     * Set by checkWriteStoragePermission or by the permission result; startVideoRecord creates the
     * output file only when it is true.
     */
    private boolean isWriteToStoragePermissionGranted = false;

    /**
     * Set when the camera opens and cleared on disconnect, error or closeCamera, so null means no
     * open camera.
     */
    private CameraDevice cameraDevice;
    private String TAG = getClass().getSimpleName();
    /**
     * Sensor-to-device rotation in degrees from setupCamera; 90 or 270 swaps the requested size,
     * and the value is also the recorder's orientation hint.
     */
    private int rotation;

    /**
     * Created in onResume and quit in onPause; openCamera and the preview repeating request
     * deliver their callbacks on this thread.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Absolute path of the current reaction file, given to the recorder as its output; null when
     * no file could be made.
     */
    private String file;

    /**
     * Cap on total recorded time across segments, in milliseconds: 150000 ms is 150 seconds.
     */
    private static final Long MAX_RECORD_TIME = 150000L;
    /**
     * One entry per stop, holding the milliseconds between record start and stop; their sum
     * shrinks the next recorder's maximum duration.
     */
    private List<Long> segmentDurations = null;
    private Long startDateTime = 0L, recordStartTime = 0L, recordEndTime = 0L, remainingRecordTime = 0L, recordedTime = 0L;

    private long startTime, updateTime;

    /**
     * Video bit rate in bits per second (3,000,000, i.e. 3 Mbit/s) and audio sampling rate in Hz.
     */
    private static Integer ENCODING_BIT_RATE = 3000000;
    private static Integer AUDIO_SAMPLING_RATE = 44100;

    private int screenWidth;
    private int viewWidth;
    /**
     * Screen width in dp divided by 60; a 1080 px screen at density 3 is 360 dp, giving 6.0.
     */
    private float inc;
    private int id = 0;
    private String videoId;

    /**
     * Shows the camera preview; setupCamera resizes and moves it into the bottom corner.
     */
    private TextureView cameraTextureview;

    /**
     * Chosen in setupCamera and opened by connectCamera; it stays null if no camera matched.
     */
    private String cameraId; //main camera id

    /**
     * True selects the first camera that does not face back; false the first that does not face
     * front.
     */
    private boolean frontCamera = true;
    /**
     * Shared by both sessions: startPreview fills it with a preview target, prepareVideoRecorder
     * replaces it with one targeting preview and recorder, and each session's onConfigured builds
     * from whichever builder is current.
     */
    private CaptureRequest.Builder captureRequestBuilder;

    private CameraCaptureSession previewCaptureSession;
    private CameraCaptureSession recordCaptureSession;

    /**
     * Makes setProgressBar run only on the first STATE_READY, so later buffering cycles do not
     * start a second update loop.
     */
    boolean durationSet = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up after setContentView; the layout must contain each id or the lookups
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vds_reaction_video);

        vdsVideoView = findViewById(R.id.vds_vv_fan);
        vdsTVTapMsg = findViewById(R.id.vds_tv_tap_msg);
        vdsRLTap = findViewById(R.id.vds_rl_tap);
        vdsVideoProgressbar = findViewById(R.id.vds_reaction_video_pb);
        vdsTVBack = findViewById(R.id.vds_tv_reaction_back);
        cameraTextureview = findViewById(R.id.vds_reaction_surface_record);

        // The videoId extra is stored on App, and seekPlayVideo, file creation and folder lookup
        // read it back from there.
        if(getIntent()!=null){
            videoId =  getIntent().getExtras().getString("videoId");
            App.getInstance().setFanVideoId(videoId);
        }

        // Adaptive track selection driven by a bandwidth meter; the player is created before the
        // view is bound to it.
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));
        vdsVideoView.setPlayer(player);
        // Controls are hidden so playback can only start through the tap that also starts
        // recording.
        vdsVideoView.setUseController(false);
        player.addListener(this);
        vdsRLTap.setOnClickListener(this);
        // Prepares the source without setting playWhenReady, so the video loads but waits for the
        // tap.
        seekPlayVideo();
        screenWidth = Utils.deviceDimensions(VDSReactionVideoActivity.this, 100, "width");
        Logger.d("video_duration", "---" + duration + "fanvideoId" + videoId);

        vdsTVBack.setOnClickListener(this);

        videoDir = getVideoFolder();
        // Must exist before any stop or any call to getRemainingRecordTime, both of which read the
        // list.
        segmentDurations = new ArrayList<>();
        // On API 23 and up the result may arrive later in onRequestPermissionsResult.
        checkWriteStoragePermission();
        getViewWidthInc();
    }

    /**
     * Resolves the local path of the downloaded fan video, wraps it in an extractor-based media
     * source and prepares the player with it.
     */
    private void seekPlayVideo() {
        String videoPath = VideoFoldersManager.getDownloadedFilePath(this,App.getInstance().getFanVideoId(),"FanVideo");
        // A fan video no longer on storage leaves the player unprepared.
        if (videoPath == null) {
            return;
        }
        Uri videoUri = Uri.parse(videoPath);
        // DefaultDataSourceFactory serves file and content URIs as well as HTTP, so the local path
        // plays directly.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "CloudinaryExoplayer"));
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource videoSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
        player.prepare(videoSource);
    }

    @Override
    public void onClick(View v) {
        // The tap area starts recording and playback; the back label asks whether to cancel.
        switch (v.getId()) {
            case R.id.vds_rl_tap:
                // Only the first tap that starts recording also starts playback; later taps on the
                // tap area do nothing.
                if (!isSingleClick && startVideoRecord()) {
                    isSingleClick = true;
                    player.setPlayWhenReady(true);
                    vdsTVTapMsg.setVisibility(View.GONE);

                    break;
                }
                break;
            case R.id.vds_tv_reaction_back:
                setBackAlert();
                break;
        }

    }

    /**
     * Shows a non-cancelable confirmation. YES sends a "Cancel Record" analytics event, pauses
     * playback, deletes this fan video's reaction file and finishes; NO only closes the dialog.
     */
    private void setBackAlert() {

        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(VDSReactionVideoActivity.this);
            dialogBuilder.setMessage("Cancel Record");
            dialogBuilder.setCancelable(false);
            final AlertDialog dialog = dialogBuilder.create();

            dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        AnalyticsResponse analyticsResponse = new AnalyticsResponse();
                        analyticsResponse.setEventName("Cancel Record");
                        analyticsResponse.setVideoId(App.getInstance().getFanVideoId());
                        analyticsResponse.setReactionRecordingStatus(analyticsResponse.getReactionRecordingStatus());
                        AnalyticsAPICall.analyticsCall(analyticsResponse, VDSReactionVideoActivity.this);
                        dialog.dismiss();
                        player.setPlayWhenReady(false);
                        deleteReactionVideo(App.getInstance().getFanVideoId());
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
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
     * Deletes the ReactionVideo .mp4 in the fan video's folder; the deletion result is only
     * logged.
     */
    private void deleteReactionVideo(String fanVideoId) {
        Logger.d("delete-file-reaction", "-----"+ VideoFoldersManager.deleteParticularMediaFile(VideoFoldersManager.getFolder(fanVideoId), "ReactionVideo", ".mp4"));
    }

    /**
     * Clears the tap flag so a new tap could start again; returning false makes MediaPlayer go on
     * to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isSingleClick = false;
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored; cancelling goes through the back button in the layout
    }

    /**
     * Stops the recording, then finishes this screen and opens the response camera; finish only
     * schedules the teardown, so the following startActivity still runs.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d("videoComplete", "complete");
        stopVideoRecord();
        Intent intent = new Intent(this, VDSResponceCameraActivity.class);
        this.finish();
        startActivity(intent);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_READY first arrives once the media is prepared, which is when getDuration is known
        // for the progress math.
        if (playbackState == Player.STATE_READY && !durationSet) {

            Log.d("exoplayer-duration", "---" + player.getDuration());
            durationSet = true;
            setProgressBar();
        }

        // End of playback stops recording and hands over; a second stop from another path is
        // absorbed by the isRecording guard in StopRecord.
        if (playbackState == Player.STATE_ENDED) {
            stopVideoRecord();
            Intent intent = new Intent(this, VDSResponceCameraActivity.class);
            this.finish();
            startActivity(intent);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Posts a runnable at once that sets the bar to the played percentage each second; with
     * position 30000 of 120000 ms the long math gives 3000000 / 120000 = 25.
     */
    private void setProgressBar() {
        progressHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                vdsVideoProgressbar.setProgress((int) ((player.getCurrentPosition() * 100) / player.getDuration()));
                // Runs again every second with no stop condition, so it keeps posting until
                // onDestroy removes the handler's callbacks.
                progressHandler.postDelayed(runnable, 1000);
            }
        };
        progressHandler.postDelayed(runnable, 0);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onStop() {
        // Reports the stop to ApplicationStateChecker, as onPause and onResume report their own
        // transitions.
        super.onStop();
        ApplicationStateChecker.view_stopped(VDSReactionVideoActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks are removed before the player is released, so the runnable no longer polls it.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(runnable);
        }
        player.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateChecker.view_resumed(VDSReactionVideoActivity.this);
        Log.i(TAG, "on resume");

        // The background thread is started first because openCamera needs its handler.
        startBackgroundThread();
        // After a pause the texture usually still exists, so the camera is set up at once; on
        // first launch the listener does it when the texture appears.
        if (cameraTextureview.isAvailable()) {
            setupCamera(cameraTextureview.getWidth(), cameraTextureview.getHeight());
            connectCamera();

        } else {
            cameraTextureview.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera denial only shows messages here; storage grant sets the flag that lets
        // startVideoRecord create a file.
        if (requestCode == REQUEST_CAMERA_PERMISSION_RESULT) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showErrorMessage("Application will not run without camera services");
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                showErrorMessage("Application will not have audio on record");
            }
        }
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isWriteToStoragePermissionGranted = true;
                showErrorMessage("Permission successfully granted!");
            } else {
                showErrorMessage("App needs to save video to run");
            }
        }

    }

    @Override
    protected void onPause() {
        Log.i(TAG, "on pause");
        // The camera and recorder are closed before the thread that carries their callbacks is
        // stopped.
        closeCamera();
        stopBackgroundThread();
        super.onPause();
        ApplicationStateChecker.view_paused(VDSReactionVideoActivity.this);

    }


    /**
     * Sets up and opens the camera once the texture exists, since startPreview needs its
     * SurfaceTexture.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        final String TAG = "SurfaceTextureAvailable";

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.i("Inside", "SurfaceTextureAvailable");
            Log.i(TAG, "width " + width);
            Log.i(TAG, "width " + height);
            setupCamera(width, height);
            connectCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets TextureView release the SurfaceTexture when the view is destroyed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

        }
    };

    /**
     * Each camera open makes a new MediaRecorder, which pairs with closeCamera releasing it; a
     * disconnect or error closes the device and clears the field.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            mediaRecorder = new MediaRecorder();
            startPreview();


        }

        @Override
        public void onDisconnected(CameraDevice device) {
            device.close();
            cameraDevice = null;

        }

        @Override
        public void onError(CameraDevice device, int error) {
            device.close();
            cameraDevice = null;

        }
    };

    /**
     * Picks the first camera facing the wanted direction, chooses the preview and video sizes for it
     * and shrinks the preview view into the bottom corner depending on the preview aspect ratio.
     */

    private void setupCamera(int width, int height) {
        CameraManager manager;
        manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
                //to start front camera
                if (frontCamera) {
                    // Cameras are skipped by facing; the loop keeps the first one that passes.
                    if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                        continue;
                    }
                } else {
                    if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                        continue;
                    }
                }
                StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Rotation decides whether the view's width and height are swapped before matching
                // sizes.
                rotation = Utils.sensorToDeviceRotation(cameraCharacteristics, getWindowManager().getDefaultDisplay().getRotation());
                // With rotation 90 and a 720 x 1280 view, sizes are matched against 1280 x 720.
                boolean swapRotation = rotation == 90 || rotation == 270;
                int orientedWidth = width;
                int orientedHeight = height;
                if (swapRotation) {
                    orientedWidth = height;
                    orientedHeight = width;
                }
                // Preview and video sizes come from the outputs supported for SurfaceTexture and
                // MediaRecorder respectively.
                previewSize = Utils.chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), orientedWidth, orientedHeight);
                Log.i("setupCamera", "previewSize width " + previewSize.getWidth());
                Log.i("setupCamera", "previewSize height " + previewSize.getHeight());

                videoSize = Utils.chooseOptimalSize(map.getOutputSizes(MediaRecorder.class), orientedWidth, orientedHeight);
                Log.i("setupCamera", "videoSize  width " + videoSize.getWidth());
                Log.i("setupCamera", "videoSize  height " + videoSize.getHeight());

                Log.i("setupCamera", "previewSize.getWidth()/previewSize.getHeight() " + previewSize.getWidth() / previewSize.getHeight());
                double previewHeight = previewSize.getHeight();
                double previewWidth = previewSize.getWidth();

                Log.i("setupCamera", "previewHeight  " + previewHeight);
                Log.i("setupCamera", "previewWidth " + previewWidth);
                // 1440 x 1080 gives 1.333 and takes the first branch; 1920 x 1080 gives about 1.78
                // and takes the second; a ratio below 1.33 or exactly 1.7 keeps the layout
                // unchanged.
                double dimensionRatio = previewWidth / previewHeight;

                Log.i("setupCamera", "dimensionRatio " + dimensionRatio);

                if ((dimensionRatio >= 1.33) && (dimensionRatio < 1.7)) {
                    Log.i("setupCamera", "custom_preview");
                    Logger.d("setupCamera", "--width--" +screenWidth+ "--half-width---" +screenWidth/2);
                    Logger.d("setupCamera", "---Height--" +(screenWidth/3)*4);
                    // Width comes from the preview height and height from its width, a portrait
                    // box at one third scale: 1440 x 1080 gives 360 x 480.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((Math.round(previewHeight) / 3)), (int) ((Math.round(previewWidth) / 3)));
                    params.gravity = Gravity.BOTTOM;
                    params.setMargins(10, 0, 0, 60);
                    cameraTextureview.setLayoutParams(params);
                } else if (dimensionRatio > 1.7) {
                    Log.i("setupCamera", "custom_preview--1");
                    Logger.d("setupCamera", "--width--" +Math.round(previewHeight)+ "--half-width---" +screenWidth/4);
                    Logger.d("setupCamera", "---Height--" +(screenWidth/2));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((Math.round(previewHeight) / 3)), (int) ((Math.round(previewWidth) / 3)));
                    params.gravity = Gravity.BOTTOM;
                    params.setMargins(10, 0, 0, 70);
                    cameraTextureview.setLayoutParams(params);

                }

                // Stores the chosen camera and stops at the first match.
                this.cameraId = cameraId;
                return;
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();

        }
    }

    /**
     * On API 21 and up opens the camera only if camera permission is held, otherwise asks for
     * camera and audio together; the outcome arrives on stateCallback on the background handler.
     */
    private void connectCamera() {
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            Logger.d("Version", "---" + Build.VERSION.SDK_INT);

            if (Build.VERSION.SDK_INT >= 21) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Logger.d("Camera-open", "--Yes--");
                    manager.openCamera(cameraId, stateCallback, handler);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        showErrorMessage("Video app required access to camera");
                    }
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA_PERMISSION_RESULT);
                }

            } else {
                manager.openCamera(cameraId, stateCallback, handler);
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();

        }

    }

    /**
     * Prepares the media recorder and starts a record session that feeds both
     * the preview texture and the recorder surface. A failure is passed on, so the caller does
     * not start the recorder.
     */

    private void prepareVideoRecorder() throws IOException, CameraAccessException {
        try {
            setupMediaRecorder();
            // The buffer size must match the preview size, or the camera output is scaled into the
            // view.
            SurfaceTexture surfaceTexture = cameraTextureview.getSurfaceTexture();
            // here set the size of capture screen size
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(surfaceTexture);
            Surface recordSurface = mediaRecorder.getSurface();
            // A record template with both surfaces as targets, so preview continues while frames
            // go to the recorder.
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            captureRequestBuilder.addTarget(previewSurface);
            captureRequestBuilder.addTarget(recordSurface);

            // Creating this session replaces the preview session; with a null handler its
            // callbacks run on the calling thread's looper.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, recordSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    recordCaptureSession = session;
                    try {
                        if (cameraDevice != null)
                            recordCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    showErrorMessage("Unable to record");
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Needs setupCamera to have set previewSize and an open cameraDevice; it runs from onOpened.
     */
    private void startPreview() {
        SurfaceTexture surfaceTexture = cameraTextureview.getSurfaceTexture();
        Log.i("startPreview", "surface texture preview width " + previewSize.getWidth());
        Log.i("startPreview", "surface texture preview height " + previewSize.getHeight());
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface previewSurface = new Surface(surfaceTexture);
        try {
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(previewSurface);
            // A session with only the preview surface, repeating so the view keeps updating.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    previewCaptureSession = session;
                    try {
                        previewCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, handler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    showErrorMessage("Unable to setup camera preview");
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the camera first, then finishes any started recording and releases the recorder; the
     * fields are nulled so the next open creates fresh objects.
     */
    private void closeCamera() {
        Long startMRTime = 0L;
        if (cameraDevice != null) {
            startMRTime = System.currentTimeMillis();
            cameraDevice.close();
            Log.i("Video camer - duration", String.valueOf(System.currentTimeMillis() - startMRTime));
            cameraDevice = null;
        }
        if (mediaRecorder != null) {
            startMRTime = System.currentTimeMillis();
            Log.i("\n- starts", String.valueOf(startMRTime));
            // A recording under way is stopped first, so its file is finished before release.
            if (isSingleClick) new StopRecord().doInBackground();
            mediaRecorder.release();
            Log.i("Video - duration", String.valueOf(System.currentTimeMillis() - startMRTime));
            mediaRecorder = null;

        }

    }

    /**
     * Gives camera callbacks their own looper so they do not block the UI thread.
     */
    private void startBackgroundThread() {
        handlerThread = new HandlerThread("VideoThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * quitSafely lets queued messages run, and join waits for the thread to end; if interrupted,
     * the fields are left set.
     */
    private void stopBackgroundThread() {
        handlerThread.quitSafely();
        try {
            handlerThread.join();
            handlerThread = null;
            handler = null;

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks VideoFoldersManager for a ReactionVideo file under the fan video id and stores its path
     * both here and on App; returns that file or null.
     */
    private File createVideoFileName() throws IOException {
        File fileCheck = VideoFoldersManager.saveVideoFile(App.getInstance().getFanVideoId(), "ReactionVideo");
        if(fileCheck != null){
            file = fileCheck.getAbsolutePath();
            App.getInstance().setReactionVideoFilePath(file);
        }
        else {
            // Reached only when fileCheck is null, so no output file is set.
            file = null;
            App.getInstance().setReactionVideoFilePath(file);
        }

        return fileCheck;

    }

    private void checkWriteStoragePermission() {

        // Below API 23 the permission is granted at install, so the flag is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isWriteToStoragePermissionGranted = true;
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    isWriteToStoragePermissionGranted = false;
                    showErrorMessage("app needs to be able to save videos");
                }
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT);

            }
        } else {
            isWriteToStoragePermissionGranted = true;
        }

    }

    /**
     * Both callers invoke doInBackground directly rather than execute, so the stop runs
     * synchronously on the calling thread.
     */
    @SuppressLint("StaticFieldLeak")
    class StopRecord extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The guard means a second stop request, from onCompletion and STATE_ENDED both
            // firing or from closeCamera, skips the recorder calls.
            if (isRecording) {
                isRecording = false;
                Logger.d("stopcamera", "---stop--");
                try {
                    startDateTime = System.currentTimeMillis();
                    Log.i("\nVideo MR.stop - starts", String.valueOf(startDateTime));
                    recordEndTime = System.currentTimeMillis();
                    // Start at 10,000 ms and stop at 70,000 ms adds 60,000, leaving 90,000 ms for
                    // a later recording.
                    segmentDurations.add((recordEndTime - recordStartTime));

                    mediaRecorder.stop();

                    Log.i("Video MR.stop", String.valueOf(System.currentTimeMillis() - startDateTime));
                    startDateTime = System.currentTimeMillis();
                    Log.i("\nVideo MR.reset", String.valueOf(startDateTime));

                    // Reset returns the recorder to its idle state, which closeCamera's release
                    // then follows.
                    mediaRecorder.reset();
                    Log.i("MR.reset - duration", String.valueOf(System.currentTimeMillis() - startDateTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: sources, then output format,
     * then file, encoder settings and encoders, then prepare.
     */
    private void setupMediaRecorder() throws IOException {
        Log.i("Calling media recorder", String.valueOf(startDateTime));
        remainingRecordTime = getRemainingRecordTime();
        Log.i("Remaining Record Time ", String.valueOf(remainingRecordTime));
        // With no recorded segments the limit is the full 150000 ms.
        mediaRecorder.setMaxDuration(remainingRecordTime.intValue());

        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mediaRecorder.setAudioSamplingRate(AUDIO_SAMPLING_RATE);
        // Audio bit rate of 384,000 bits per second.
        mediaRecorder.setAudioEncodingBitRate(384 * 1000);

        mediaRecorder.setOutputFile(file);
        mediaRecorder.setVideoEncodingBitRate(ENCODING_BIT_RATE);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());

        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The hint is stored in the MP4 so players rotate the video to match the device.
        mediaRecorder.setOrientationHint(rotation);

        mediaRecorder.prepare();
    }

    /**
     * Subtracts the summed segments from the cap; segments of 40,000 and 30,000 ms leave 80,000.
     */
    private Long getRemainingRecordTime() {
        recordedTime = mathSum();
        remainingRecordTime = MAX_RECORD_TIME - recordedTime;
        return remainingRecordTime;
    }

    /**
     * Returns 0 for an empty list; the value it stores in remainingRecordTime is overwritten by
     * the caller.
     */
    private Long mathSum() {
        Long sum = 0L;
        if (segmentDurations.size() == 0) {
            remainingRecordTime = MAX_RECORD_TIME;
        } else {
            for (Long i : segmentDurations) {
                sum = sum + i;
            }
        }
        return sum;
    }


    /**
     * Divides pixels by density: 1080 px at density 3 is 360 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public void getViewWidthInc() {
        Log.i("Inside getViewWidthInc", "inc value");
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Uses the screen's pixel width from the display metrics.
        inc = (float) (dpFromPx(this, outMetrics.widthPixels) / 60.0);

    }


    /**
     * Sends a "Started" analytics event, creates the output file if storage permission is held,
     * prepares and starts the recorder and stamps the start times. Returns true on success and
     * false if any step throws.
     */
    private boolean startVideoRecord() {
        try {
            if (!isHandingOver) {

                AnalyticsResponse analyticsResponse = new AnalyticsResponse();
                analyticsResponse.setEventName("Reaction record");
                analyticsResponse.setVideoId(videoId);
                analyticsResponse.setReactionRecordingStatus("Started");
                AnalyticsAPICall.analyticsCall(analyticsResponse,this);

                Log.i(TAG, "pressed");

                if (isWriteToStoragePermissionGranted) {
                    try {
                        createVideoFileName();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Without permission only a message is shown here; preparation continues with
                    // the current file value.
                    showErrorMessage("Unable to record,please enable write storage permission");
                }

                prepareVideoRecorder();
                mediaRecorder.start();
                // Stamped after start so the segment measured in StopRecord covers only the
                // recording itself.
                recordStartTime = System.currentTimeMillis();
                Log.i("recordStartTime", String.valueOf(recordStartTime));
                startTime = SystemClock.uptimeMillis();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage("Unable to record");
        }
        return false;
    }

    /**
     * Sends a "Completed" analytics event and stops the recorder; exceptions are only printed so
     * the handover to the next screen still happens.
     */
    private void stopVideoRecord() {
        try {

            AnalyticsResponse analyticsResponse = new AnalyticsResponse();
            analyticsResponse.setEventName("Reaction record");
            analyticsResponse.setVideoId(videoId);
            analyticsResponse.setReactionRecordingStatus("Completed");
            AnalyticsAPICall.analyticsCall(analyticsResponse,this);

            // Stopping runs on the main thread before this screen finishes, so onPause cannot
            // release the recorder while it is still finishing the file.
            new StopRecord().doInBackground();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the application context so the toast can outlive this screen; it carries both errors
     * and notices such as a granted permission.
     */
    public void showErrorMessage(CharSequence message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the folder created for the current fan video id.
     */
    public File getVideoFolder() {

        return VideoFoldersManager.createVideoFolder(App.getInstance().getFanVideoId());
    }


    /**
     * Left empty; the ExoPlayer STATE_READY callback handles readiness instead.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

    }
}
