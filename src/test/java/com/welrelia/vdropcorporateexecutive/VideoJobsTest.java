/*
 * End-to-end Robolectric tests of the video work: downloading a fan video, recording a reaction
 * while it plays, recording an answer, previewing, uploading with retry, and watching an approved
 * answer. setUp saves ids, provides a front camera with granted permissions, and resolves the
 * fv101 folder through VideoFoldersManager. In that folder, FanVideo, ReactionVideo and
 * ResponseVideo hold the output of each step. Screens are chained by next(), which builds the
 * activity from the intent the previous screen started, while App carries the fan video id and
 * recording paths between them. Host.CameraDevice applies to every test, so capture-session
 * callbacks without a handler land on the calling thread's looper.
 */
package com.welrelia.vdropcorporateexecutive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.models.Playlist;
import com.welrelia.vdropcorporateexecutive.ui.answervideo.VDSAnsweredVideoActivity;
import com.welrelia.vdropcorporateexecutive.ui.description.VDSPlayerDescActivity;
import com.welrelia.vdropcorporateexecutive.ui.reactionvideo.VDSReactionVideoActivity;
import com.welrelia.vdropcorporateexecutive.ui.responcecamera.VDSPreviewVideoActivity;
import com.welrelia.vdropcorporateexecutive.ui.responcecamera.VDSResponceCameraActivity;
import com.welrelia.vdropcorporateexecutive.utils.VideoFoldersManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/** Download, reaction, answer, preview, upload with retry, watch an approved answer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.CameraDevice.class)
public class VideoJobsTest {
    /**
     * The backend behind this rule serves channels, files and uploads. Some tests stop it and
     * restart it.
     */
    @Rule public BackendRule rule = new BackendRule();
    /**
     * The cast works only because the application class is App.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private File folder, fanVideo, reactionVideo, responseVideo;

    @Before
    public void setUp() {
        UserPrefManager.setSharedPreferenceValues(app, "pl-101", "tm-1");
        // Must run before any camera screen opens, or the screen would find no camera and no
        // granted permissions.
        Host.prepareCamera();
        // fv101 is the fan video of tile 0 in channel ch-11, as the Play tests show.
        folder = VideoFoldersManager.getFolder("fv101");
        fanVideo = new File(folder, "FanVideo.mp4");
        reactionVideo = new File(folder, "ReactionVideo.mp4");
        responseVideo = new File(folder, "ResponseVideo.mp4");
    }

    /**
     * Returns the controller, not just the activity, so a test can drive the lifecycle itself. It
     * waits for the 6 rows that ch-11 yields.
     */
    private ActivityController<VDSPlayerDescActivity> descriptionScreen(String type) throws Exception {
        // A null "type" opens the screen normally. "Upload" makes it start an upload from the
        // local folder.
        Intent intent = new Intent(app, VDSPlayerDescActivity.class).putExtra("channelId", "ch-11").putExtra("type", type);
        ActivityController<VDSPlayerDescActivity> screen = Robolectric.buildActivity(VDSPlayerDescActivity.class, intent).setup();
        final RecyclerView grid = screen.get().findViewById(R.id.vds_rv_select_videos);
        BackendRule.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        return screen;
    }

    /**
     * layOut false leaves the tiles unbound so a test can act first, as the failed-upload test
     * stops the backend before laying out.
     */
    private VDSPlayerDescActivity description(String type, boolean layOut) throws Exception {
        VDSPlayerDescActivity activity = descriptionScreen(type).get();
        if (layOut) Host.layOut(activity.findViewById(R.id.vds_rv_select_videos));
        return activity;
    }

    private static View tile(Activity description, int position) {
        RecyclerView grid = description.findViewById(R.id.vds_rv_select_videos);
        // The holder is null unless the grid has been laid out.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts which activity was started, then builds it from that same intent so its extras carry
     * over.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ShadowMediaRecorder recorder(Activity activity) {
        // Reads the activity's private mediaRecorder field by reflection, so it depends on that
        // exact field name.
        MediaRecorder recorder = ReflectionHelpers.getField(activity, "mediaRecorder");
        return shadowOf(recorder);
    }

    private void recorded(File file) throws Exception {
        // The file's name becomes its content, so the upload test can check that each upload
        // carries the right file, for example the bytes of "ReactionVideo.mp4".
        Files.write(file.toPath(), file.getName().getBytes()); // the host's recorder leaves the file
    }

    @Test
    public void downloadWritesTheFanVideoWithProgressThenShowsPlay() throws Exception {
        folder.mkdirs();
        // A reaction file in the folder must not count as the downloaded fan video.
        recorded(reactionVideo); // a leftover recording is not the fan video
        VDSPlayerDescActivity description = description(null, true);
        final View tile = tile(description, 0);
        assertEquals(View.VISIBLE, tile.findViewById(R.id.vds_iv_download).getVisibility());
        // Tapping swaps the download icon for a progress bar on this tile.
        tile.findViewById(R.id.vds_iv_download).performClick();
        ProgressBar bar = tile.findViewById(R.id.vds_video_pb);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.vds_iv_download).getVisibility());

        // A second download while one is running is refused with a dialog instead of starting.
        tile(description, 1).findViewById(R.id.vds_iv_download).performClick();
        assertTrue(dialogMessage().contains("Video is downloading"));

        BackendRule.waitFor(() -> tile.findViewById(R.id.vds_iv_play).getVisibility() == View.VISIBLE);
        // The bar reaches 100, then hides once the file is complete and Play appears.
        assertEquals(100, bar.getProgress());
        assertEquals(View.GONE, bar.getVisibility());
        // The saved file must match, byte for byte, the file the backend serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/fan-video.mp4")),
                Files.readAllBytes(fanVideo.toPath()));
    }

    @Test
    public void aTapOnARowWithoutUrlOrAFailedRequestLeavesDownloadsFree() throws Exception {
        VDSPlayerDescActivity description = description(null, true);
        RecyclerView grid = description.findViewById(R.id.vds_rv_select_videos);
        // Blanks row 1's downloadUrl through reflection. A tap on that row must then do nothing
        // that blocks later downloads.
        List<Playlist> rows = ReflectionHelpers.getField(grid.getAdapter(), "playlists");
        ReflectionHelpers.setField(rows.get(1).getFanVideoDetails(), "downloadUrl", "");
        tile(description, 1).findViewById(R.id.vds_iv_download).performClick();

        // With the backend stopped, tile 0's download request fails.
        rule.backend.stop();
        final View download = tile(description, 0).findViewById(R.id.vds_iv_download);
        download.performClick();
        BackendRule.waitFor(() -> download.getVisibility() == View.VISIBLE);
        assertTrue(dialogMessage().contains("Video download failed"));
        // After a failure the progress bar hides and download is offered again.
        assertEquals(View.GONE, tile(description, 0).findViewById(R.id.vds_video_pb).getVisibility());

        // The backend restarts on the same port, so the URLs the screen already holds still work.
        rule.backend.start(backend.BackendStub.configuredPort());
        download.performClick();
        BackendRule.waitFor(() -> tile(description, 0).findViewById(R.id.vds_iv_play).getVisibility() == View.VISIBLE);
    }

    private VDSReactionVideoActivity reactionScreen() throws Exception {
        folder.mkdirs();
        // 64 bytes are written so the file exists. Host.media gives its path a 5000 ms duration,
        // which sets the reaction's timeline.
        Files.write(fanVideo.toPath(), new byte[64]);
        Host.media(fanVideo.getAbsolutePath(), 5000);
        VDSPlayerDescActivity description = description(null, true);
        View play = tile(description, 0).findViewById(R.id.vds_iv_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        return next(description, VDSReactionVideoActivity.class);
    }

    private VDSReactionVideoActivity reaction() throws Exception {
        VDSReactionVideoActivity reaction = reactionScreen();
        Host.allow(reaction);
        // The surface must be ready and the camera thread settled before the tap, or the tap
        // starts no recording.
        Host.surfaceAvailable((TextureView) reaction.findViewById(R.id.vds_reaction_surface_record));
        Host.settle();
        reaction.findViewById(R.id.vds_rl_tap).performClick();
        // The file is written after the tap, as a device recorder would leave it.
        recorded(reactionVideo);
        return reaction;
    }

    @Test
    public void reactionPlaysTheFanVideoWhileRecordingThenOpensTheAnswerCamera() throws Exception {
        VDSReactionVideoActivity reaction = reaction();
        assertEquals(View.GONE, reaction.findViewById(R.id.vds_tv_tap_msg).getVisibility());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(reaction).getState());
        assertEquals(reactionVideo.getAbsolutePath(), recorder(reaction).getOutputPath());

        // 2500 of 5000 ms is 50 per cent. The 30 to 60 range allows for timer steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ProgressBar bar = reaction.findViewById(R.id.vds_reaction_video_pb);
        assertTrue(bar.getProgress() >= 30 && bar.getProgress() <= 60);

        // Three more seconds pass the fan video's 5000 ms end. The reaction then finishes and
        // opens the answer camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.settle();
        assertTrue(reaction.isFinishing());
        assertEquals(VDSResponceCameraActivity.class.getName(),
                shadowOf(reaction).getNextStartedActivity().getComponent().getClassName());
        Host.leave(reaction);
        // After leaving, no progress runnable is still queued. This relies on the private
        // progressHandler and runnable field names.
        Handler progress = ReflectionHelpers.getField(reaction, "progressHandler");
        assertFalse(progress.hasCallbacks(ReflectionHelpers.getField(reaction, "runnable")));
    }

    @Test
    public void reactionBackThenYesDeletesTheRecording() throws Exception {
        VDSReactionVideoActivity reaction = reaction();
        reaction.findViewById(R.id.vds_tv_reaction_back).performClick();
        // Back shows a confirmation dialog rather than closing at once.
        assertEquals("Cancel Record", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Yes deletes only the reaction. The downloaded fan video stays.
        assertFalse(reactionVideo.exists());
        assertTrue(fanVideo.exists());
        assertTrue(reaction.isFinishing());
        // Idling past the video's end shows that a cancelled reaction never goes on to the answer
        // camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(reaction).getNextStartedActivity());
    }

    @Test
    @Config(shadows = Host.Recorder.class)
    public void reactionPausedWhileRecordingFinishesItsFile() throws Exception {
        VDSReactionVideoActivity reaction = reaction();
        Host.Recorder recorder = (Host.Recorder) recorder(reaction);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(reaction);
        assertTrue(recorder.stopped);
    }

    @Test
    public void reactionTappedBeforeTheCameraOpensWaitsForAWorkingTap() throws Exception {
        VDSReactionVideoActivity reaction = reactionScreen();
        View tap = reaction.findViewById(R.id.vds_rl_tap);
        // Tapping before the surface exists starts nothing, even six seconds later.
        tap.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, reaction.findViewById(R.id.vds_tv_tap_msg).getVisibility());
        assertNull(shadowOf(reaction).getNextStartedActivity());

        // Once the surface is available, a second tap does start recording.
        Host.surfaceAvailable((TextureView) reaction.findViewById(R.id.vds_reaction_surface_record));
        Host.settle();
        tap.performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(reaction).getState());
    }

    @Test
    public void reactionOfAFanVideoNoLongerOnDiskOpensWithoutPlayingIt() throws Exception {
        folder.mkdirs();
        Files.write(fanVideo.toPath(), new byte[64]);
        VDSPlayerDescActivity description = description(null, true);
        // The grid still shows Play, because it was bound while the file existed.
        assertTrue(fanVideo.delete()); // removed from storage while the grid shows Play
        tile(description, 0).findViewById(R.id.vds_iv_play).performClick();
        VDSReactionVideoActivity reaction = next(description, VDSReactionVideoActivity.class);
        // The reaction screen opens, but with nothing to play it keeps showing its tap message.
        assertEquals(View.VISIBLE, reaction.findViewById(R.id.vds_tv_tap_msg).getVisibility());
    }

    @Test
    public void storageAllowedAtThePromptHoldsTheReactionAndTheAnswer() throws Exception {
        // Storage is denied before each screen opens. Host.allow grants whatever the screen asks
        // for, so the output paths still land in the folder. The second denial is needed because
        // the first prompt granted storage.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(reactionVideo.getAbsolutePath(), recorder(reaction()).getOutputPath());
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(responseVideo.getAbsolutePath(), recorder(answer()).getOutputPath());
    }

    private VDSResponceCameraActivity answer() throws Exception {
        folder.mkdirs();
        // The answer screen starts with no extras, so the fan video id comes from App and the
        // earlier files must already exist.
        recorded(fanVideo);
        recorded(reactionVideo);
        app.setFanVideoId("fv101");
        VDSResponceCameraActivity answer = Robolectric.buildActivity(VDSResponceCameraActivity.class).setup().get();
        Host.allow(answer);
        // Passes the answer screen's camera handler, so the surface becomes ready before the
        // camera's callbacks run.
        Host.surfaceAvailableBeforeCameraOpens((TextureView) answer.findViewById(R.id.surface_record),
                (Handler) ReflectionHelpers.getField(answer, "handler"));
        Host.settle();
        recorded(responseVideo);
        return answer;
    }

    @Test
    public void answerRecordsWithBlinkAndTimerThenStopOpensThePreview() throws Exception {
        VDSResponceCameraActivity answer = answer();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(answer).getState());
        assertEquals(responseVideo.getAbsolutePath(), recorder(answer).getOutputPath());
        assertNotNull(answer.findViewById(R.id.vds_view_blink).getAnimation());
        Chronometer timer = answer.findViewById(R.id.vds_chrometer_timer);
        // Reads Chronometer's private mStarted field to confirm the timer was started.
        assertTrue((Boolean) ReflectionHelpers.getField(timer, "mStarted"));
        // After 2100 ms, one manual tick shows whole seconds: "00:00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        timer.getOnChronometerTickListener().onChronometerTick(timer); // the host shows no window, so it does not tick
        assertEquals("00:00:02", timer.getText().toString());

        View stop = answer.findViewById(R.id.button_record_stop);
        assertEquals(View.VISIBLE, stop.getVisibility());
        // Stop finishes the answer screen and opens the preview.
        stop.performClick();
        Host.settle();
        assertTrue(answer.isFinishing());
        assertEquals(VDSPreviewVideoActivity.class.getName(),
                shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answerBackThenYesDeletesBothRecordingsAndReturnsToTheDescription() throws Exception {
        VDSResponceCameraActivity answer = answer();
        answer.findViewById(R.id.vds_responce_back).performClick();
        // Yes deletes both recordings and returns to the description screen.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(reactionVideo.exists());
        assertFalse(responseVideo.exists());
        assertTrue(answer.isFinishing());
        assertEquals(VDSPlayerDescActivity.class.getName(),
                shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
    }

    private VDSPreviewVideoActivity preview() throws Exception {
        folder.mkdirs();
        recorded(fanVideo);
        recorded(reactionVideo);
        recorded(responseVideo);
        app.setFanVideoId("fv101");
        // The preview starts with no extras and reads both recording paths from App.
        app.setReactionVideoFilePath(reactionVideo.getAbsolutePath());
        app.setResponceVideoFilePath(responseVideo.getAbsolutePath());
        return Robolectric.buildActivity(VDSPreviewVideoActivity.class).setup().get();
    }

    private static VideoView play(VDSPreviewVideoActivity preview) {
        VideoView video = preview.findViewById(R.id.surface_preview);
        // The duration is set before Play so that the seek bar can take 4000 as its maximum.
        shadowOf(video).setDuration(4000);
        preview.findViewById(R.id.vds_iv_preview_play).performClick();
        return video;
    }

    @Test
    public void previewPlaysPausesAndSeeksThenUseVideoOpensTheDescriptionToUpload() throws Exception {
        VDSPreviewVideoActivity preview = preview();
        VideoView video = play(preview);
        assertEquals(responseVideo.getAbsolutePath(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // The video view is never prepared on its own here, so the test calls onPrepared. The seek
        // bar's maximum is then 4000.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        SeekBar seekBar = preview.findViewById(R.id.seek_bar);
        assertEquals(4000, seekBar.getMax());

        preview.findViewById(R.id.vds_iv_preview_pause).performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.vds_iv_preview_play).getVisibility());
        // A user move to 2500 seeks the video to the same position.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2500, true);
        assertEquals(2500, video.getCurrentPosition());

        preview.findViewById(R.id.vds_tv_usevideo).performClick();
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(VDSPlayerDescActivity.class.getName(), intent.getComponent().getClassName());
        // The "Upload" type tells the description screen to start the upload.
        assertEquals("Upload", intent.getStringExtra("type"));
    }

    @Test
    public void previewTimersStopWhenTheScreenGoes() throws Exception {
        VDSPreviewVideoActivity preview = preview();
        VideoView video = play(preview);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Each prepare may start a timer. Every one of them must stop when the screen is left.
        shadowOf(video).getOnPreparedListener().onPrepared(null); // prepared again, as after a replay
        Host.settle();
        Host.leave(preview);
        // After leaving, the video is moved to 2000 and more than one tick is allowed to pass. A
        // progress still at 0 shows no timer updated it.
        video.seekTo(2000);
        Thread.sleep(1100); // a timer still running ticks once a second
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ProgressBar) preview.findViewById(R.id.video_preview_progress)).getProgress());
    }

    @Test
    public void previewTryAgainOrBackDeleteBothRecordings() throws Exception {
        VDSPreviewVideoActivity preview = preview();
        // Try again deletes both recordings and reopens the reaction for fv101.
        preview.findViewById(R.id.vds_tv_tryagain).performClick();
        assertFalse(reactionVideo.exists());
        assertFalse(responseVideo.exists());
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(VDSReactionVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fv101", intent.getStringExtra("videoId"));

        preview = preview();
        preview.findViewById(R.id.vds_preview_back).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(reactionVideo.exists());
        assertFalse(responseVideo.exists());
        intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(VDSPlayerDescActivity.class.getName(), intent.getComponent().getClassName());
        // Back after Yes returns to the description screen without a type, so no upload starts.
        assertNull(intent.getStringExtra("type"));
    }

    @Test
    public void uploadSendsBothVideosPublishesAndRemovesTheLocalFolder() throws Exception {
        // preview() is called only for its files and App values; the preview activity itself is
        // not used.
        preview();
        VDSPlayerDescActivity description = description("Upload", true);
        assertTrue(dialogMessage().contains("Upload in Progress"));
        final View tile = tile(description, 0);
        final TextView status = tile.findViewById(R.id.vds_tv_status_label);
        // Done means the status reads Uploaded and the local folder has been removed.
        BackendRule.waitFor(() -> "Uploaded".contentEquals(status.getText()) && !folder.exists());
        assertEquals("RESPONDED", rule.backend.entryStatus("pl-101", "ch-11", "fv101"));
        // Each upload's bytes equal the name that recorded() wrote, so the reaction and the answer
        // were not swapped.
        assertArrayEquals("ReactionVideo.mp4".getBytes(), rule.backend.upload(app.getReactionVideoId()));
        assertArrayEquals("ResponseVideo.mp4".getBytes(), rule.backend.upload(app.getResponseVideoId()));
        assertEquals(100, ((ProgressBar) tile.findViewById(R.id.vds_upload_video)).getProgress());
    }

    @Test
    public void failedUploadShowsRetryWhichUploadsFromTheLocalFolder() throws Exception {
        preview();
        // Tiles stay unbound until the backend is stopped, so the upload started by binding fails.
        VDSPlayerDescActivity description = description("Upload", false);
        rule.backend.stop();
        Host.layOut(description.findViewById(R.id.vds_rv_select_videos));
        final View retry = tile(description, 0).findViewById(R.id.vds_iv_upload_retry);
        BackendRule.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tile(description, 0).findViewById(R.id.vds_tv_upload_label).getVisibility());

        rule.backend.start(backend.BackendStub.configuredPort());
        // Clearing the App paths makes the retry find both files in the folder.
        app.setReactionVideoFilePath(null); // as after a restart: only the folder knows the files
        app.setResponceVideoFilePath(null);
        retry.performClick();
        final TextView status = tile(description, 0).findViewById(R.id.vds_tv_status_label);
        BackendRule.waitFor(() -> "Uploaded".contentEquals(status.getText()) && !folder.exists());
        assertEquals("RESPONDED", rule.backend.entryStatus("pl-101", "ch-11", "fv101"));
    }

    @Test
    public void leavingAndReopeningTheScreenMidUploadUploadsOnce() throws Exception {
        preview();
        ActivityController<VDSPlayerDescActivity> screen = descriptionScreen("Upload");
        final RecyclerView grid = screen.get().findViewById(R.id.vds_rv_select_videos);
        Host.layOut(grid);
        // A reaction video id shows the upload is already under way when the screen leaves.
        BackendRule.waitFor(() -> app.getReactionVideoId() != null);

        final RecyclerView.Adapter<?> first = grid.getAdapter();
        // A full pause-to-resume cycle makes the screen bind a new adapter. The next line waits
        // for it.
        screen.pause().stop().restart().start().resume();
        BackendRule.waitFor(() -> grid.getAdapter() != first && grid.getAdapter().getItemCount() == 6);
        Host.layOut(grid);
        BackendRule.waitFor(() -> "RESPONDED".equals(rule.backend.entryStatus("pl-101", "ch-11", "fv101")) && !folder.exists());
        Host.settle();
        // The reaction id is still rv-1 after the screen reopened, which the test takes as a sole
        // reaction upload.
        assertEquals("rv-1", app.getReactionVideoId());
    }

    @Test
    public void uploadOfAMissingRecordingFailsToRetry() throws Exception {
        preview();
        // Deleting the reaction makes the upload fail into retry. The backend entry stays
        // ASSIGNED.
        assertTrue(reactionVideo.delete());
        final View retry = tile(description("Upload", true), 0).findViewById(R.id.vds_iv_upload_retry);
        BackendRule.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("ASSIGNED", rule.backend.entryStatus("pl-101", "ch-11", "fv101"));
    }

    @Test
    public void approvedAnswerStreamsAndPausesResumesSeeksAndGoesBack() throws Exception {
        VDSPlayerDescActivity description = description(null, true);
        // Tile 5 is approved. Its icon opens the watch screen.
        View approved = tile(description, 5).findViewById(R.id.vds_iv_approved);
        assertEquals(View.VISIBLE, approved.getVisibility());
        approved.performClick();
        VDSAnsweredVideoActivity watch = next(description, VDSAnsweredVideoActivity.class);
        VideoView video = watch.findViewById(R.id.vds_vv_answered);
        // The answer streams from the backend's URL on its configured port rather than from a
        // local file.
        assertEquals("http://localhost:" + backend.BackendStub.configuredPort() + "/files/fan-video.mp4",
                shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        shadowOf(video).setDuration(6000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // The loading spinner hides once the video is prepared.
        assertEquals(View.GONE, watch.findViewById(R.id.vds_answered_progressbar).getVisibility());
        SeekBar seekBar = watch.findViewById(R.id.vds_answered_video_pb);
        assertEquals(6000, seekBar.getMax());

        View container = watch.findViewById(R.id.vds_fl_approved_container);
        // A tap on the container toggles playback: the first pauses and shows the play icon, the
        // next resumes.
        container.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, watch.findViewById(R.id.vds_iv_approved_play).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        container.performClick();
        assertTrue(video.isPlaying());
        // A user seek to 3000 moves the video, and the periodic update puts the bar at 3000 a
        // second later.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        assertEquals(3000, video.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3000, seekBar.getProgress());
        container.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The play icon also resumes playback. The seekTo to 4000 then shows the bar following the
        // video once more.
        watch.findViewById(R.id.vds_iv_approved_play).performClick(); // resumes from the play button too
        video.seekTo(4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4000, seekBar.getProgress());

        watch.findViewById(R.id.vds_tv_answered_back).performClick();
        // Back finishes the watch screen.
        assertTrue(watch.isFinishing());
    }
}
