// Stand-in for Google Mobile Ads, not the SDK: what its interstitial and app-open ad stand-ins share.
// A show reports shown, then dismissed (each posted to the main thread, as the SDK's callbacks
// are); an ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    protected static Handler main() {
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
        // Dismissal follows at once; the SDK waits until the user closes the ad.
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
}
