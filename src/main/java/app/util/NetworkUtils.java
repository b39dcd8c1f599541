package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// collections of utils methods
public final class NetworkUtils {

    // check internet connection
    // Return true if device is connected to internet or false otherwise
    public static boolean isNetworkConnected(Context context) {
        // A null context means no way to reach the system service, so report offline.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = null;
        // getSystemService may return null, in which case the device is treated as offline.
        if (connectMgr != null) {
            netInfo = connectMgr.getActiveNetworkInfo();
        }

        // Null when no network is active; a present network may still be connecting, so both
        // checks are needed.
        return netInfo != null && netInfo.isConnected();
    }
}
