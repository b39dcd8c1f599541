// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError), not the SDK. The
// stand-in fills every request, so nothing creates one here; the project's callbacks take it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
