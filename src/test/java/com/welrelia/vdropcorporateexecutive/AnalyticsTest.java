/*
 * Checks the JSON events the app posts to the BackendRule backend. Events from loading the channel
 * list, opening a channel and logging out must all carry the device, app-version and user fields.
 * An answer-recording event sent directly must keep its status under its own key. Replies arrive
 * on the main looper, so each lookup polls with waitFor.
 */
package com.welrelia.vdropcorporateexecutive;

import static com.welrelia.vdropcorporateexecutive.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.ui.analytics.AnalyticsAPICall;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;
import com.welrelia.vdropcorporateexecutive.ui.description.VDSPlayerDescActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Built like Utils.getDeviceName, with manufacturer and model joined by one space, so
     * deviceType can be compared exactly.
     */
    private static final String DEVICE = Build.MANUFACTURER + " " + Build.MODEL;

    @Rule public BackendRule rule = new BackendRule();

    /** The last event of that name the stand-in received, or null. */
    static JsonObject event(BackendRule rule, String name) {
        JsonObject found = null;
        for (JsonObject e : rule.backend.analyticsEvents()) {
            // Later matches overwrite earlier ones, so the last event of that name wins; events
            // lacking eventName are skipped instead of throwing.
            if (e.has("eventName") && name.equals(e.get("eventName").getAsString())) found = e;
        }
        return found;
    }

    private JsonObject awaitEvent(String name) throws Exception {
        // waitFor returns nothing, so the event is looked up once more after the wait.
        waitFor(() -> event(rule, name) != null);
        return event(rule, name);
    }

    @Test
    public void channelListDescriptionAndLogoutEventsCarryTheDeviceFields() throws Exception {
        // The host's device id (a real device always has one; Robolectric's has none until set).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Stored as the logged-in user; every event must echo pl-101 as executiveId.
        UserPrefManager.setSharedPreferenceValues(RuntimeEnvironment.getApplication(), "pl-101", "tm-1");
        VDSChannelActivity channels = Robolectric.buildActivity(VDSChannelActivity.class).setup().get();
        RecyclerView list = channels.findViewById(R.id.vds_rv_channels);
        // The adapter is set only when the channel reply arrives, so no card exists before this.
        waitFor(() -> list.getAdapter() != null);
        ChannelListTest.card(list, 0).performClick();
        // Starts the description screen with the very intent the card click produced, so it loads
        // the channel that was tapped.
        Robolectric.buildActivity(VDSPlayerDescActivity.class, shadowOf(channels).getNextStartedActivity()).setup();
        JsonObject detail = awaitEvent("Get single channel detail");
        channels.findViewById(R.id.vds_tv_logout).performClick();

        // The detail event was captured before logout, and the other two are awaited after it, by
        // which time the logout event has been sent.
        for (JsonObject e : new JsonObject[] {awaitEvent("Get all channels"), detail, awaitEvent("Log out")}) {
            for (String key : new String[] {"dateTime", "appVersionBuild", "deviceStorageSpace"}) {
                assertTrue(key + " in " + e, e.has(key) && !e.get(key).getAsString().isEmpty());
            }
            assertEquals("a1b2c3d4e5f60718", e.get("deviceId").getAsString());
            assertEquals("pl-101", e.get("executiveId").getAsString());
            assertEquals(DEVICE, e.get("deviceType").getAsString());
            assertEquals(String.valueOf(Build.VERSION.SDK_INT), e.get("OSVersion").getAsString());
        }
        // Only the detail event is checked for its load status.
        assertEquals("Success", detail.get("getChannelsStatus").getAsString());
    }

    @Test
    public void answerRecordingStatusAndDeviceTypeGoUnderTheirOwnKeys() throws Exception {
        AnalyticsResponse answer = new AnalyticsResponse();
        answer.setEventName("Answer record");
        answer.setAnswerRecordingStatus("Completed");
        AnalyticsAPICall.analyticsCall(answer, RuntimeEnvironment.getApplication());

        JsonObject e = awaitEvent("Answer record");
        assertEquals("Completed", e.get("answerRecordingStatus").getAsString());
        assertEquals(DEVICE, e.get("deviceType").getAsString());
        // Shows the answer status is not also written under the reaction key.
        assertFalse(e.has("reactionRecordingStatus"));
    }
}
