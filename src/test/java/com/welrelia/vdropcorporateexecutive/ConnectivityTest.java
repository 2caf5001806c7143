/*
 * Checks that opening a screen schedules one job for NetworkSchedulerService and starts that
 * service, and that stopping the screen stops it. While its job runs, the service must keep a
 * connectivity receiver that hands each network change to the service as listener. The job is
 * started by hand with null parameters to reach that receiver.
 */
package com.welrelia.vdropcorporateexecutive;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.network.NetworkSchedulerService;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;
import com.welrelia.vdropcorporateexecutive.ui.login.VDSLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel list schedules the connectivity job, whose receiver reports network changes. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    @Rule public final BackendRule rule = new BackendRule();

    /** The service with its (empty) listener recording what it is told. */
    public static class RecordingService extends NetworkSchedulerService {
        /**
         * Each report adds two entries, the connection flag and then the network label.
         */
        final List<Object> reports = new ArrayList<>();

        @Override
        public void onNetworkConnectionChanged(boolean isConnected, String networkClass) {
            reports.addAll(Arrays.asList(isConnected, networkClass));
        }
    }

    @Test
    public void channelListSchedulesJobWhoseReceiverReportsWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserPrefManager.setSharedPreferenceValues(app, "pl-101", "tm-1");
        Robolectric.buildActivity(VDSChannelActivity.class).setup();
        // Waiting for the first analytics event means the channel load is done, so no reply
        // arrives after the backend is stopped.
        BackendRule.waitFor(() -> !rule.backend.analyticsEvents().isEmpty()); // channels loaded: no reply outlives the test

        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one pending job shows the screen scheduled it once.
        assertEquals(1, jobs.size());
        assertEquals(NetworkSchedulerService.class.getName(), jobs.get(0).getService().getClassName());
        assertEquals(NetworkSchedulerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A connected Wi-Fi network is made active, which the receiver is expected to report as
        // true and "WIFI".
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        // onStartJob must return true, meaning the job keeps running, and must register the
        // receiver checked next.
        assertTrue(service.onStartJob(null));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(CONNECTIVITY_ACTION)));

        app.sendBroadcast(new Intent(CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it is run before the reports are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, "WIFI"), service.reports);

        // Stopping the job must unregister the receiver again.
        service.onStopJob(null);
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(CONNECTIVITY_ACTION)));
    }

    @Test
    public void everyScreenSchedulesTheJobAndStartsAndStopsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // The login screen alone schedules the job and starts the service, just as the channel
        // list does.
        ActivityController<VDSLoginActivity> login = Robolectric.buildActivity(VDSLoginActivity.class).setup();
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        assertEquals(NetworkSchedulerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Pausing and stopping the screen is enough to stop the service.
        login.pause().stop();
        assertEquals(NetworkSchedulerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
