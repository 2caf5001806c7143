package com.welrelia.vdropcorporateexecutive;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What the app's host gives a run: a front camera, granted permissions, media durations, camera surfaces. */
public class Host {

    /** The user taps Allow and the device has a front camera. */
    public static void prepareCamera() {
        // All four permissions are granted up front, so a screen that checks before prompting
        // finds them held.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // One camera with id "1". The app picks it by LENS_FACING_FRONT, and it offers a 640x480
        // and a 1280x720 output.
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(cc);
        s.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(640, 480)).addOutputSize(new Size(1280, 720)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", cc);
    }

    /** The user taps Allow on the activity's permission prompt, if it shows one. */
    public static void allow(Activity activity) {
        // This is null when the activity never asked, for instance because everything was already
        // granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        // The app-level grant comes first, so a later permission check agrees with the result
        // passed below.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // all PERMISSION_GRANTED (0)
    }

    /** The system takes a finishing or left activity through pause, stop and destroy. */
    public static void leave(Activity activity) {
        // Pause, stop, then destroy, in the system's order, so teardown code that releases the
        // camera or timers runs as on a device.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
    }

    /** The media player learns the file's duration. */
    public static void media(String path, int durationMs) {
        // The second MediaInfo argument is the preparation delay; 0 means the player prepares at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The texture view's surface becomes available, as hardware drawing would make it. */
    public static void surfaceAvailable(TextureView view) {
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // The activity must already have installed its SurfaceTextureListener, or this call fails
        // on null. The size is reported as a 480x640 portrait buffer.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 480, 640);
    }

    /**
     * As surfaceAvailable, but the camera calls back on its thread only after the call has returned and the screen
     * has drawn, as a device's does; then waits until that thread has handled it.
     */
    public static void surfaceAvailableBeforeCameraOpens(TextureView view, Handler cameraThread) throws Exception {
        // "opening" blocks the camera thread, and "handled" signals that the thread has caught up.
        final CountDownLatch opening = new CountDownLatch(1), handled = new CountDownLatch(1);
        // This holds the camera thread busy, so anything surfaceAvailable posts to it waits until
        // the main looper has run.
        cameraThread.post(() -> {
            try {
                opening.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored, so the thread still sees the interruption.
                Thread.currentThread().interrupt();
            }
        });
        surfaceAvailable(view);
        // 100 ms of main-looper work stands for the screen drawing before the camera calls back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        opening.countDown();
        // This is posted after the blocked task, and the queue is first in, first out. It runs
        // only once everything surfaceAvailable queued has run.
        cameraThread.post(handled::countDown);
        // The await result is ignored. A camera thread stuck for 10 s lets the test go on rather
        // than hang.
        handled.await(10, TimeUnit.SECONDS);
    }

    /** Lays the view out on the host's 480x800 screen. */
    public static void layOut(View view) {
        // EXACTLY both ways, so the view takes the full 480x800 whatever its layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Lets the camera's background thread run, then the main looper. */
    public static void settle() throws InterruptedException {
        // The camera thread runs in real time, not on the paused main looper. Only a fixed 300 ms
        // is given, and longer work is not waited for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device's recorder finishes its file at stop(); the host's writes none, so a run sees whether it stopped. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * This is set only by stop(); release or reset leave it false.
         */
        public boolean stopped;

        @Implementation
        @Override
        protected void stop() {
            // The super call keeps the shadow's own state checks and transitions before the flag
            // is set.
            super.stop();
            stopped = true;
        }
    }

    /** A device posts a capture session's callbacks to the calling thread's looper when no handler is given. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                                            Handler handler) throws CameraAccessException {
            // Looper.myLooper() is null on a thread without a looper, so callers passing no
            // handler must run on a looper thread.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }
}
