// Stand-in for Google Mobile Ads (com.google.android.gms.ads.RequestConfiguration), not the SDK:
// only the members this project calls; the stand-in has no test devices to tell apart.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
