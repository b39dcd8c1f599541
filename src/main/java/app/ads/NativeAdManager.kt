/*
 * Loads Google Mobile Ads native ads into a screen's ad container. Each load is gated by a local
 * ads switch and by a per-screen Firebase Remote Config flag. A load call picks a layout binding
 * and an ad unit from a screen code, finds the container and the shimmer placeholder, starts the
 * shimmer, and builds an AdLoader that is stored in the shared adLoader field. When an ad arrives,
 * the populate step fills the layout and swaps it into the container, while the listener hides the
 * shimmer on success or failure. The callback variant also reports back to the caller on each
 * early exit and from its listener.
 */
package app.ads

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import x1.NativeAdCardBinding
import x1.NativeAdLayoutBinding

/**
 * One shared instance is reached through getInstance, so the adLoader field is shared by every
 * screen that loads through it.
 */
class NativeAdManager {

    companion object {
        val TAG: String? = NativeAdManager::class.simpleName

        /**
         * SingletonHolder is initialized on first access, so the instance is created lazily on the
         * first getInstance call.
         */
        fun getInstance() = SingletonHolder.instance
    }

    private object SingletonHolder {
        val instance = NativeAdManager()
    }

    /**
     * Each load call assigns this field and the next call overwrites it. The show methods read
     * isLoading from whichever loader is stored when the ad arrives. Being lateinit, it must be
     * assigned before any read.
     */
    private lateinit var adLoader: AdLoader

    /**
     * Registers the layout's asset views on the ad view and fills each one from the matching ad
     * field. When a field is null, its view is hidden with INVISIBLE, which keeps its layout
     * space.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView?)?.text = nativeAd.headline

        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView?)?.text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as Button?)?.text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView?)?.setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView?.visibility = View.VISIBLE
        }

        // priceView and storeView are not registered above, so these two branches only touch views
        // already set on the ad view; if those properties are null, the safe calls do nothing.
        if (nativeAd.price == null) {
            adView.priceView?.visibility = View.INVISIBLE
        } else {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as TextView?)?.text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView?.visibility = View.INVISIBLE
        } else {
            adView.storeView?.visibility = View.VISIBLE
            (adView.storeView as TextView?)?.text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            // starRating is a Double, but RatingBar takes a Float, so for example 4.5 becomes
            // 4.5f.
            nativeAd.starRating?.let { (adView.starRatingView as RatingBar?)?.rating =
                it.toFloat()
            }
            adView.starRatingView?.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView?)?.text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        }

        // Bound last, after every asset view is registered and filled, so the ad is attached to
        // the finished layout.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Runs when the loader delivers an ad. It fills the layout and replaces whatever the container
     * held with the ad card. If the activity has been destroyed meanwhile, it destroys the ad
     * instead of managing the shimmer.
     */
    private fun showLoadedAd(
        adView: NativeAdView,
        frameLayout: FrameLayout,
        cardView: View,
        activity: Activity,
        shimmerFrameLayout: ShimmerFrameLayout,
        nativeAd: NativeAd
    ) {
        populateNativeAdView(nativeAd, adView)
        // Clearing first keeps only one ad card in the container if this runs more than once for
        // the same container.
        frameLayout.removeAllViews()
        frameLayout.addView(cardView)
        // A load can finish after the screen is gone; destroying the ad then releases it rather
        // than leaving it bound to a dead screen.
        if (activity.isDestroyed) {
            nativeAd.destroy()
        } else {
            // Keep the placeholder shimmering while the loader still has requests pending
            if (adLoader.isLoading) {
                shimmerFrameLayout.visibility = View.VISIBLE
                shimmerFrameLayout.startShimmer()
            } else {
                shimmerFrameLayout.visibility = View.GONE
                shimmerFrameLayout.stopShimmer()
            }
        }
    }

    /**
     * Shows a native ad for the given screen code. It returns silently when ads are off locally,
     * the activity is ending, the code is unknown, or the screen's remote flag is false. Example:
     * "screen_permission" checks is_show_native_permission, inflates the card layout and requests
     * ad_unit_permission.
     */
    fun loadNativeAd(activity: Activity, view: View?, screenCode: String) {
        if (!AdPreferences.isAdsEnabled(activity)) return
        if (activity.isDestroyed || activity.isFinishing) return

        // Intro, home and share use the full layout binding; language, permission and the exit
        // dialog use the card binding.
        val binding: ViewBinding = when (screenCode) {
            "screen_intro" -> {
                if (!isNativeAtIntroEnabled) return
                NativeAdLayoutBinding.inflate(activity.layoutInflater)
            }
            "screen_language" -> {
                if (!isNativeAtLanguageEnabled) return
                NativeAdCardBinding.inflate(activity.layoutInflater)
            }
            "screen_permission" -> {
                if (!isNativeAtPermissionEnabled) return
                NativeAdCardBinding.inflate(activity.layoutInflater)
            }
            "screen_main" -> {
                if (!isNativeAtHomeEnabled) return
                NativeAdLayoutBinding.inflate(activity.layoutInflater)
            }
            "screen_share" -> {
                if (!isNativeAtShareEnabled) return
                NativeAdLayoutBinding.inflate(activity.layoutInflater)
            }
            "dialog_exit_app" -> {
                if (!isNativeAtExitDialogEnabled) return
                NativeAdCardBinding.inflate(activity.layoutInflater)
            }
            else -> return
        }

        val cardView = binding.root
        // Both layouts must contain a NativeAdView with id unifiedAdView; populateNativeAdView
        // then finds the asset ids inside it.
        val adView = cardView.findViewById<NativeAdView>(R.id.unifiedAdView)

        val frameLayout: FrameLayout
        val shimmerFrameLayout: ShimmerFrameLayout

        // With no view, the container and shimmer are looked up in the activity's own layout;
        // otherwise they are searched for inside the given view.
        if (view == null) {
            frameLayout = activity.findViewById(R.id.native_ad_container)
            shimmerFrameLayout = activity.findViewById(R.id.shimmer_container)
        } else {
            frameLayout = view.findViewById(R.id.native_ad_container)
            shimmerFrameLayout = view.findViewById(R.id.shimmer_container)
        }

        // The shimmer acts as a placeholder from the request until the listener or the show step
        // hides it.
        shimmerFrameLayout.visibility = View.VISIBLE
        shimmerFrameLayout.startShimmer()

        // The same screen codes as above pick the ad unit id string resource.
        val adUnitId = activity.getString(
            when (screenCode) {
                "screen_intro" -> R.string.ad_unit_intro
                "screen_language" -> R.string.ad_unit_language
                "screen_permission" -> R.string.ad_unit_permission
                "screen_main" -> R.string.ad_unit_main
                "screen_share" -> R.string.ad_unit_share
                "dialog_exit_app" -> R.string.ad_unit_exit_dialog
                else -> R.string.ad_unit_default
            }
        )

        // Replaces the shared loader. The lambda captures this call's views, so the delivered ad
        // lands in the container found above.
        adLoader = AdLoader.Builder(activity, adUnitId)
            .forNativeAd { nativeAd: NativeAd ->
                showLoadedAd(adView, frameLayout, cardView, activity, shimmerFrameLayout, nativeAd)
            }
            .withAdListener(ShimmerAdListener(shimmerFrameLayout))
            .withNativeAdOptions(
                NativeAdOptions.Builder().setVideoOptions(VideoOptions.Builder().build()).build()
            )
            .build()

        // A default request with no extra parameters. Results arrive asynchronously through the
        // forNativeAd lambda and ShimmerAdListener.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Same as showLoadedAd, except it also runs the callback when the ad is discarded because the
     * activity was destroyed.
     */
    private fun showLoadedAdWithCallback(
        adView: NativeAdView,
        frameLayout: FrameLayout,
        cardView: CardView,
        activity: Activity,
        callback: () -> Unit,
        shimmerFrameLayout: ShimmerFrameLayout,
        nativeAd: NativeAd
    ) {
        populateNativeAdView(nativeAd, adView)
        frameLayout.removeAllViews()
        frameLayout.addView(cardView)
        if (activity.isDestroyed) {
            nativeAd.destroy()
            callback()
        } else {
            // Keep the placeholder shimmering while the loader still has requests pending
            if (adLoader.isLoading) {
                shimmerFrameLayout.visibility = View.VISIBLE
                shimmerFrameLayout.startShimmer()
            } else {
                shimmerFrameLayout.visibility = View.GONE
                shimmerFrameLayout.stopShimmer()
            }
        }
    }

    /**
     * Variant for flows that must continue after the ad step. The callback runs on each early exit
     * and, once a request is made, from CallbackAdListener when the ad loads or fails. Only
     * "screen_language" with its remote flag on makes a request; every other code calls back at
     * once.
     */
    fun loadNativeAdWithCallback(
        activity: Activity, view: View?, screenCode: String, callback: () -> Unit
    ) {
        if (!AdPreferences.isAdsEnabled(activity)) {
            callback()
            return
        }

        if (activity.isDestroyed || activity.isFinishing) {
            callback()
            return
        }

        if (screenCode == "screen_language") {
            if (isNativeAtLanguageEnabled) {
                val binding = NativeAdCardBinding.inflate(activity.layoutInflater)
                val cardView = binding.root
                val adView = cardView.findViewById<NativeAdView>(R.id.unifiedAdView)

                val frameLayout: FrameLayout
                val shimmerFrameLayout: ShimmerFrameLayout

                if (view == null) {
                    frameLayout = activity.findViewById(R.id.native_ad_container)
                    shimmerFrameLayout = activity.findViewById(R.id.shimmer_container)
                } else {
                    frameLayout = view.findViewById(R.id.native_ad_container)
                    shimmerFrameLayout = view.findViewById(R.id.shimmer_container)
                }
                shimmerFrameLayout.visibility = View.VISIBLE
                shimmerFrameLayout.startShimmer()

                val adUnitId = if (screenCode == "screen_language") {
                    activity.getString(R.string.ad_unit_language)
                } else {
                    callback.invoke()
                    return
                }

                adLoader = AdLoader.Builder(activity, adUnitId)
                    .forNativeAd { nativeAd: NativeAd ->
                        showLoadedAdWithCallback(
                            adView, frameLayout, cardView, activity, callback, shimmerFrameLayout, nativeAd
                        )
                    }
                    .withAdListener(CallbackAdListener(shimmerFrameLayout, callback))
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setVideoOptions(VideoOptions.Builder().build()).build()
                    )
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
            } else {
                callback()
            }
        } else {
            callback()
        }
    }

    /**
     * Each getter reads Remote Config on every access, so newly activated values apply to the next
     * load. A key with no value reads as false, which suppresses that screen's ad.
     */
    private val isNativeAtHomeEnabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("is_show_native_screen_home")
    private val isNativeAtIntroEnabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("is_show_native_screen_intro")
    private val isNativeAtLanguageEnabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("is_show_native_screen_language")
    private val isNativeAtPermissionEnabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("is_show_native_permission")
    private val isNativeAtShareEnabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("is_show_native_screen_share")
    private val isNativeAtExitDialogEnabled: Boolean
        get() = FirebaseRemoteConfig.getInstance().getBoolean("is_show_native_exit_dialog")

    /**
     * Hides the shimmer on both outcomes; showLoadedAd may show it again while the stored loader
     * still reports isLoading.
     */
    class ShimmerAdListener(private val shimmerFrameLayout: ShimmerFrameLayout) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.d(TAG, "native ad fail to load")
            shimmerFrameLayout.visibility = View.GONE
            shimmerFrameLayout.stopShimmer()
        }

        override fun onAdLoaded() {
            Log.d(TAG, "native ad loaded")
            shimmerFrameLayout.visibility = View.GONE
            shimmerFrameLayout.stopShimmer()
        }
    }

    /**
     * Like ShimmerAdListener, but it also invokes the caller's callback after either outcome, so a
     * waiting screen can resume.
     */
    class CallbackAdListener(
        private val shimmerFrameLayout: ShimmerFrameLayout, private val callback: () -> Unit
    ) : AdListener() {
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            Log.d(TAG, "native ad fail to load")
            shimmerFrameLayout.visibility = View.GONE
            shimmerFrameLayout.stopShimmer()
            callback()
        }

        override fun onAdLoaded() {
            Log.d(TAG, "native ad loaded")
            shimmerFrameLayout.visibility = View.GONE
            shimmerFrameLayout.stopShimmer()
            callback()
        }
    }
}
