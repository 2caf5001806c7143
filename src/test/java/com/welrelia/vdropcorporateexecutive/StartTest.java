/*
 * Starts the launcher activity, VDSLoginCheck, and reads which screen it opens. Without saved ids
 * it must start the login screen; with saved ids it must start the channel list. Either way it
 * must finish itself.
 */
package com.welrelia.vdropcorporateexecutive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.ui.VDSLoginCheck;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;
import com.welrelia.vdropcorporateexecutive.ui.login.VDSLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher, VDSLoginCheck, as its host would. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent launch() {
        VDSLoginCheck check = Robolectric.buildActivity(VDSLoginCheck.class).setup().get();
        // The launcher must not stay open behind the screen it starts.
        assertTrue(check.isFinishing());
        // The intent the launcher started is what decides the outcome of both tests.
        return shadowOf(check).getNextStartedActivity();
    }

    @Test
    public void launcherOpensLoginWithoutSavedIds() {
        // Confirms the application instance is App, which other tests cast to and call.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(VDSLoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void launcherOpensChannelListWithSavedIds() {
        // The ids are saved the same way the login screen saves them.
        UserPrefManager.setSharedPreferenceValues(RuntimeEnvironment.getApplication(), "p1", "t1");
        assertEquals(VDSChannelActivity.class.getName(), launch().getComponent().getClassName());
    }
}
