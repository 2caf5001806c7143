/*
 * Job service that listens for connectivity broadcasts only while its job runs: the receiver is
 * built once in onCreate, registered when the job starts and unregistered when the system stops
 * it.
 */
package com.welrelia.vdropcorporateexecutive.data.network;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkSchedulerService  extends JobService implements
        ConnectivityReceiverListener {

    private ConnectivityReceiver connectivityReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        connectivityReceiver=new ConnectivityReceiver(this);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        registerReceiver(connectivityReceiver, new
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Returning true keeps the job open after this method returns, so the receiver stays
        // registered until onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        unregisterReceiver(connectivityReceiver);
        // True asks the scheduler to reschedule the job.
        return true;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected, String networkClass) {
    }
}
