package com.zenlavo.ads

import android.app.Activity
import android.app.Application
import android.util.Log
import app.ads.AdPreferences
import app.ads.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The launch ad: loaded once ads are started, shown by the splash screen before it moves on.
 */
class AdLauncher {
    /**
     * Holds at most one loaded ad; cleared on every setAdConfigured and as soon as the ad is
     * shown.
     */
    private var launchAd: InterstitialAd? = null
    private var adConfigured: Boolean = false

    companion object {
        private val TAG = AdLauncher::class.simpleName

        val instance: AdLauncher
            get() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = AdLauncher()
    }

    fun interface AdCloseListener {
        fun onAdClosed()
    }

    /**
     * Records whether ads were started. When they were and the launch ad is on, the callback runs
     * once its load ends (loaded or failed), so that show finds it ready; otherwise at once.
     */
    fun setAdConfigured(application: Application, initAds: Boolean, callback: () -> Unit) {
        adConfigured = initAds
        // Drops any ad left from an earlier call.
        launchAd = null
        // The callback runs exactly once on every path: here, on a failed load, or on a loaded ad.
        if (!initAds || !AdPreferences.isAdsEnabled(application) || !isLaunchAdEnabled()) {
            callback()
            return
        }
        val adUnit = application.getString(R.string.ad_unit_launch)
        InterstitialAd.load(application, adUnit, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.toString())
                    callback()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Launch ad was loaded.")
                    launchAd = interstitialAd
                    callback()
                }
            })
    }

    /**
     * Shows the launch ad when ads are on and one is ready, and calls the listener when it closes
     * (or fails to show); with no ad, the listener is called at once. The ad is used only once.
     */
    fun show(activity: Activity, listener: AdCloseListener) {
        val ad = launchAd
        // Checked again at show time, since the ads preference can change between load and show.
        if (!adConfigured || ad == null || !AdPreferences.isAdsEnabled(activity)) {
            listener.onAdClosed()
            return
        }
        // Cleared before showing, so a second call runs the listener at once instead of reusing
        // the ad.
        launchAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                // Counts as an ad other than the interstitial for the interstitial's time gap.
                InterstitialAdManager.instance.setLastOtherAdTime(System.currentTimeMillis())
            }

            override fun onAdDismissedFullScreenContent() {
                listener.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "Launch ad failed to show: $adError")
                listener.onAdClosed()
            }
        })
        ad.show(activity)
    }

    /**
     * getBoolean gives false when remote config has no value for the key, so the launch ad stays
     * off.
     */
    private fun isLaunchAdEnabled(): Boolean {
        return FirebaseRemoteConfig
            .getInstance()
            .getBoolean("is_show_launch_ads")
    }
}
