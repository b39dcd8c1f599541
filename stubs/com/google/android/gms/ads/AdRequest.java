// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest), not the SDK: only the
// members this project calls; the stand-in fills every request alike, so extras are not kept.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
