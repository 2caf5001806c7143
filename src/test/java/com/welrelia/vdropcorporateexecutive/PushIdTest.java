/*
 * Checks that the OneSignal user id reaches the app. The channel list screen copies it into App
 * when it opens, and the "Get all channels" analytics event then carries it as oneSignalId.
 */
package com.welrelia.vdropcorporateexecutive;

import static com.welrelia.vdropcorporateexecutive.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.onesignal.OneSignal;
import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushIdTest {

    @Rule public BackendRule rule = new BackendRule();

    @Test
    public void channelListKeepsThePushIdInAppAndAnalyticsSendsIt() throws Exception {
        // A one-element array lets the lambda write a result that the test can read back.
        String[] pushId = new String[1];
        OneSignal.idsAvailable((userId, registrationId) -> pushId[0] = userId);
        // The callback has already run by this point, so the id is known before any screen opens.
        assertNotNull(pushId[0]);
        // App holds no push id until the channel list sets it.
        assertNull(App.getInstance().getOnesignalId());

        // Saved ids let the channel list load its channels and send the event.
        UserPrefManager.setSharedPreferenceValues(RuntimeEnvironment.getApplication(), "pl-101", "tm-1");
        Robolectric.buildActivity(VDSChannelActivity.class).setup();
        assertEquals(pushId[0], App.getInstance().getOnesignalId());

        waitFor(() -> AnalyticsTest.event(rule, "Get all channels") != null);
        assertEquals(pushId[0], AnalyticsTest.event(rule, "Get all channels").get("oneSignalId").getAsString());
    }
}
