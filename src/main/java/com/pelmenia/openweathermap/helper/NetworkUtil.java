package com.pelmenia.openweathermap.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is on WiFi, on mobile data or not connected. A roaming connection
 * counts as not connected unless "ALLOW_IN_REAMING" is set in Settings.
 */
public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the device counts as not connected.
        NetworkInfo activeNetwork = cm == null ? null : cm.getActiveNetworkInfo();

        // The setting is read on every call, so a change applies to the next check.
        boolean roamingAllowed = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getBoolean("ALLOW_IN_REAMING", false);

        // A connected network of any other type also reports not connected.
        if (activeNetwork != null && activeNetwork.isConnected() && (roamingAllowed || !activeNetwork.isRoaming())) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * The connection as a status number: 1 WiFi, 2 mobile data, 0 none.
     */
    public static int getConnectivityStatusString(Context context) {
        return getConnectivityStatus(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectivityStatus(context) != TYPE_NOT_CONNECTED;
    }
}
