/*
 * Robolectric tests of the channel description screen, VDSPlayerDescActivity. Before each test,
 * player and team ids are saved and the local video folder is deleted. Each test then opens the
 * screen for a channel, named either by the "channelId" extra or by the id kept in App, and checks
 * the channel's texts and grid tiles against what the rule's backend returns. Helpers build the
 * intent, open the activity through setup(), read texts and visibility, and lay out the grid. Any
 * check on a tile must go through tiles(), because a view holder exists only for a position that
 * has been laid out.
 */
package com.welrelia.vdropcorporateexecutive;

import static com.welrelia.vdropcorporateexecutive.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.ui.description.VDSPlayerDescActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {

    @Rule public BackendRule rule = new BackendRule();

    /**
     * Downloaded fan videos are looked up below this folder, one subfolder per video id, as the
     * fv106/FanVideo.mp4 test shows.
     */
    private final File videos = new File(Environment.getExternalStorageDirectory(), "WELRELIAExecutive");

    @Before
    public void savedIdsAndNoLocalVideos() {
        // Saved ids let the screen make its requests as a logged-in player.
        UserPrefManager.setSharedPreferenceValues(RuntimeEnvironment.getApplication(), "pl-101", "tm-1");
        // Deleting the folder before each test keeps a file made by one test from turning another
        // test's tile into Play.
        delete(videos);
    }

    /**
     * Deletes depth first, because File.delete fails on a folder that still has children.
     * listFiles returns null for a plain file or a missing path, which ends the recursion. The
     * result of delete is ignored, so a missing folder is not an error.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    private static VDSPlayerDescActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when the test runs.
        return Robolectric.buildActivity(VDSPlayerDescActivity.class, intent).setup().get();
    }

    private static Intent forChannel(String channelId) {
        return new Intent(RuntimeEnvironment.getApplication(), VDSPlayerDescActivity.class)
                .putExtra("channelId", channelId);
    }

    private static String text(View parent, int id) {
        // Throws if the id is absent or is not a TextView, so a layout change fails the test here
        // rather than passing quietly.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View tile, int id) {
        return tile.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the grid's tiles and lays them out; returns the tile at each position. */
    private static View[] tiles(VDSPlayerDescActivity activity, int count) throws Exception {
        // The grid's id is shared with VideoJobsTest. Both tests rely on it to find the tiles.
        RecyclerView grid = activity.findViewById(R.id.vds_rv_select_videos);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        // The grid is measured at exactly 480x800 so that each requested position gets a bound
        // view holder.
        Host.layOut(grid);
        View[] tiles = new View[count];
        for (int i = 0; i < count; i++) tiles[i] = grid.findViewHolderForAdapterPosition(i).itemView;
        return tiles;
    }

    @Test
    public void showsTheChannelAndEachVideoWithTheControlsOfItsStatus() throws Exception {
        VDSPlayerDescActivity activity = open(forChannel("ch-11"));
        View screen = activity.findViewById(android.R.id.content);
        waitFor(() -> text(screen, R.id.vds_tv_name).equals("Match Day Questions"));
        assertEquals("Questions sent in by fans after the weekend's match.", text(screen, R.id.vds_tv_description));
        assertEquals("Download a question, record your reaction and your answer, then publish both.",
                text(screen, R.id.vds_tv_instruction));
        assertEquals("Answers are reviewed by the club before they are shown to fans.",
                text(screen, R.id.vds_tv_small_print));

        View[] tiles = tiles(activity, 6);
        // The tiles fill down a column before moving right: position 1 sits below position 0, and
        // position 2 sits to the right of position 0.
        assertTrue(tiles[1].getTop() > tiles[0].getTop() && tiles[2].getLeft() > tiles[0].getLeft());
        // Tiles 0 and 1 have no local file after the folder is deleted, so they offer a download.
        assertTrue(shown(tiles[0], R.id.vds_iv_download) && shown(tiles[1], R.id.vds_iv_download));
        assertEquals("Awaiting approval", text(tiles[2], R.id.vds_tv_status_label));
        assertEquals("Uploaded", text(tiles[3], R.id.vds_tv_status_label));
        assertEquals("Rejected", text(tiles[4], R.id.vds_tv_status_label));
        // i runs over 2, 3 and 4, the three statuses read above. None of these tiles offers a
        // download.
        for (int i = 2; i < 5; i++) {
            assertTrue(shown(tiles[i], R.id.vds_tv_status_label) && !shown(tiles[i], R.id.vds_iv_download));
        }
        // Position 5 is the approved answer. It shows an approved icon in place of the download
        // button.
        assertTrue(shown(tiles[5], R.id.vds_iv_approved) && !shown(tiles[5], R.id.vds_iv_download));
        assertEquals("Approved", text(tiles[5], R.id.vds_tv_approved_label));
        // The @Before step deleted every local video, so no tile can offer Play.
        for (View tile : tiles) assertFalse(shown(tile, R.id.vds_iv_play));

        // The back control finishes the screen rather than starting another one.
        activity.findViewById(R.id.vds_tv_channe_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheExtraTheChannelKeptInAppIsShown() throws Exception {
        // No "channelId" extra is sent, so the screen must fall back to the channel id stored in
        // App before the screen opens.
        App.getInstance().setChannelId("ch-12");
        VDSPlayerDescActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), VDSPlayerDescActivity.class));
        waitFor(() -> text(activity.findViewById(android.R.id.content), R.id.vds_tv_name).equals("Training Ground"));
        // This channel yields a single tile, with nothing downloaded.
        assertTrue(shown(tiles(activity, 1)[0], R.id.vds_iv_download));
    }

    @Test
    public void aDownloadedFanVideoShowsPlayInsteadOfItsStatusControls() throws Exception {
        // An empty file is enough: the screen decides a video is downloaded by whether the file
        // exists under its id's folder, not by its contents.
        File fanVideo = new File(videos, "fv106/FanVideo.mp4");
        // Both calls return true only when neither the folder nor the file existed before, which
        // the @Before deletion ensures.
        assertTrue(fanVideo.getParentFile().mkdirs() && fanVideo.createNewFile());
        View approved = tiles(open(forChannel("ch-11")), 6)[5];
        // Once the fan video is on disk, Play replaces the approved icon on tile 5.
        assertTrue(shown(approved, R.id.vds_iv_play) && !shown(approved, R.id.vds_iv_approved));
    }

    @Test
    public void anUnknownChannelSendsAFailedEventAndShowsNoGrid() throws Exception {
        // ch-99 is a channel id the backend does not know.
        VDSPlayerDescActivity activity = open(forChannel("ch-99"));
        // The analytics event arrives later, so its status is read only after it has appeared.
        waitFor(() -> AnalyticsTest.event(rule, "Get single channel detail") != null);
        assertEquals("Failed", AnalyticsTest.event(rule, "Get single channel detail").get("getChannelsStatus").getAsString());
        // On failure the name stays empty and no adapter is ever set.
        assertEquals("", text(activity.findViewById(android.R.id.content), R.id.vds_tv_name));
        assertNull(((RecyclerView) activity.findViewById(R.id.vds_rv_select_videos)).getAdapter());
    }
}
