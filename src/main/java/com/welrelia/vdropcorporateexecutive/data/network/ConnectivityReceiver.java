package com.welrelia.vdropcorporateexecutive.data.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes every connectivity broadcast on to its listener with the connection state and the
 * network's label.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver(ConnectivityReceiverListener listener) {
        connectivityReceiverListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read without a context, while the label uses the receiving context. A null
        // listener makes every broadcast throw.
        connectivityReceiverListener.onNetworkConnectionChanged(NetworkConnectivity.isConnected(),
                NetworkConnectivity.typeOfNetwork(context));
    }
}
