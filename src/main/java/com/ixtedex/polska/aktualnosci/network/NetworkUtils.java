/*
 * Reports whether the active network has Wi-Fi transport; a missing connectivity service, no
 * active network, no capabilities or any exception all give false.
 */
package com.ixtedex.polska.aktualnosci.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return false;
            // Only the active network is checked; another connected Wi-Fi network that is not
            // active does not count.
            Network network = connectivityManager.getActiveNetwork();
            if (network == null)
                return false;
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } catch (Exception e) {
            Log.e("MY_APP_TAG_ERROR", "Wi-Fi check failed: " + e.getMessage());
            return false;
        }
    }
}
