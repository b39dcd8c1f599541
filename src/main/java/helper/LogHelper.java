package helper;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public final class LogHelper {

    public static void d(String tag, String msg) {
        // This goes straight to Log.d; no build-type filtering happens here.
        Log.d(tag, msg);
    }
}
