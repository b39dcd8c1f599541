// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener), not the SDK: only the
// callbacks this project overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
