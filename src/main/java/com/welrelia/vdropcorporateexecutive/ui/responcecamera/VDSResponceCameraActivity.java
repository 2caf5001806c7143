/*
 * Records one response video with the Camera2 API, previewing the first camera that is not
 * back-facing on a TextureView while a MediaRecorder writes an MPEG-4 file whose path is also
 * stored in App. onResume starts a background handler thread and then either sets up and opens the
 * camera at once or waits for the surface listener to do it. stateCallback creates a fresh
 * MediaRecorder and starts a preview session, and when the surface path has set isCameraConnected
 * it calls recordVideo, which creates the file, builds a record session and starts the recorder.
 * The stop button runs StopRecordTask, which stops and resets the recorder off the UI thread, then
 * finishes and opens VDSPreviewVideoActivity. cameraDevice, mediaRecorder and
 * captureRequestBuilder are shared by these steps, and onPause closes the camera and releases the
 * recorder before it quits the handler thread.
 */
package com.welrelia.vdropcorporateexecutive.ui.responcecamera;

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
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.application.ApplicationStateChecker;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.ui.analytics.AnalyticsAPICall;
import com.welrelia.vdropcorporateexecutive.ui.description.VDSPlayerDescActivity;
import com.welrelia.vdropcorporateexecutive.utils.Logger;
import com.welrelia.vdropcorporateexecutive.utils.Utils;
import com.welrelia.vdropcorporateexecutive.utils.VideoFoldersManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the click listener for the stop button and the back view, and the chronometer tick
 * listener that formats the elapsed time shown while recording.
 */
public class VDSResponceCameraActivity extends AppCompatActivity implements View.OnClickListener, Chronometer.OnChronometerTickListener {
    private Context context;
    TextureView textureView;
    private String cameraId;
    private Size previewSize, videoSize;
    private CameraDevice cameraDevice;
    private CaptureRequest.Builder captureRequestBuilder;
    private HandlerThread handlerThread;
    private Handler handler;
    private boolean isHandingOver = false;

    private int rotation;
    ImageView record, recordStop;
    private boolean isCameraConnected = false;
    /**
     * Recording cap in milliseconds: 150000 ms is 2 minutes 30 seconds, shared by all segments
     * through getRemainingRecordTime.
     */
    private static final Long MAX_RECORD_TIME = 150000L;
    private int id = 0;
    private String file;
    private long startTime;
    private long updateTime;
    private MediaRecorder mediaRecorder;
    private CameraCaptureSession previewCaptureSession, recordCaptureSession;

    private static final int REQUEST_CAMERA_PERMISSION_RESULT = 0;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_RESULT = 1;
    /**
     * Starts true so the first StopRecordTask stops the recorder; the task sets it to false, so
     * any later run skips stop() and reset().
     */
    private boolean isRecording = true;
    private File videoDir;
    private boolean isRecordButtonReleased = true;
    private boolean isWriteToStoragePermissionGranted = false;
    private Chronometer cameraTimer;
    private Animation animation;
    private TextView vdsResponceBack;
    private View vdsBlinkView;
    private int viewWidth;
    private float inc;
    private int screenWidth, screenHeight;
    /**
     * Video bit rate in bits per second (3,000,000, about 3 Mbit/s), applied in
     * setupMediaRecorder.
     */
    private static Integer ENCODING_BIT_RATE = 3000000;
    private static Integer AUDIO_SAMPLING_RATE = 44100;
    private String TAG = getClass().getSimpleName();
    /**
     * Lengths in milliseconds of finished recordings, appended by StopRecordTask and summed by
     * getRemainingRecordTime; the list is created in onCreate.
     */
    private List<Long> segmentDurations = null;
    private Long startDateTime = 0L;
    /**
     * Wall-clock start of the current recording, set right after mediaRecorder.start();
     * StopRecordTask subtracts it from the stop time.
     */
    private Long recordStartTime = 0L;
    private Long recordEndTime = 0L;
    private Long remainingRecordTime = 0L;
    private Long recordedTime = 0L;
    private boolean frontCamera = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vdsresponce_camera);
        context = this;
        vdsResponceBack = findViewById(R.id.vds_responce_back);
        cameraTimer = findViewById(R.id.vds_chrometer_timer);
        textureView = findViewById(R.id.surface_record);
        record = findViewById(R.id.button_record);
        recordStop = findViewById(R.id.button_record_stop);
        vdsBlinkView = findViewById(R.id.vds_view_blink);
        Log.i(TAG, "on create");
        // getVideoFolder asks for the per-video folder keyed by the fan video id, and the returned
        // File is kept in videoDir.
        videoDir = getVideoFolder();
        screenWidth       = Utils.deviceDimensions(VDSResponceCameraActivity.this,100,"width");
        screenHeight = Utils.deviceDimensions(VDSResponceCameraActivity.this,100,"height");
        segmentDurations = new ArrayList<>();
        animation = new AlphaAnimation(1.0f, 0.0f);
        // Asks for storage permission early; the answer arrives in onRequestPermissionsResult and
        // sets isWriteToStoragePermissionGranted, which recordVideo checks before it creates the
        // file.
        checkWriteStoragePermission();
        getViewWidthInc();
        record.setOnClickListener(this);
        recordStop.setOnClickListener(this);
        cameraTimer.setOnChronometerTickListener(this);
        // Setting the base to now makes ticks count from zero; cameraTimer.start() runs later in
        // recordVideo.
        cameraTimer.setBase(SystemClock.elapsedRealtime());
        vdsResponceBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateChecker.view_resumed(this);
        Log.i(TAG, "on resume");
        // The handler thread must exist before connectCamera, because openCamera delivers
        // stateCallback on this handler; onPause stops it again.
        startBackgroundThread();
        // When the surface already exists, no onSurfaceTextureAvailable call will come, so the
        // camera is set up and opened here; otherwise the listener does both once the surface is
        // created.
        if (textureView.isAvailable()) {
            setupCamera(textureView.getWidth(), textureView.getHeight());
            connectCamera();
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Indexes follow the array passed in connectCamera: 0 is CAMERA and 1 is RECORD_AUDIO.
        // This branch only shows messages; the camera is opened by a later connectCamera call.
        if (requestCode == REQUEST_CAMERA_PERMISSION_RESULT) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showErrorMessage("Application will not run without camera services");
            }
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                showErrorMessage("Application will not have audio on record");
            }
        }
        // Index 0 is the single WRITE_EXTERNAL_STORAGE request made in
        // checkWriteStoragePermission.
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
        // The camera is closed and the recorder released before the thread whose handler receives
        // camera callbacks is stopped.
        closeCamera();
        stopBackgroundThread();
        super.onPause();
        ApplicationStateChecker.view_paused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateChecker.view_stopped(this);
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        final String TAG = "SurfaceTextureAvailable";

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i("Inside", "SurfaceTextureAvailable");
            Log.i(TAG, "width " + width);
            Log.i(TAG, "width " + height);
            // Sizes are chosen and the camera is opened only once the surface exists, because
            // startPreview and prepareVideoRecorder both read textureView.getSurfaceTexture().
            setupCamera(width, height);
            connectCamera();
            isCameraConnected = true;
            // openCamera returns before the device opens, so cameraDevice is normally still null
            // here and recording starts from onOpened; this branch covers a device that is already
            // open.
            if (cameraDevice != null) {
                Logger.d("coming", "----");
                recordVideo();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true tells TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

    };

    /**
     * Walks the camera id list and skips lenses facing the unwanted side: with frontCamera true,
     * back-facing cameras are skipped, so the first other camera is taken. For that camera it
     * computes the sensor-to-display rotation and the preview and video sizes, sets cameraId and
     * returns. If no camera qualifies, cameraId keeps its previous value.
     */
    private void setupCamera(int width, int height) {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                if (frontCamera ?
                        cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
                        : cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                rotation = Utils.sensorToDeviceRotation(cameraCharacteristics, getWindowManager().getDefaultDisplay().getRotation());
                // At 90 or 270 degrees the sensor is sideways to the display, so the surface width
                // and height are swapped before size matching; otherwise the screen dimensions are
                // used.
                boolean swapRotation = rotation == 90 || rotation == 270;

                int rowidth = screenWidth;
                int roheight = screenHeight;
                Log.i("setupCamera", "rowidth" + rowidth + "--roheight--" + roheight);
                int rw = rowidth;
                int rh = roheight;
                if (swapRotation) {
                    rw = height;
                    rh = width;

                }
                // Utils.chooseOptimalSize picks among the sizes the camera can send to a
                // SurfaceTexture; the video size is chosen the same way from the MediaRecorder
                // output sizes.
                previewSize = Utils.chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), rw, rh);
                Log.i("setupCamera", "previewSize width " + previewSize.getWidth());
                Log.i("setupCamera", "previewSize height " + previewSize.getHeight());
                videoSize = Utils.chooseOptimalSize(map.getOutputSizes(MediaRecorder.class), rw, rh);


                Log.i("setupCamera", "videoSize  width " + videoSize.getWidth());
                Log.i("setupCamera", "videoSize  height " + videoSize.getHeight());


                Log.i("setupCamera", "previewSize.getWidth()/previewSize.getHeight() " + previewSize.getWidth() / previewSize.getHeight());
                double previewHeight = previewSize.getHeight();
                double previewWidth = previewSize.getWidth();
                Log.i("setupCamera", "previewHeight  " + previewHeight);
                Log.i("setupCamera", "previewWidth " + previewWidth);
                // Width over height of the chosen preview: 1920x1080 gives 1.777 and 1440x1080
                // gives 1.333.
                double dimensionRatio = previewWidth / previewHeight;
                Log.i("setupCamera", "dimensionRatio " + dimensionRatio);
                Log.i("setupCamera", "width" + screenWidth + "--height" + screenHeight);
                // Both ranges size the TextureView to screenWidth by screenHeight; a ratio below
                // 1.33 or exactly 1.7 leaves the layout untouched.
                if (dimensionRatio >= 1.33 && dimensionRatio < 1.7) {
                    Log.i("setupCamera", "custom_preview");
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                    textureView.setLayoutParams(params);
                } else if (dimensionRatio > 1.7) {
                    Log.i("setupCamera", "custom_preview--1");
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                    textureView.setLayoutParams(params);

                }
                // connectCamera opens this id, so setupCamera must run before it.
                this.cameraId = id;

                return;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives open, disconnect and error events for the device opened in connectCamera, delivered
     * on the background handler.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            // A new recorder is made on each open because closeCamera releases the previous one
            // and sets the field to null.
            mediaRecorder = new MediaRecorder();
            startPreview();
            // isCameraConnected is only set in onSurfaceTextureAvailable. So recording starts
            // automatically on open only when the camera was connected from that path. The check
            // in onSurfaceTextureAvailable covers the case where the device opened first.
            if (isCameraConnected) {
                Logger.d("coming", "1------");
                recordVideo();
            }
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            // On disconnect or error the device is closed and the field cleared, so code that
            // checks cameraDevice for null, such as the record session callback, stops using it.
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
     * Builds a record session that draws every frame to both the on-screen preview and the
     * MediaRecorder surface. setupMediaRecorder must run first, because getSurface() only returns
     * a usable surface after prepare(). Any failure is shown and passed on, so the caller does not
     * reach mediaRecorder.start().
     */
    private void prepareVideoRecorder() throws IOException, CameraAccessException {
        try {

            setupMediaRecorder();
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            // The buffer size must match previewSize so the camera fills the surface at the chosen
            // size rather than the view's default.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface previewSurface = new Surface(surfaceTexture);
            Surface recordSurface = mediaRecorder.getSurface();
            // TEMPLATE_RECORD replaces the preview builder in the shared captureRequestBuilder;
            // with both surfaces as targets, each frame goes to the screen and to the file.
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            captureRequestBuilder.addTarget(previewSurface);
            captureRequestBuilder.addTarget(recordSurface);
            // Creating a new session closes the preview session; with a null handler the callbacks
            // run on the calling thread's looper.
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, recordSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    recordCaptureSession = session;
                    try {
                        // Skips the repeating request if the device was closed while the session
                        // was being configured.
                        if (cameraDevice != null) {
                            recordCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    showErrorMessage("Unable to record");
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage("Unable to record");
            // Rethrown after the message so recordVideo leaves its try block before
            // mediaRecorder.start().
            throw e;
        }
    }

    /**
     * Starts a capture session that only feeds the on-screen preview. The repeating request is
     * sent 500 ms after configuration through a Handler bound to the thread running onConfigured,
     * and its capture callbacks go to the background handler.
     */
    private void startPreview() {
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        Log.i("startPreview", "surface texture preview width " + previewSize.getWidth());
        Log.i("startPreview", "surface texture preview height " + previewSize.getHeight());
        surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface previewSurface = new Surface(surfaceTexture);
        try {
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(previewSurface);
            List<Surface> cameraList = Arrays.asList(previewSurface);
            Logger.d("cameraList", "---" + cameraList.size());
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    previewCaptureSession = session;
                    // new Handler() with no looper binds to the thread running this callback, so
                    // that thread must have a looper.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                previewCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, VDSResponceCameraActivity.this.handler);
                            } catch (CameraAccessException e) {
                                Log.e("", "Failed to start camera preview because it couldn't access camera", e);
                            } catch (IllegalStateException e) {
                                Log.e("", "Failed to start camera preview.", e);
                            }

                        }
                    }, 500);

                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    showErrorMessage("Unable to setup camera preview");
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens cameraId with stateCallback on the background handler when camera permission is held;
     * otherwise it requests camera and audio together, so the answer arrives in
     * onRequestPermissionsResult and nothing is opened in this call.
     */
    private void connectCamera() {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (ContextCompat.checkSelfPermission(VDSResponceCameraActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    cameraManager.openCamera(cameraId, stateCallback, handler);
                } else {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {//Camera permission has not been granted yet, request it.
                        // The rationale toast only shows after the user has declined before; the
                        // request follows in both cases.
                        showErrorMessage("Video app required access to camera");
                    }
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA_PERMISSION_RESULT);
                }

            } else {
                cameraManager.openCamera(cameraId, stateCallback, handler);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Closes the device and releases the recorder, logging how many milliseconds each takes. Both
     * fields are set to null so the next onOpened starts fresh, and a second call does nothing
     * because each step checks for null first.
     */
    private void closeCamera() {
        Long closeCameraStart = 0L;
        if (cameraDevice != null) {
            closeCameraStart = System.currentTimeMillis();
            cameraDevice.close();
            Log.i("Video camer - duration", String.valueOf(System.currentTimeMillis() - closeCameraStart));
            cameraDevice = null;
        }
        if (mediaRecorder != null) {
            Long mediaRecorderStart = System.currentTimeMillis();
            Log.i("\n- starts", String.valueOf(mediaRecorderStart));
            mediaRecorder.release();
            Log.i("Video - duration", String.valueOf(System.currentTimeMillis() - mediaRecorderStart));
            mediaRecorder = null;
        }
    }

    /**
     * Camera state callbacks and preview capture results run on this thread's looper through
     * handler.
     */
    private void startBackgroundThread() {
        handlerThread = new HandlerThread("VideoThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void stopBackgroundThread() {
        // quitSafely lets already queued messages finish, and join waits for the thread to end
        // before the fields are cleared; if the wait is interrupted the fields keep their old
        // values.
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
     * Asks VideoFoldersManager for the ResponseVideo file of the current fan video and stores its
     * absolute path both in file, which setupMediaRecorder passes to setOutputFile, and in App. A
     * null result clears both.
     */
    private File createVideoFileName() throws IOException {
        File file = VideoFoldersManager.saveVideoFile(App.getInstance().getFanVideoId(), "ResponseVideo");
        if (file != null) {
            this.file = file.getAbsolutePath();
            App.getInstance().setResponceVideoFilePath(this.file);
        } else {
            this.file = null;
            App.getInstance().setResponceVideoFilePath(this.file);
        }
        return file;
    }

    /**
     * Before API 23 permissions are granted at install, so the flag is set directly; from API 23 a
     * missing grant triggers a runtime request whose answer sets the flag in
     * onRequestPermissionsResult.
     */
    private void checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(VDSResponceCameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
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
     * Configures the recorder for one MPEG-4 file with H.264 video and AAC audio, then prepares
     * it. It must run after createVideoFileName sets file and after setupCamera sets videoSize and
     * rotation.
     */
    private void setupMediaRecorder() throws IOException {
        Log.i("Calling media recorder", String.valueOf(startDateTime));
        remainingRecordTime = getRemainingRecordTime();
        Log.i("Remaining Record Time ", String.valueOf(remainingRecordTime));
        // The cap is what is left of MAX_RECORD_TIME after earlier segments, for example 150000 -
        // 45000 = 105000 ms.
        mediaRecorder.setMaxDuration(remainingRecordTime.intValue());
        // MediaRecorder needs the sources before setOutputFormat, and the format before the output
        // file, encoders and video size; prepare() comes last.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioSamplingRate(AUDIO_SAMPLING_RATE);
        // Audio is sampled at 44100 Hz and encoded at 384000 bit/s; video runs at 30 frames per
        // second.
        mediaRecorder.setAudioEncodingBitRate(384000);
        mediaRecorder.setOutputFile(file);
        mediaRecorder.setVideoEncodingBitRate(ENCODING_BIT_RATE);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The orientation hint reuses the sensor-to-display rotation from setupCamera, so players
        // can show the video upright.
        mediaRecorder.setOrientationHint(rotation);
        mediaRecorder.prepare();
    }

    /**
     * Sums the recorded segment lengths and subtracts the sum from MAX_RECORD_TIME, also storing
     * the sum in recordedTime and the result in remainingRecordTime. With no segments this gives
     * 150000; with segments of 40000 and 30000 it gives 80000.
     */
    private Long getRemainingRecordTime() {
        Long totalRecordedTime = 0L;
        if (segmentDurations.size() == 0) {
            remainingRecordTime = MAX_RECORD_TIME;
        } else {
            for (Long duration : segmentDurations) {
                totalRecordedTime += duration;
            }
        }
        recordedTime = totalRecordedTime;
        remainingRecordTime = MAX_RECORD_TIME - totalRecordedTime;
        return remainingRecordTime;

    }

    /**
     * Converts pixels to density-independent pixels by dividing by the display density: 1080 px at
     * density 3.0 is 360 dp.
     */
    public static float dpFromPx(final Context context, final float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }


    /**
     * Stores in inc the screen width in dp divided by 60; for a 360 dp wide screen that is 6.0.
     */
    public void getViewWidthInc() {
        Log.i("Inside getViewWidthInc", "inc value");
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;

        float width = dpFromPx(this, widthPixels);
        inc = (float) (width / 60.0);


    }

    /**
     * Left empty so the system back key does nothing; leaving goes through the back view and its
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Handles the stop button and the back view; other ids fall through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_record_stop:
                stopRecordVideo();
                break;

            case R.id.vds_responce_back:
                setAlertBack();
                break;
        }
    }

    /**
     * Shows a non-cancelable confirmation. YES sends a Cancel Record analytics event, deletes the
     * recorded files for the current fan video, finishes this activity and starts
     * VDSPlayerDescActivity; NO only dismisses.
     */
    private void setAlertBack() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(VDSResponceCameraActivity.this);
            builder.setMessage("Cancel Record");
            builder.setCancelable(false);
            final AlertDialog alert = builder.create();

            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    try {

                        if (alert != null && alert.isShowing()) {
                            alert.dismiss();
                        }
                        AnalyticsResponse answerStoppedAnalyticsResponse = new AnalyticsResponse();
                        answerStoppedAnalyticsResponse.setEventName("Cancel Record");
                        answerStoppedAnalyticsResponse.setVideoId(App.getInstance().getFanVideoId());
                        answerStoppedAnalyticsResponse.setResponseRecordingStatus(answerStoppedAnalyticsResponse.getResponseRecordingStatus());
                        AnalyticsAPICall.analyticsCall(answerStoppedAnalyticsResponse, VDSResponceCameraActivity.this);

                        alert.dismiss();
                        // The files are deleted before finish() and the next screen start, so the
                        // next screen finds neither recording for this video.
                        deleteReactionVideo(App.getInstance().getFanVideoId());
                        finish();

                        Intent vdsPlayerDescActivityInstance = new Intent(VDSResponceCameraActivity.this, VDSPlayerDescActivity.class);
                        // CLEAR_TOP removes any activities above an existing VDSPlayerDescActivity
                        // in the task instead of stacking a new copy on top.
                        vdsPlayerDescActivityInstance.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        vdsPlayerDescActivityInstance.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(vdsPlayerDescActivityInstance);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    try {
                        if (alert != null && alert.isShowing()) {
                            alert.dismiss();
                        }
                        alert.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes both the ReactionVideo and the ResponseVideo .mp4 in the folder for the given video
     * id and logs the two boolean results from VideoFoldersManager.
     */
    private void deleteReactionVideo(String videoId) {
        boolean reactionFile = VideoFoldersManager.deleteParticularMediaFile(VideoFoldersManager.getFolder(videoId), "ReactionVideo", ".mp4");
        boolean responceFile = VideoFoldersManager.deleteParticularMediaFile(VideoFoldersManager.getFolder(videoId), "ResponseVideo", ".mp4");

        Logger.d("delete-file", "-----" + reactionFile + responceFile);
    }

    /**
     * Starts the blink, the timer and the stop button on the UI thread, because this method can
     * also be called from onOpened on the camera handler thread. The whole body is skipped while
     * isHandingOver is set.
     */
    private void recordVideo() {
        try {
            Logger.d("coming", "2.......");
            setAnimationBlink();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vdsBlinkView.startAnimation(animation);
                    cameraTimer.start();
                    recordStop.setVisibility(View.VISIBLE);
                }
            });


            // The analytics event, file creation and recorder start all sit behind this flag; the
            // blink, timer and stop button above start either way.
            if (!isHandingOver) {
                AnalyticsResponse startSelfiVideoAnalyticsResponse = new AnalyticsResponse();
                startSelfiVideoAnalyticsResponse.setEventName("Answer record");
                startSelfiVideoAnalyticsResponse.setVideoId(App.getInstance().getFanVideoId());
                startSelfiVideoAnalyticsResponse.setAnswerRecordingStatus("Completed");
                AnalyticsAPICall.analyticsCall(startSelfiVideoAnalyticsResponse, VDSResponceCameraActivity.this);
                Log.i(TAG, "pressed");

                // createVideoFileName has to run before prepareVideoRecorder because
                // setupMediaRecorder passes file to setOutputFile.
                if (isWriteToStoragePermissionGranted) {
                    try {
                        createVideoFileName();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    showErrorMessage("Unable to record,please enable write storage permission");
                }
                // prepareVideoRecorder throws on failure, so start() is reached only after the
                // recorder is prepared and the record session has been requested.
                prepareVideoRecorder();
                mediaRecorder.start();
                // Wall-clock time, paired with recordEndTime in StopRecordTask to measure this
                // segment.
                recordStartTime = System.currentTimeMillis();
                Log.i("recordStartTime", String.valueOf(recordStartTime));
                startTime = SystemClock.uptimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an analytics event, stops the blink and resets and stops the timer on the UI thread,
     * then hands the recorder stop to StopRecordTask so MediaRecorder.stop() runs on a worker
     * thread.
     */
    private void stopRecordVideo() {
        try {
            AnalyticsResponse startSelfiVideoAnalyticsResponse = new AnalyticsResponse();
            startSelfiVideoAnalyticsResponse.setEventName("Answer record");
            startSelfiVideoAnalyticsResponse.setVideoId(App.getInstance().getFanVideoId());
            startSelfiVideoAnalyticsResponse.setAnswerRecordingStatus("Failed");
            AnalyticsAPICall.analyticsCall(startSelfiVideoAnalyticsResponse, VDSResponceCameraActivity.this);
            vdsBlinkView.clearAnimation();
            cameraTimer.setBase(SystemClock.elapsedRealtime());
            cameraTimer.stop();
            StopRecordTask stopRecordTask = new StopRecordTask();
            stopRecordTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        cameraTimer = chronometer;
        long time = SystemClock.elapsedRealtime() - cameraTimer.getBase();

        int h = (int) (time / 3600000);
        int m = (int) (time - h * 3600000) / 60000;
        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
        // Values below 10 get a leading zero so each field has two digits.
        String hh = h < 10 ? "0" + h : h + "";
        String mm = m < 10 ? "0" + m : m + "";
        String ss = s < 10 ? "0" + s : s + "";
        cameraTimer.setText(hh + ":" + mm + ":" + ss);
    }

    public void showErrorMessage(CharSequence message) {
        // Uses the application context for the toast; this method is also called from camera
        // session callbacks and permission handlers.
        Toast responcetoast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        responcetoast.show();
    }

    /**
     * Stops the recorder on a worker thread, then finishes the activity and opens
     * VDSPreviewVideoActivity on the UI thread. As an inner class it reads and writes the
     * activity's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    class StopRecordTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Because of the isRecording guard, a second run skips stop() and reset() and only
            // repeats the finish and the screen change.
            if (isRecording == true) {
                isRecording = false;
                Logger.d("stop", "stop");

                try {
                    startDateTime = System.currentTimeMillis();
                    Log.i("\nVideo MR.stop - starts", String.valueOf(startDateTime));
                    recordEndTime = System.currentTimeMillis();
                    // The segment is stored before stop(), so it counts even if stop() throws; a
                    // start of 1000 and an end of 46000 add 45000 ms.
                    segmentDurations.add(recordEndTime - recordStartTime);
                    mediaRecorder.stop();
                    Log.i("Video MR.stop", String.valueOf(System.currentTimeMillis() - startDateTime));

                    startDateTime = System.currentTimeMillis();
                    Log.i("\nVideo MR.reset", String.valueOf(startDateTime));
                    // reset() returns the recorder to its idle state; closeCamera releases it once
                    // the activity pauses.
                    mediaRecorder.reset();
                    Log.i("MR.reset - duration", String.valueOf(System.currentTimeMillis() - startDateTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // finish() leads to onPause, which closes the camera and releases the recorder.
            finish();
            VDSPreviewVideoActivity.open(context);
        }

    }

    //Set Animation

    private void setAnimationBlink() {
        // Fades from opaque to transparent in 500 ms and back again in reverse, repeating without
        // end, so the view blinks once a second until stopRecordVideo calls clearAnimation.
        animation.setDuration(500); // duration - half a second
        animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
        animation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
        animation.setRepeatMode(Animation.REVERSE);
    }

    public File getVideoFolder() {
        // Asks VideoFoldersManager.createVideoFolder for the folder of the current fan video id
        // and returns it unchanged.
        File videoFolder = VideoFoldersManager.createVideoFolder(App.getInstance().getFanVideoId());
        return videoFolder;
    }
}
