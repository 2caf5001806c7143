package com.welrelia.vdropcorporateexecutive;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.restservices.VDSClient;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;
import com.welrelia.vdropcorporateexecutive.ui.login.VDSLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Screen switches report nothing; going to the background and back reports each once. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    @Rule public final BackendRule rule = new BackendRule();

    @Test
    public void onlyBackgroundAndForegroundAreReported() throws Exception {
        UserPrefManager.setSharedPreferenceValues(RuntimeEnvironment.getApplication(), "pl-101", "tm-1");
        ActivityController<VDSLoginActivity> login = Robolectric.buildActivity(VDSLoginActivity.class).setup();
        // A screen is resumed: the checker's static state is known now. Events before this mark
        // (a "Foreground" left over from an earlier test's state) are not counted.
        int mark = appStatuses().size();

        // Pause, then the next screen resumes, then the old screen stops. This is the order of a
        // real screen switch, and it must report nothing.
        login.pause();
        ActivityController<VDSChannelActivity> channels = Robolectric.buildActivity(VDSChannelActivity.class).setup();
        login.stop();
        assertEquals(Arrays.asList(), appStatuses().subList(mark, appStatuses().size()));

        // The last screen stops with no resume after its pause, so the app has gone to the
        // background.
        channels.pause().stop();
        assertEquals(Arrays.asList("Background"), appStatuses().subList(mark, appStatuses().size()));

        // Restarting the same screen brings the app back, and exactly one "Foreground" follows.
        channels.restart().resume();
        assertEquals(Arrays.asList("Background", "Foreground"), appStatuses().subList(mark, appStatuses().size()));
    }

    /** The "appStatus" of every event the backend got, once no request of the app is in flight. */
    private List<String> appStatuses() throws Exception {
        // Counts only calls of the app's own OkHttp client. Once none are running, every sent
        // event has reached the backend.
        Dispatcher dispatcher = ((OkHttpClient) VDSClient.getRetrofit().callFactory()).dispatcher();
        // Without this wait, an event still in flight would be missing and the list would come out
        // short.
        BackendRule.waitFor(() -> dispatcher.runningCallsCount() == 0);
        List<String> statuses = new ArrayList<>();
        for (JsonObject event : rule.backend.analyticsEvents()) {
            if (event.has("appStatus")) statuses.add(event.get("appStatus").getAsString());
        }
        return statuses;
    }
}
