// STAND-IN for org.opencv.android.OpenCVLoader (OpenCV's Android helpers), which no registry here
// serves. Loads the natives of OpenCV's desktop build (org.openpnp:opencv) instead.
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    private static final String TAG = "OpenCVLoader";

    /** Loads the OpenCV natives; true once they are loaded. */
    public static boolean initLocal() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "OpenCV natives could not be loaded", t);
            return false;
        }
    }
}
