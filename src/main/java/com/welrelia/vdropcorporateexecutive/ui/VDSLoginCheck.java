/*
 * Startup router: reads the stored player and team ids and opens the login screen when either is
 * null or empty, otherwise the channel list.
 */
package com.welrelia.vdropcorporateexecutive.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.ui.channels.VDSChannelActivity;
import com.welrelia.vdropcorporateexecutive.ui.login.VDSLoginActivity;

public class VDSLoginCheck extends Activity {
    private String vdsTeamId;
    private String vdsExecutiveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vdsExecutiveId = UserPrefManager.getPlayerId(this);
        vdsTeamId = UserPrefManager.getTeamId(this);
        // The null checks come before isEmpty so that a missing value never reaches the method
        // call.
        if (vdsExecutiveId == null || vdsTeamId == null ||
                vdsExecutiveId.isEmpty() || vdsTeamId.isEmpty()){
            Intent loginIntent = new Intent(getApplicationContext(), VDSLoginActivity.class);
            // finish takes effect only after onCreate returns, so the next screen still starts and
            // this router is left out of the back stack. The no-animation flag hides the hop.
            finish();
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(loginIntent);
        }else {
            Intent channelIntent = new Intent(getApplicationContext(), VDSChannelActivity.class);
            finish();
            channelIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(channelIntent);
        }
    }
}
