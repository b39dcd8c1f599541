package com.zenlavo.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import app.ads.AdPreferences
import app.ads.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Loads an app-open ad and shows it when the app comes back to the foreground, unless an
 * interstitial is showing or was shown less than the other-ads gap ago.
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    /**
     * isLoadingAd keeps fetchAd to one load at a time. isShowingAd stops a second show while one
     * ad is on screen.
     */
    private var isLoadingAd: Boolean = false
    private var isShowingAd: Boolean = false
    /** Activities started since this manager was registered and not stopped yet. */
    private val startedActivities = mutableSetOf<Activity>()
    /**
     * Set when the last started activity stops, except for a configuration change; cleared by the
     * next start.
     */
    private var wentToBackground: Boolean = false

    companion object {
        private val TAG = AppOpenManager::class.simpleName
        /**
         * The manager whose callbacks are currently registered with the application.
         */
        private var registered: AppOpenManager? = null
    }

    init {
        // A new manager (ads started again in the same process) replaces the one before it, so
        // one return to the foreground shows at most one ad.
        registered?.let { it.application.unregisterActivityLifecycleCallbacks(it) }
        registered = this
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Enable app open ad
     */
    fun isAdConfigured(): Boolean {
        return FirebaseRemoteConfig
            .getInstance()
            .getBoolean("is_show_open_ads")
    }

    fun fetchAd() {
        // No new load while one is running or an ad is already waiting.
        if (isLoadingAd || appOpenAd != null) {
            return
        }
        isLoadingAd = true
        val adUnit = application.getString(R.string.ad_unit_app_open)
        AppOpenAd.load(application, adUnit, AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, loadAdError.toString())
                    isLoadingAd = false
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    Log.d(TAG, "App open ad was loaded.")
                    isLoadingAd = false
                    appOpenAd = ad
                }
            })
    }

    private fun showAdIfAvailable(activity: Activity) {
        if (isShowingAd || !isAdConfigured() || !AdPreferences.isAdsEnabled(activity)) {
            return
        }
        val interstitialManager = InterstitialAdManager.instance
        // Example: with a 30000 ms gap and the last interstitial 10000 ms ago, 10000 < 30000, so
        // no ad is shown.
        if (interstitialManager.isFullScreenShowing() ||
            System.currentTimeMillis() - interstitialManager.getLastInterstitialTime() <
            interstitialManager.getOtherAdsIntervalMillis()
        ) {
            Log.d(TAG, "App open ad limited by the interstitial")
            return
        }
        val ad = appOpenAd
        // With no ad ready, this return shows nothing and starts a load; the ad shows on a later
        // return.
        if (ad == null) {
            fetchAd()
            return
        }
        // Set before show, so this path cannot show a second ad until the first is dismissed or
        // fails.
        isShowingAd = true
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                interstitialManager.setLastOtherAdTime(System.currentTimeMillis())
            }

            override fun onAdDismissedFullScreenContent() {
                // Dismissed and failed both drop the ad and load the next, so each app-open ad is
                // shown at most once.
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "App open ad failed to show: $adError")
                appOpenAd = null
                isShowingAd = false
                fetchAd()
            }
        })
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The first activity started after all of the app's activities were stopped is a return
        // to the foreground.
        if (startedActivities.isEmpty() && wentToBackground) {
            wentToBackground = false
            showAdIfAvailable(activity)
        }
        startedActivities.add(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // remove is false for activities started before registration, so they never mark a
        // background. A rotation stops the activity too, but isChangingConfigurations keeps it
        // from counting.
        if (startedActivities.remove(activity) && startedActivities.isEmpty() &&
            !activity.isChangingConfigurations
        ) {
            wentToBackground = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
