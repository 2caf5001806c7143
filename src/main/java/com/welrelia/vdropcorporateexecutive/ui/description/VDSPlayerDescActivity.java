/*
 * Shows one channel's details and the player's selected videos in a horizontal grid of two rows.
 * onCreate binds the views and reads the "type" and "channelId" intent extras. Each onStart runs
 * two separate requests for the same channel id: getChannelById fills the name, description,
 * instruction and small-print text views, and getSelectedVideos fills the grid. In "Upload" mode
 * the grid adapter is also given the fan video id of each playlist entry. The back view finishes
 * the activity.
 */
package com.welrelia.vdropcorporateexecutive.ui.description;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.application.ApplicationStateChecker;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apimanager.VDSActivityManager;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.data.models.Channel;
import com.welrelia.vdropcorporateexecutive.data.models.PlayerDetails;
import com.welrelia.vdropcorporateexecutive.data.models.Playlist;
import com.welrelia.vdropcorporateexecutive.ui.Models.ProgressModel;
import com.welrelia.vdropcorporateexecutive.ui.adapters.VDSSelectedVideosAdapter;
import com.welrelia.vdropcorporateexecutive.ui.analytics.AnalyticsAPICall;
import com.welrelia.vdropcorporateexecutive.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VDSPlayerDescActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView vdsRVSelectedVideos;
    private VDSSelectedVideosAdapter vdsSelectedVideosAdapter;
    private TextView vdsTVWatch, vdsTVChannelBack, vdsTVChannelName, vdsTVChannelDesc, vdsTVChannelInstruction, vdsTVChannelSmallPrint;
    private VDSActivityManager vdsActivityManager;
    private Context context;
    private String channelId;
    /**
     * The list is created once in onCreate and refilled on each load in Upload mode.
     */
    public ArrayList<String> videoId;
    /**
     * Taken from the intent "type" extra; null, "Upload" and any other value each lead to a
     * different adapter setup in getSelectedVideos.
     */
    public String type;
    private ArrayList<ProgressModel> progressList;
    private Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vds_player_desc);

        context = this;
        vdsRVSelectedVideos = findViewById(R.id.vds_rv_select_videos);
        vdsTVWatch = findViewById(R.id.vds_tv_watchandres);
        vdsTVChannelBack = findViewById(R.id.vds_tv_channe_back);
        vdsTVChannelName = findViewById(R.id.vds_tv_name);
        vdsTVChannelDesc = findViewById(R.id.vds_tv_description);
        vdsTVChannelInstruction = findViewById(R.id.vds_tv_instruction);
        vdsTVChannelSmallPrint = findViewById(R.id.vds_tv_small_print);


        vdsActivityManager = new VDSActivityManager(this);

        type = getIntent().getStringExtra("type");
        videoId = new ArrayList<>();

        // Items fill columns of two and scroll sideways. Change animations are turned off, so data
        // updates redraw items without the default cross-fade.
        vdsRVSelectedVideos.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        ((SimpleItemAnimator) vdsRVSelectedVideos.getItemAnimator()).setSupportsChangeAnimations(false);

        //click
        vdsTVChannelBack.setOnClickListener(this);

        progressList = new ArrayList<>();

        data = getIntent().getExtras();

        // With no extras, channelId stays null and onStart falls back to the channel id stored in
        // App.
        if (data != null) {
            channelId = data.getString("channelId");
        } else {
            Logger.d("bundle-data", "null");
        }

    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onStart() {
        super.onStart();

        // Both requests run on every start, so returning to this screen reloads the channel and
        // its videos.
        if (channelId != null && !channelId.isEmpty()) {
            getChannelById(channelId);
            getSelectedVideos(channelId);
        } else {
            getChannelById(App.getInstance().getChannelId());
            getSelectedVideos(App.getInstance().getChannelId());
        }


    }

    /**
     * The request carries a PlayerDetails holding only the stored player id, plus the channel id.
     * Both callbacks send a "Get single channel detail" analytics event with status Success or
     * Failed, and onResponseCode does nothing.
     */
    private void getSelectedVideos(String channelId) {
        PlayerDetails playerDetails = new PlayerDetails();
        playerDetails.setPlayerId(UserPrefManager.getPlayerId(context));

        Logger.d("playerId", UserPrefManager.getPlayerId(context) + "--channelId--" + channelId);

        vdsActivityManager.getSelectedVideos(playerDetails, channelId, new ActivityCallback() {
            @Override
            public void onSuccess(String message, Map map) {

                AnalyticsResponse analyticsResponse = new AnalyticsResponse();
                analyticsResponse.setEventName("Get single channel detail");
                analyticsResponse.setGetChannelsStatus("Success");
                AnalyticsAPICall.analyticsCall(analyticsResponse, VDSPlayerDescActivity.this);

                // The playlist list is read from the "RESPONSE" key. An empty list leaves the grid
                // unchanged, keeping whatever adapter is already set.
                List<Playlist> playlistList = (List<Playlist>) map.get("RESPONSE");

                Logger.d("playlist-size", "" + playlistList.size());

                // A non-empty list first gets a plain adapter. The block below then replaces it in
                // Upload mode or sets another plain one when type is null; any other type keeps
                // this first one.
                if (playlistList.size() != 0) {
                    setAdapter(playlistList);
                }

                if (playlistList.size() != 0) {
                    if (type != null) {
                        Logger.d("type", "---" + type);

                        if (type.equals("Upload")) {

                            // Cleared first so a reload does not add to the ids of the previous
                            // load. For three playlist entries, the list ends with their three fan
                            // video ids in playlist order.
                            videoId.clear();
                            for (int i = 0; i < playlistList.size(); i++) {

                                Logger.d("Video-Ids", "video id " + playlistList.get(i).getFanVideoId());
                                videoId.add(playlistList.get(i).getFanVideoId());
                            }
                            setAdapterVideoId(playlistList, videoId);

                        }

                    } else {
                        setAdapter(playlistList);
                    }
                }

            }

            @Override
            public void onError(String error) {

                AnalyticsResponse analyticsResponse = new AnalyticsResponse();
                analyticsResponse.setEventName("Get single channel detail");
                analyticsResponse.setGetChannelsStatus("Failed");
                AnalyticsAPICall.analyticsCall(analyticsResponse, VDSPlayerDescActivity.this);
            }

            @Override
            public void onResponseCode(int responseCode) {

            }
        });
    }


    private void setAdapter(List<Playlist> playlistList) {

        vdsSelectedVideosAdapter = new VDSSelectedVideosAdapter(this);
        vdsSelectedVideosAdapter.setData(playlistList);
        vdsRVSelectedVideos.setAdapter(vdsSelectedVideosAdapter);
        vdsSelectedVideosAdapter.notifyDataSetChanged();

    }

    /**
     * Like setAdapter, but it also puts the adapter in "Upload" mode and hands it the video id
     * list; the same videoId list object is passed on every load.
     */
    private void setAdapterVideoId(List<Playlist> playlistList, ArrayList<String> videoId) {

        vdsSelectedVideosAdapter = new VDSSelectedVideosAdapter(this);
        vdsSelectedVideosAdapter.setData(playlistList);
        vdsSelectedVideosAdapter.setType("Upload");
        Log.d("Array-list-desc", " " + videoId);
        vdsSelectedVideosAdapter.setVideoIds(videoId);

        vdsRVSelectedVideos.setAdapter(vdsSelectedVideosAdapter);

        vdsSelectedVideosAdapter.notifyDataSetChanged();

    }

    /**
     * Fills the four text views from the Channel under the "RESPONSE" key; on error they keep
     * their previous text.
     */
    private void getChannelById(String channelId) {
        vdsActivityManager.getChannelById(channelId, new ActivityCallback() {
            @Override
            public void onSuccess(String message, Map map) {

                Channel channel = (Channel) map.get("RESPONSE");

                vdsTVChannelName.setText(channel.getName());
                vdsTVChannelDesc.setText(channel.getDescription());
                vdsTVChannelInstruction.setText(channel.getInstruction());
                vdsTVChannelSmallPrint.setText(channel.getSmallPrint());

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onResponseCode(int responseCode) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back view is registered with this listener in onCreate.
        if (view.getId() == R.id.vds_tv_channe_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume, pause and stop are reported to ApplicationStateChecker with this activity as the
        // argument.
        ApplicationStateChecker.view_resumed(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationStateChecker.view_stopped(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationStateChecker.view_paused(this);
    }

}
