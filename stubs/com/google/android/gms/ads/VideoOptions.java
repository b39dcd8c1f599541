// Stand-in for Google Mobile Ads (com.google.android.gms.ads.VideoOptions), not the SDK: the plain
// ads of the stand-in have no video, so the options hold nothing.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
