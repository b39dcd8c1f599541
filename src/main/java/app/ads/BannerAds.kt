/*
 * Fills a layout's banner container with a collapsible AdMob banner and shows a shimmer
 * placeholder while the ad loads. showBanner finds the container and the shimmer in the given root
 * view, or in the activity when that is null. If AdPreferences or the remote config flag turns ads
 * off, it hides the container and stops. Otherwise it puts a new AdView in the container, starts
 * the request and the shimmer, and gives both views to BannerAdListener, which ends the shimmer
 * and shows or hides the container depending on the result. Callers share one instance through the
 * companion's instance.
 */
package app.ads

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAds {
    /**
     * Holds only the most recent banner, because each showBanner call replaces it with a new
     * AdView.
     */
    private lateinit var adBanner: AdView

    fun showBanner(activity: Activity, rootView: View?) {
        // Returning here, before any view lookup, keeps an ad from being attached to an activity
        // that is closing.
        if (activity.isDestroyed || activity.isFinishing) return

        // Both ids must exist in whichever view is searched, since the lookups are assigned to
        // non-null types and a missing view makes the assignment throw.
        val adBannerContainer: LinearLayout = if (rootView == null)
            activity.findViewById(R.id.banner_container)
        else
            rootView.findViewById(R.id.banner_container)

        val adLoadingContainer: ShimmerFrameLayout = if (rootView == null)
            activity.findViewById(R.id.shimmer_container)
        else
            rootView.findViewById(R.id.shimmer_container)

        // The shimmer is not touched on this path, so it keeps whatever visibility it already had.
        if (!AdPreferences.isAdsEnabled(activity) || !isBannerEnabled()) {
            adBannerContainer.visibility = View.GONE
            return
        }
        adBanner = AdView(activity)
        adBanner.setAdSize(AdSize.BANNER)
        adBanner.adUnitId = activity.getString(R.string.admob_banner)

        // Clearing the container first keeps repeated calls from stacking several banners in it.
        adBannerContainer.removeAllViews()
        adBannerContainer.addView(adBanner)

        // Create an extra parameter that aligns the bottom of the expanded ad to the bottom of the bannerView.
        val extras = Bundle()
        extras.putString("collapsible", "bottom")

        // Create an ad request.
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        // Start loading the ad in the background.
        adBanner.loadAd(adRequest)

        // Start shimmer
        adLoadingContainer.visibility = View.VISIBLE
        adLoadingContainer.startShimmer()

        // Add ad listener
        adBanner.setAdListener(BannerAdListener(adLoadingContainer, adBannerContainer))
    }

    /**
     * Stops and hides the shimmer once loading ends; a failed load also hides the whole banner
     * container, and a later successful load shows it again.
     */
    class BannerAdListener(private val rootShimmer: ShimmerFrameLayout, private val rootView: LinearLayout)
        : AdListener() {

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.d(TAG, "onAdFailedToLoad: banner fail to load")
            rootShimmer.visibility = View.GONE
            rootShimmer.stopShimmer()
            rootView.visibility = View.GONE
        }

        override fun onAdLoaded() {
            rootShimmer.visibility = View.GONE
            rootShimmer.stopShimmer()
            rootView.visibility = View.VISIBLE
        }
    }

    /**
     * The flag is read on every call, so it follows the last activated config, and it is false
     * when the key has no value.
     */
    fun isBannerEnabled(): Boolean =
        FirebaseRemoteConfig.getInstance().getBoolean("is_show_banner_ads")

    /**
     * The holder object is initialized on first access, which creates the single BannerAds lazily.
     */
    private object InstanceHolder {
        val instance = BannerAds()
    }

    companion object {
        private val TAG = BannerAds::class.simpleName

        val instance: BannerAds
            get() = InstanceHolder.instance
    }

}
