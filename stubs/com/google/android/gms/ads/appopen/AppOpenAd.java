// Stand-in for Google Mobile Ads (com.google.android.gms.ads.appopen.AppOpenAd), not the SDK: only
// the members this project calls. Every load is filled; a show reports shown, then dismissed (each
// posted to the main thread, as the SDK's callbacks are); an ad shows once.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request,
            AppOpenAdLoadCallback loadCallback) {
        main().post(() -> loadCallback.onAdLoaded(new AppOpenAd()));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback current = callback;
        if (shown) {
            main().post(() -> {
                if (current != null) {
                    current.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown."));
                }
            });
            return;
        }
        shown = true;
        main().post(() -> {
            if (current != null) {
                current.onAdShowedFullScreenContent();
            }
            main().post(() -> {
                if (current != null) {
                    current.onAdDismissedFullScreenContent();
                }
            });
        });
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
