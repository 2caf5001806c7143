/*
 * Reads the active network from the system connectivity service to answer two questions: which
 * network class is in use, as a short label such as WIFI or EDGE, and whether any network is up at
 * all. The label method takes a caller-supplied context. The connection check uses the application
 * context from App, so it can be called without one.
 */
package com.welrelia.vdropcorporateexecutive.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welrelia.vdropcorporateexecutive.application.App;

public class NetworkConnectivity {

    public static String typeOfNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // With no active network this is null, so the getType call below throws; the catch
            // then returns null as well.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                if (activeNetwork.isConnected()) {
                    return "WIFI";
                }
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

                // Only four mobile subtypes get a label. Any other subtype, or a matching network
                // that is not yet connected, falls through to null.
                if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
                    if (activeNetwork.isConnected()) {
                        return "GPRS";
                    }
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                    if (activeNetwork.isConnected()) {
                        return "EDGE";
                    }
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                    if (activeNetwork.isConnected()) {
                        return "CDMA";
                    }
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    if (activeNetwork.isConnected()) {
                        return "CDMA-HIGH";
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

}
