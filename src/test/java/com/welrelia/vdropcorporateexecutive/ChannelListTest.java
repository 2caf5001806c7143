/*
 * Drives the channel list screen against the BackendRule backend, where team tm-1 is expected to
 * have two channels and tm-9 none. It checks the cards shown and that a refresh reloads them. A
 * tap must open the description screen with that channel's id, and logout must clear the stored
 * ids and return to login. An empty team and an unreachable server must each bring up a dialog.
 */
package com.welrelia.vdropcorporateexecutive;

import static com.welrelia.vdropcorporateexecutive.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.models.Channel;
import com.welrelia.vdropcorporateexecutive.ui.adapters.VDSChannelAdapter;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;
import com.welrelia.vdropcorporateexecutive.ui.description.VDSPlayerDescActivity;
import com.welrelia.vdropcorporateexecutive.ui.login.VDSLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    @Rule public BackendRule rule = new BackendRule();

    private VDSChannelActivity open(String teamId) {
        UserPrefManager.setSharedPreferenceValues(RuntimeEnvironment.getApplication(), "pl-101", teamId);
        return Robolectric.buildActivity(VDSChannelActivity.class).setup().get();
    }

    /** Lays the list out on the host's screen and returns its card at that index. */
    static View card(RecyclerView list, int index) {
        // Cards exist only after layout. getChildAt counts attached children, so the index matches
        // the adapter position only while the list is unscrolled, and it gives null past the last
        // card.
        Host.layOut(list);
        return list.getChildAt(index);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Null before any dialog, so pollers keep waiting. At the unreachable-server check an
        // earlier dialog already exists, so startsWith never meets null.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void showsTeamChannelsRefreshesOpensAChannelAndLogsOut() throws Exception {
        VDSChannelActivity activity = open("tm-1");
        RecyclerView list = activity.findViewById(R.id.vds_rv_channels);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Match Day Questions", text(card(list, 0), R.id.vds_title));
        assertEquals("Fans ask, you answer", text(card(list, 0), R.id.vds_player_name));
        assertEquals("Training Ground", text(card(list, 1), R.id.vds_title));

        RecyclerView.Adapter<?> first = list.getAdapter();
        activity.onRefresh();
        // A refresh installs a new adapter when its reply arrives; with the count unchanged, only
        // the adapter's identity shows that the reload happened.
        waitFor(() -> list.getAdapter() != first);
        assertEquals(2, list.getAdapter().getItemCount());

        card(list, 1).performClick();
        // getNextStartedActivity takes the intent off the queue, so the check after logout sees
        // only the login screen.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VDSPlayerDescActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ch-12", opened.getStringExtra("channelId"));

        activity.findViewById(R.id.vds_tv_logout).performClick();
        assertNull(UserPrefManager.getPlayerId(activity));
        assertNull(UserPrefManager.getTeamId(activity));
        // Logout must both clear the ids and finish this screen.
        assertTrue(activity.isFinishing());
        assertEquals(VDSLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardTapOpensTheChannelShownAndATapOnAnUnboundCardIsIgnored() throws Exception {
        VDSChannelActivity activity = open("tm-1");
        RecyclerView list = activity.findViewById(R.id.vds_rv_channels);
        waitFor(() -> list.getAdapter() != null);
        View firstCard = card(list, 0);
        VDSChannelAdapter adapter = (VDSChannelAdapter) list.getAdapter();
        // channelList is private, so its items are read by reflection and copied before reversing,
        // leaving the adapter's own list unchanged until setData.
        List<Channel> reversed = new ArrayList<>(ReflectionHelpers.<List<Channel>>getField(adapter, "channelList"));
        Collections.reverse(reversed);
        adapter.setData(reversed);
        adapter.notifyDataSetChanged();
        // notifyDataSetChanged leaves the laid-out cards stale until the next layout, and a tap in
        // that gap must start nothing.
        firstCard.performClick(); // not bound again yet
        assertNull(shadowOf(activity).getNextStartedActivity());

        // card() lays the list out again, rebinding position 0 to the reversed first item, the
        // ch-12 channel.
        card(list, 0).performClick();
        assertEquals("ch-12", shadowOf(activity).getNextStartedActivity().getStringExtra("channelId"));
    }

    @Test
    public void teamWithoutChannelsAndUnreachableServerShowDialogs() throws Exception {
        VDSChannelActivity activity = open("tm-9");
        waitFor(() -> "Channels not found".equals(dialogMessage()));

        // With the backend stopped the refresh cannot connect, and the adapter stays null because
        // this team never loaded a list.
        rule.backend.stop();
        activity.onRefresh();
        waitFor(() -> dialogMessage().startsWith("Check back this space later!"));
        assertNull(((RecyclerView) activity.findViewById(R.id.vds_rv_channels)).getAdapter());
    }
}
