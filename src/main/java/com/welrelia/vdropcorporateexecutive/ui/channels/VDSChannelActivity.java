/*
 * Shows the logged-in team's channels in a vertical list and opens a channel's detail screen when
 * its card is tapped. onCreate wires the views and listeners and reads the stored team and player
 * ids once. Each onStart and each swipe-to-refresh calls getChannelsForTeam, whose callback hides
 * the progress bar, records an analytics event, and then either builds a fresh adapter or shows an
 * error dialog. Tapping logout records an event, clears the stored preferences and returns to the
 * login screen. Lifecycle steps are reported to App and ApplicationStateChecker.
 */
package com.welrelia.vdropcorporateexecutive.ui.channels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.application.ApplicationStateChecker;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apimanager.VDSActivityManager;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.data.models.Channel;
import com.welrelia.vdropcorporateexecutive.data.models.VerifyOTPResponse;
import com.welrelia.vdropcorporateexecutive.ui.adapters.VDSChannelAdapter;
import com.welrelia.vdropcorporateexecutive.ui.analytics.AnalyticsAPICall;
import com.welrelia.vdropcorporateexecutive.ui.description.VDSPlayerDescActivity;
import com.welrelia.vdropcorporateexecutive.ui.errordialogs.AlertErrorDialog;
import com.welrelia.vdropcorporateexecutive.ui.login.VDSLoginActivity;
import com.welrelia.vdropcorporateexecutive.ui.viewcallbacks.OnItemClickListener;
import com.welrelia.vdropcorporateexecutive.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for swipe refresh, for clicks on the logout view and for channel item
 * clicks through OnItemClick.
 */
public class VDSChannelActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnItemClickListener {

    private RecyclerView vdsRVChannels;
    private VDSChannelAdapter vdsChannelAdapter;
    /**
     * Static, so setData can write it without an instance; the value is shared by every instance
     * of this activity.
     */
    private static String teamId;
    private Context context;
    private VDSActivityManager vdsActivityManager;
    private TextView vdsTVLogout;

    private ProgressBar vdsChannelPBar;

    /**
     * Read from UserPrefManager once in onCreate. onStart uses this cached team id, while
     * onRefresh reads the preferences again.
     */
    private String vdsSharePlayerId, vdsSharedTeamId;

    //swipe layout
    private SwipeRefreshLayout vdsChannelSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vdschannel);

        // Registers this activity with the App instance; onStart and onStop report the matching
        // lifecycle steps to it.
        App.getInstance().onActivityCreated(this, savedInstanceState);
        context = this;
        vdsRVChannels = findViewById(R.id.vds_rv_channels);
        vdsChannelSwipeLayout = findViewById(R.id.vds_channels_swipe);
        vdsChannelPBar = findViewById(R.id.vds_channel_progressbar);
        vdsRVChannels.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        vdsTVLogout = findViewById(R.id.vds_tv_logout);
        vdsRVChannels.setItemAnimator(new DefaultItemAnimator());

        vdsActivityManager = new VDSActivityManager(this);

        vdsTVLogout.setOnClickListener(this);

        vdsSharedTeamId = UserPrefManager.getTeamId(context);
        vdsSharePlayerId = UserPrefManager.getPlayerId(context);

        //swipe to refresh
        vdsChannelSwipeLayout.setOnRefreshListener(this);

        //onesignal id
        setOnesignalId();

    }

    private void setOnesignalId() {

        // The handler runs once OneSignal has the ids, and only the user id is kept, stored in
        // App.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {

                App.getInstance().setOnesignalId(userId);

                Logger.d("onesignal-Id", "------" + userId + "getterOnesingal--" + App.getInstance().getOnesignalId());
            }
        });
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onStart() {
        super.onStart();
        App.getInstance().onActivityStarted(this);
        // The progress bar is shown on every start and hidden from the request's callback; with no
        // stored team id no request is made, so it is hidden again here.
        vdsChannelPBar.setVisibility(View.VISIBLE);

        if (vdsSharedTeamId != null && !vdsSharedTeamId.isEmpty())
            getChannelsForTeam(vdsSharedTeamId);
        else
            vdsChannelPBar.setVisibility(View.GONE);

    }

    /**
     * Requests the team's channels. Both callbacks hide the progress bar and send a "Get all
     * channels" analytics event with status Success or Failed, and onResponseCode does nothing.
     */
    private void getChannelsForTeam(String vdsSharedTeamId) {
        vdsActivityManager.channelsForTeam(vdsSharedTeamId, new ActivityCallback() {

            @Override
            public void onSuccess(String message, Map map) {

                AnalyticsResponse analyticsResponse = new AnalyticsResponse();
                analyticsResponse.setGetChannelsStatus("Success");
                analyticsResponse.setEventName("Get all channels");
                AnalyticsAPICall.analyticsCall(analyticsResponse, VDSChannelActivity.this);
                vdsChannelPBar.setVisibility(View.GONE);
                // The channel list is read from the "RESPONSE" key of the result map. A non-empty
                // list replaces the adapter and ends the swipe refresh indicator; an empty one
                // shows the "Channels not found" dialog instead.
                List<Channel> channelList = (List<Channel>) map.get("RESPONSE");

                if (channelList.size() != 0) {
                    setAdapter(channelList);
                    vdsChannelSwipeLayout.setRefreshing(false);
                } else {
                    AlertErrorDialog.showDialogueBox(VDSChannelActivity.this, "Channels not found");
                }

            }

            @Override
            public void onError(String error) {

                AnalyticsResponse analyticsResponse = new AnalyticsResponse();
                analyticsResponse.setGetChannelsStatus("Failed");
                analyticsResponse.setEventName("Get all channels");
                AnalyticsAPICall.analyticsCall(analyticsResponse, VDSChannelActivity.this);
                vdsChannelPBar.setVisibility(View.GONE);
                Logger.d("error-channel", "" + error);
                AlertErrorDialog.showDialogueBox(VDSChannelActivity.this, "Check back this space later! \n We are working hard to provide you \n the right content.");

            }

            @Override
            public void onResponseCode(int responseCode) {

            }
        });
    }

    /**
     * Builds a new adapter on every load rather than updating the existing one, then sets it on
     * the list and notifies it.
     */
    private void setAdapter(List<Channel> channelList) {

        vdsChannelAdapter = new VDSChannelAdapter(this);
        vdsChannelAdapter.setData(channelList);
        vdsRVChannels.setAdapter(vdsChannelAdapter);
        vdsChannelAdapter.notifyDataSetChanged();

    }


    /**
     * Static hook that stores the team id from a VerifyOTPResponse both in the static teamId field
     * and in App.
     */
    public static void setData(VerifyOTPResponse data) {
        teamId = data.getTeamId();

        //global team id
        App.getInstance().setTeamId(teamId);

        Logger.d("channelData", "" + data.getTeamId());

    }

    @Override
    public void OnItemClick(View view, int position, boolean isLongClick, String channelId) {
        // Only a tap on the channel card view with a non-empty channel id opens the detail screen;
        // isLongClick is not checked, so a long click on the card opens it too.
        if (view.getId() == R.id.card_channel && channelId != null && !channelId.isEmpty()) {

            // The id is stored in App and also sent as the "channelId" extra.
            // VDSPlayerDescActivity uses the extra and falls back to the App value when the extra
            // is missing or empty.
            App.getInstance().setChannelId(channelId);
            Intent intent = new Intent(this, VDSPlayerDescActivity.class);
            intent.putExtra("channelId", channelId);
            startActivity(intent);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vds_tv_logout) {

            AnalyticsResponse analyticsResponse = new AnalyticsResponse();
            analyticsResponse.setEventName("Log out");

            // The Log out event is sent before the stored preferences are cleared.
            AnalyticsAPICall.analyticsCall(analyticsResponse, this);

            UserPrefManager.clearSharedPreferenceValues(this);

            Intent intent = new Intent(this, VDSLoginActivity.class);

            // finish() only marks this activity to close, so startActivity on the next line still
            // runs and the login screen takes its place.
            finish();
            startActivity(intent);

            Logger.d("Logout", "-----logout----");
        }

    }

    //swipe layout
    @Override
    public void onRefresh() {

        //refresh channel api
        vdsChannelSwipeLayout.setRefreshing(false);
        // Uses the team id freshly read from preferences rather than the value cached in onCreate.
        // The refresh indicator is turned off before the request starts.
        getChannelsForTeam(UserPrefManager.getTeamId(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop reports to both ApplicationStateChecker and App, while onResume and onPause
        // report only to ApplicationStateChecker.
        ApplicationStateChecker.view_stopped(this);
        App.getInstance().onActivityStopped(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationStateChecker.view_resumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused(this);
    }
}
