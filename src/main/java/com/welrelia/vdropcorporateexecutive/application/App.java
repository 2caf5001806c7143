/*
 * Keeps one process-wide application object that holds session values set by screens and ties a
 * background network service to activity lifecycles. onCreate stores the instance for getInstance,
 * registers itself as its own lifecycle listener and starts OneSignal push setup. Each activity
 * creation schedules a persisted JobScheduler job for NetworkSchedulerService. Each activity start
 * starts that service, and each activity stop stops it. The string fields live only in memory, so
 * they are null again after the process is recreated.
 */
package com.welrelia.vdropcorporateexecutive.application;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.onesignal.OneSignal;
import com.welrelia.vdropcorporateexecutive.data.network.NetworkSchedulerService;
import com.welrelia.vdropcorporateexecutive.utils.Logger;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set only in onCreate, so getInstance returns null until the platform has created the
     * application.
     */
    private static App ourInstance;
    public static boolean IS_DEBUG = true;
    /**
     * Session values that screens share through the getters and setters below; all start null, and
     * nothing here checks or clears them.
     */
    private String mobNumber, teamId, channelId, fanVideoId, reactionVideoId, responseVideoId, downloadVideoFilePath, responceVideoFilePath, reactionVideoFilePath, onesignalId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the rest of the setup so that getInstance works for any code that runs
        // after this point.
        ourInstance = this;
        registerActivityLifecycleCallbacks(this);

        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    public String getOnesignalId() {
        return onesignalId;
    }

    public void setOnesignalId(String onesignalId) {
        this.onesignalId = onesignalId;
    }

    public String getDownloadVideoFilePath() {
        return downloadVideoFilePath;
    }

    public void setDownloadVideoFilePath(String downloadVideoFilePath) {
        this.downloadVideoFilePath = downloadVideoFilePath;
    }

    public String getReactionVideoFilePath() {
        return reactionVideoFilePath;
    }

    public void setReactionVideoFilePath(String reactionVideoFilePath) {
        this.reactionVideoFilePath = reactionVideoFilePath;
    }

    public String getResponceVideoFilePath() {
        return responceVideoFilePath;
    }

    public void setResponceVideoFilePath(String responceVideoFilePath) {
        this.responceVideoFilePath = responceVideoFilePath;
    }

    public static synchronized App getInstance() {
        return ourInstance;
    }

    public String getMobileNumber() {
        return mobNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        mobNumber = mobileNumber;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getFanVideoId() {
        return fanVideoId;
    }

    public void setFanVideoId(String fanVideoId) {
        this.fanVideoId = fanVideoId;
    }

    public void setReactionVideoId(String reactionVideoId) {
        this.reactionVideoId = reactionVideoId;
    }

    public String getReactionVideoId() {
        return reactionVideoId;
    }

    public void setResponseVideoId(String responseVideoId) {
        this.responseVideoId = responseVideoId;
    }

    public String getResponseVideoId() {
        return responseVideoId;
    }

    /**
     * onCreate registers this object, so these callbacks fire for every activity.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.d("created", "1..........");
        // Runs on every activity creation. The job always uses id 0, so scheduling again replaces
        // any pending job with that id instead of adding a second one.
        scheduleJob();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.d("started", "2..........");
        // Starting a service that is already running only delivers another start request to it, so
        // repeated activity starts do not create extra instances.
        startService(new Intent(this, NetworkSchedulerService.class));
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("stopped", "3..........");
        // stopService ends the service however many starts came before it, so stopping any one
        // activity stops it for the whole app.
        stopService(new Intent(this, NetworkSchedulerService.class));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void scheduleJob() {
        // The job waits for charging and any network, and runs no sooner than 1 s after
        // scheduling. The 2 s override deadline lets it run once that time passes even if those
        // conditions are not met. setPersisted keeps the job across reboots, which the platform
        // accepts only when the app holds the boot-completed permission.
        JobInfo myJob = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiresCharging(true)
                .setMinimumLatency(1 * 1000)
                .setOverrideDeadline(2 * 1000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(myJob);
    }
}
