// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds), not the SDK: only the
// members this project calls. Ads here need no start-up work and no settings.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
