/*
 * Runs the app's interstitial ads as one shared object. requestConsentAndInit must run first:
 * after the consent check it starts the Google Mobile Ads SDK, preloads one interstitial and
 * starts the app-open and custom ad helpers, then reports the consent result through AdLauncher.
 * showInterstitial checks the Firebase Remote Config rule against the time and click counters kept
 * here to decide whether to show the preloaded ad. It calls the given listener right away when
 * nothing is shown, or later from the ad's dismiss or failure callback. Dismissing an ad clears it
 * and loads the next one.
 */
package com.zenlavo.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import app.ads.AdPreferences
import app.ads.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.atomic.AtomicBoolean
import com.google.android.ump.ConsentRequestParameters
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.RequestConfiguration

class InterstitialAdManager {
    /**
     * The single preloaded ad. A successful load sets it, and a failed load, a dismissal or a
     * failure to show clears it, so null means nothing is ready.
     */
    private var interstitialAd: InterstitialAd? = null
    private var appOpenManager: AppOpenManager? = null
    /**
     * Epoch milliseconds from System.currentTimeMillis; starting at 0 lets the first time check
     * pass.
     */
    private var lastInterstitialTime: Long = 0 // Time of the last use Interstitial Ad
    /**
     * A gap check against the starting value of 0 passes, so other formats only block
     * interstitials after setLastOtherAdTime is called.
     */
    private var lastOtherAdTime: Long = 0 // Time of the last use of an ad other than the Interstitial Ad
    /**
     * Listener of the ad being shown; set just before show and read by the full-screen callbacks.
     */
    private var closeListener: AdCloseListener? = null
    /**
     * True from the moment the ad reports it is on screen until it is dismissed.
     */
    private var fullScreenShowing: Boolean = false
    /**
     * Counts showInterstitial calls that reach rule 2 or 3 with a loaded ad; reset to 0 only when
     * an ad is shown under those rules.
     */
    private var clickCount: Int = 0

    /**
     * Makes only the first initialize call after requestConsentAndInit clears it do any work.
     */
    private val isLoading = AtomicBoolean(false)

    companion object {
        private val TAG = InterstitialAdManager::class.simpleName

        // The holder object is created on first read, so one manager is built lazily and shared.
        val instance: InterstitialAdManager
            get() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = InterstitialAdManager()
    }

    /**
     * Called once per showInterstitial call, when the caller may go on, whether or not an ad
     * appeared.
     */
    fun interface AdCloseListener {
        fun onAdClosed()
    }

    fun requestConsentAndInit(
        activity: Activity,
        application: Application,
        onConsentLoaded: (Boolean) -> Unit
    ) {
        // Cleared so this request can start ads again; whichever path reaches initialize first is
        // the one that runs.
        isLoading.set(false)
        // Debug settings are built but not applied to the request parameters
        ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId("1CBF19D229FA685D4C04574E4F08BF3B")
            .build()

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        val consentInfo = UserMessagingPlatform.getConsentInformation(activity)
        // Asynchronous; success shows the consent form if one is required, and failure starts
        // initialize with ads off.
        consentInfo.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    if (formError != null) {
                        Log.w(TAG, "${formError.errorCode}: ${formError.message}")
                    }
                    // Ads are started only once consentInfo.canRequestAds() reports true after the form;
                    // otherwise the caller is told so with false, as when the request fails.
                    if (consentInfo.canRequestAds()) {
                        initialize(application, true, true, onConsentLoaded)
                    } else {
                        initialize(application, false, false, onConsentLoaded)
                    }
                }
            },
            { requestError ->
                Log.w(TAG, "${requestError.errorCode}: ${requestError.message}")
                initialize(application, false, false, onConsentLoaded)
            }
        )

        // Sync status for this session.
        if (consentInfo.canRequestAds()) {
            // Consent stored from an earlier session can already allow ads, so start now instead
            // of waiting; the later callbacks then stop at the isLoading check.
            initialize(application, true, true, onConsentLoaded)
        }
    }

    private fun initialize(
        application: Application,
        initAds: Boolean,
        consent: Boolean,
        onConsentLoaded: (Boolean) -> Unit
    ) {
        // getAndSet returns the old value, so any later caller sees true and returns without
        // starting anything or calling back.
        if (isLoading.getAndSet(true)) {
            return
        }
        // Initialize the Google Mobile Ads SDK
        if (initAds) {
            // Runs only with consent; without it no SDK start and no ad loads happen, and
            // appOpenManager stays null.
            MobileAds.initialize(application)
            val configuration = RequestConfiguration.Builder()
                .setTestDeviceIds(listOf("A21FAE9D70EA03F0719540A21BABC700"))
                .build()
            MobileAds.setRequestConfiguration(configuration)

            // All three loaders run after setRequestConfiguration, so their requests use the test
            // device list.
            loadInterstitial(application)
            initAppOpen(application)
            initCustomAds(application)
        }
        // AdLauncher is told whether ads were set up, and onConsentLoaded runs from its callback;
        // consent equals initAds in every call here.
        AdLauncher.instance.setAdConfigured(application, initAds) {
            onConsentLoaded(consent)
        }
    }

    private fun loadInterstitial(context: Context) {
        // With the remote flag off nothing loads, so interstitialAd stays null.
        if (!isInterstitialEnabled()) {
            return
        }
        val adRequest = AdRequest.Builder().build()
        val adUnit = context.getString(R.string.id_admob_full)
        InterstitialAd.load(context, adUnit, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, adError.toString())
                interstitialAd = null
            }

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                // The parameter shadows the field, so the qualified name is needed to store the
                // ad.
                this@InterstitialAdManager.interstitialAd = interstitialAd
            }
        })
    }

    private fun initAppOpen(context: Context) {
        // The cast holds because initialize passes the Application; each call replaces any earlier
        // helper.
        appOpenManager = AppOpenManager(context as Application)
        appOpenManager!!.run {
            // run is inline, so this return leaves initAppOpen and skips fetchAd.
            if (!isAdConfigured()) {
                return
            }
            fetchAd()
        }
    }

    private fun initCustomAds(context: Context) {
        CustomAdManager.instance.fetchAd(context)
    }

    /**
     * Method used to request an ad and show it to the user.
     *
     * @param activity      - the current activity calling the ad.
     * @param adCloseListener - called whenever the ad is closed.
     */
    fun showInterstitial(activity: Activity, adCloseListener: AdCloseListener) {
        // Ads are off for the user or for interstitials, so the caller is released at once with
        // nothing shown.
        if (!AdPreferences.isAdsEnabled(activity) || !isInterstitialEnabled()) {
            adCloseListener.onAdClosed()
            return
        }
        // The callback is attached before the rules are checked, so it is in place whenever
        // show(activity) shows the ad.
        setFullScreenCallback(activity)
        if (interstitialAd != null) {
            val interRule = getInterstitialRule()
            // Time only: with a same-ads gap of 30 s (30000 ms), a last show at 100000 and now at
            // 120000, durationShow is 20000, which is too short, so the listener runs and no ad
            // appears. Both gaps must pass.
            if (interRule == 1L) { // Rule time
                val nowTime = System.currentTimeMillis()
                val durationShow = nowTime - lastInterstitialTime
                val durationShowOtherAd = nowTime - lastOtherAdTime
                val distanceTimeShowAds = getSameAdsIntervalMillis()
                val distanceTimeShowOtherAds = getOtherAdsIntervalMillis()
                if (durationShow >= distanceTimeShowAds &&
                    durationShowOtherAd >= distanceTimeShowOtherAds
                ) {
                    Log.d(TAG, "InterstitialAd will show")
                    // Stamped before show, so the time is recorded even if the ad then fails to
                    // show.
                    lastInterstitialTime = nowTime
                    closeListener = adCloseListener
                    interstitialAd?.show(activity)
                } else {
                    Log.d(TAG, "InterstitialAd limit time")
                    adCloseListener.onAdClosed()
                }
            } else if (interRule == 2L) { // Rule click
                // Clicks plus the other-ads gap; the same-ads gap is not checked. With a limit of
                // 3, the first two calls skip and the third shows; if the gap blocks it, the count
                // keeps rising and the first call after the gap shows.
                val clickLimit = getClickLimit()
                clickCount++
                val nowTime = System.currentTimeMillis()
                if (clickCount >= clickLimit &&
                    nowTime - lastOtherAdTime >= getOtherAdsIntervalMillis()
                ) {
                    clickCount = 0
                    // Recorded even though rule 2 ignores it, so a later switch to rule 1 or 3
                    // counts from this show.
                    lastInterstitialTime = nowTime
                    Log.d(TAG, "InterstitialAd will show")
                    closeListener = adCloseListener
                    interstitialAd?.show(activity)
                } else {
                    Log.d(TAG, "InterstitialAd limit by click")
                    adCloseListener.onAdClosed()
                }
            } else if (interRule == 3L) { // Rule both rule
                // Needs both gaps and the click count. Clicks count even while a gap blocks, so
                // with a limit of 2 the ad shows on the first call from the second onward once
                // both gaps have passed.
                val clickLimit = getClickLimit()
                clickCount++
                val nowTime = System.currentTimeMillis()
                val durationShow = nowTime - lastInterstitialTime
                val durationShowOtherAd = nowTime - lastOtherAdTime
                val distanceTimeShowAds = getSameAdsIntervalMillis()
                val distanceTimeShowOtherAds = getOtherAdsIntervalMillis()
                if (durationShow >= distanceTimeShowAds &&
                    durationShowOtherAd >= distanceTimeShowOtherAds &&
                    clickCount >= clickLimit
                ) {
                    clickCount = 0
                    Log.d(TAG, "InterstitialAd will show")
                    lastInterstitialTime = nowTime
                    closeListener = adCloseListener
                    interstitialAd?.show(activity)
                } else {
                    Log.d(TAG, "InterstitialAd limit time and click")
                    adCloseListener.onAdClosed()
                }
            } else {
                // Any other rule value, 0 included, shows nothing and releases the caller.
                adCloseListener.onAdClosed()
            }
        } else {
            Log.d(TAG, "InterstitialAd null")
            // A load starts for a later call, but this caller is released now and never waits for
            // it.
            loadInterstitial(activity)
            adCloseListener.onAdClosed()
        }
    }

    /**
     * Time between displays of the same ads (ms)
     */
    private fun getSameAdsIntervalMillis(): Long {
        // The remote value is in seconds and times(1000) turns it into ms; 0 removes the same-ads
        // gap.
        return FirebaseRemoteConfig
            .getInstance()
            .getLong("distance_time_show_same_ads")
            .times(1000)
    }

    /**
     * Attribute of the show rule: 1,2,3
     */
    private fun getInterstitialRule(): Long {
        // Values other than 1, 2 and 3 reach the last branch of showInterstitial.
        return FirebaseRemoteConfig
            .getInstance()
            .getLong("rule_show_inter")
    }

    /**
     * Number of clicks to show
     */
    private fun getClickLimit(): Long {
        // A value of 0 or 1 lets the click check pass on every counted call.
        return FirebaseRemoteConfig
            .getInstance()
            .getLong("time_click_action")
    }

    /**
     * Enable interstitial ad
     */
    private fun isInterstitialEnabled(): Boolean {
        // Checked before loading and before showing, so turning it off stops both.
        return FirebaseRemoteConfig
            .getInstance()
            .getBoolean("is_show_inter_ads")
    }

    /**
     * context is the activity from showInterstitial, and the callback keeps it to load the next
     * ad. Only the current ad gets the callback; a newly loaded ad gets its own at its next show.
     */
    private fun setFullScreenCallback(context: Context) {
        interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Ad dismissed fullscreen content.")
                interstitialAd = null
                // The listener runs before the reload and before fullScreenShowing is cleared, so
                // isFullScreenShowing still reads true inside it.
                closeListener?.onAdClosed()

                // Preload the next interstitial right after this one closes
                loadInterstitial(context)
                fullScreenShowing = false
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e(TAG, "Ad failed to show fullscreen content.")
                // When an ad fails to show, the listener is called so the caller goes on; no reload
                // is started, so the next showInterstitial will find null and load again.
                interstitialAd = null
                closeListener?.onAdClosed()
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Ad showed fullscreen content.")
                fullScreenShowing = true
            }
        })
    }

    /**
     * Reads the flag set by the ad's show and dismiss callbacks.
     */
    fun isFullScreenShowing(): Boolean {
        return fullScreenShowing
    }

    /**
     * Time of the last Interstitial display (ms)
     */
    fun getLastInterstitialTime(): Long {
        // 0 until an interstitial is first shown; otherwise the time of the last show call.
        return lastInterstitialTime
    }

    /**
     * Time between other Ad formats and interstitial Ad (ms)
     */
    fun getOtherAdsIntervalMillis(): Long {
        // Seconds from Remote Config turned into ms; every rule compares it with the time since
        // lastOtherAdTime.
        return FirebaseRemoteConfig
            .getInstance()
            .getLong("distance_time_show_other_ads")
            .times(1000)
    }

    /**
     * Update time when show another ad format (ms)
     * @param time Time of the last Ad display (ms)
     */
    fun setLastOtherAdTime(time: Long) {
        // Must be epoch milliseconds, since showInterstitial subtracts it from
        // System.currentTimeMillis.
        this.lastOtherAdTime = time
    }

    fun getAppOpenManager(): AppOpenManager? {
        // Null until initialize has run with ads enabled.
        return appOpenManager
    }
}
