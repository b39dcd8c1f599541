// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds), not the SDK: only the
// members this project calls. Ads here need no start-up work, so initialize only records the call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static Context appContext;
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
