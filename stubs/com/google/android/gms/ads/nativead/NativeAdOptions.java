// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAdOptions), not the
// SDK: only the members this project calls; the stand-in's plain ads take no options.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
