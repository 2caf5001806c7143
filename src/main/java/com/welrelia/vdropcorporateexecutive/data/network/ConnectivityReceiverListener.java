/*
 * Callback contract for reporting connectivity changes with a network class label.
 */
package com.welrelia.vdropcorporateexecutive.data.network;

public interface ConnectivityReceiverListener {
    void onNetworkConnectionChanged(boolean isConnected, String networkClass);
}
