// Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial.InterstitialAd), not the
// SDK: only the members this project calls. Every load is filled; showing is FullScreenAd's.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        main().post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }
}
