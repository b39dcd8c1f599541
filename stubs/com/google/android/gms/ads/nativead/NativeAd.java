// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAd), not the SDK: the
// assets this project reads. The stand-in's AdLoader fills a headline, a body and an icon; a plain
// ad has no call to action, price, store, rating or advertiser, so those read null.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String headline;
    private final String body;
    private final Image icon;

    /**
     * The SDK's NativeAd is abstract and has no public constructor.
     */
    public NativeAd(String headline, String body, Image icon) {
        this.headline = headline;
        this.body = body;
        this.icon = icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public void destroy() {
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
